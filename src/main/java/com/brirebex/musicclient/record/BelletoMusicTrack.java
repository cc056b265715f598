package com.brirebex.musicclient.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song as the recognition result, history, chart and share screens pass it around (also
 * through Intents, hence Parcelable).
 * <p>
 * The screens and parsers name the same value in several ways; each group below reads and
 * writes one field: title = name = song name; artist = artist name = singer; md5 = md5sum =
 * music id; id = track id = database id; rating = score = similarity (0..1); play offset = offset
 * = offset time (milliseconds into the song when it was recognised); path = music path; image =
 * photo URL. The lyrics are filed under the song's md5, so that is also its lyric id.
 */
public class BelletoMusicTrack implements Parcelable {

	public static final Parcelable.Creator<BelletoMusicTrack> CREATOR = new Parcelable.Creator<BelletoMusicTrack>() {

		@Override
		public BelletoMusicTrack createFromParcel(Parcel in) {
			BelletoMusicTrack track = new BelletoMusicTrack();
			track.id = in.readString();
			track.title = in.readString();
			track.artist = in.readString();
			track.album = in.readString();
			track.md5 = in.readString();
			track.desc = in.readString();
			track.path = in.readString();
			track.image = in.readString();
			track.duration = in.readLong();
			track.playOffset = in.readLong();
			track.rating = in.readDouble();
			track.type = in.readInt();
			return track;
		}

		@Override
		public BelletoMusicTrack[] newArray(int size) {
			return new BelletoMusicTrack[size];
		}
	};

	private String id;
	private String title;
	private String artist;
	private String album;
	private String md5;
	private String desc;
	private String path;
	private String image;
	private long duration;
	private long playOffset;
	private double rating;
	/**
	 * 1 and 3 mark a song from this device (local file or download), which cannot be shared or
	 * favourited.
	 */
	private int type;

	public String getId() {
		return id;
	}

	public String getTrackId() {
		return id;
	}

	public String getDbId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTrackId(String trackId) {
		this.id = trackId;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setName(String name) {
		this.title = name;
	}

	public void setSongName(String songName) {
		this.title = songName;
	}

	public String getArtist() {
		return artist;
	}

	public String getSinger() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setArtistName(String artistName) {
		this.artist = artistName;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getMd5() {
		return md5;
	}

	public String getMd5sum() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMd5sum(String md5sum) {
		this.md5 = md5sum;
	}

	public void setMusicId(String musicId) {
		this.md5 = musicId;
	}

	public String getDesc() {
		return desc;
	}

	public String getLyricId() {
		return md5;
	}

	public String getPath() {
		return path;
	}

	public String getMusicPath() {
		return path;
	}

	public String getMusicpath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setPhotoUrl(String photoUrl) {
		this.image = photoUrl;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getOffset() {
		return playOffset;
	}

	public long getOffsetTime() {
		return playOffset;
	}

	public void setPlayOffset(long playOffset) {
		this.playOffset = playOffset;
	}

	public double getRating() {
		return rating;
	}

	public double getScore() {
		return rating;
	}

	public double getSimilarity() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Same order and types as CREATOR reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(md5);
		dest.writeString(desc);
		dest.writeString(path);
		dest.writeString(image);
		dest.writeLong(duration);
		dest.writeLong(playOffset);
		dest.writeDouble(rating);
		dest.writeInt(type);
	}
}
