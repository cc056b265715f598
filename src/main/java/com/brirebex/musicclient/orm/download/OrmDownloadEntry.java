package com.brirebex.musicclient.orm.download;

import com.brirebex.musicclient.download.DownloadManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One download in the "download_entry" table. Everything that tracks downloads finds them by
 * md5, so md5 is the primary key and two entries are equal when their md5 is equal.
 * Download states: 0 paused, 1 finished, 2 running, 3 queued.
 */
@DatabaseTable(tableName = OrmDownloadEntry.TABLENAME)
public class OrmDownloadEntry {
	public static final String TABLENAME = "download_entry";

	public static final String MD5 = "md5";
	public static final String TRACK_ID = "track_id";
	public static final String TRACK_NAME = "track_name";
	public static final String ARTIST_NAME = "artist_name";
	public static final String ALBUM_NAME = "album_name";
	public static final String ALBUM_TRACK_NUM = "album_track_num";
	public static final String DOWNLOAD_STATE = "download_state";
	public static final String TOTAL_SIZE = "total_size";
	public static final String DOWNLOADED_SIZE = "downloaded_size";
	public static final String TIME = "time";
	public static final String SERVER_ID = "server_id";
	public static final String UID = "uid";
	public static final String IS_DELETE = "is_delete";

	@DatabaseField(columnName = MD5, id = true)
	private String md5;

	@DatabaseField(columnName = TRACK_ID)
	private long trackID;

	@DatabaseField(columnName = TRACK_NAME)
	private String trackName;

	@DatabaseField(columnName = ARTIST_NAME)
	private String artistName;

	@DatabaseField(columnName = ALBUM_NAME)
	private String albumName;

	@DatabaseField(columnName = ALBUM_TRACK_NUM)
	private int albumTrackNum;

	@DatabaseField(columnName = DOWNLOAD_STATE)
	private int downloadState;

	@DatabaseField(columnName = TOTAL_SIZE)
	private long totalSize;

	@DatabaseField(columnName = DOWNLOADED_SIZE)
	private long downloadedSize;

	/**
	 * Time of the download in milliseconds, kept as a string.
	 */
	@DatabaseField(columnName = TIME)
	private String time;

	@DatabaseField(columnName = SERVER_ID)
	private int serverId;

	@DatabaseField(columnName = UID)
	private String uid;

	/**
	 * 1 marks an entry deleted locally whose deletion still has to reach the server.
	 */
	@DatabaseField(columnName = IS_DELETE)
	private int isDelete;

	/**
	 * The address the file is fetched from; asked for again on every start, so not stored.
	 */
	private String trackStream;

	/**
	 * Equal md5 means the same download, also for an entry freshly built from a track.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof OrmDownloadEntry)) {
			return false;
		}
		String other = ((OrmDownloadEntry) o).md5;
		return md5 == null ? other == null : md5.equals(other);
	}

	@Override
	public int hashCode() {
		return md5 == null ? 0 : md5.hashCode();
	}

	public String getAlbumName() {
		return albumName;
	}

	public int getAlbumTrackNum() {
		return albumTrackNum;
	}

	public String getArtistName() {
		return artistName;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public String getMd5() {
		return md5;
	}

	/**
	 * Where the finished file lies: the same name DownloadManager.getMp3Path gives, e.g.
	 * "03 - Song.mp3" in the music directory.
	 */
	public String getMusic_path() {
		return DownloadManager.getMp3Path(this);
	}

	/**
	 * Downloaded part in percent (0..100); 0 while the total size is unknown.
	 */
	public int getProgress() {
		if (totalSize <= 0) {
			return 0;
		}
		return (int) (downloadedSize * 100 / totalSize);
	}

	public String getProgressString() {
		return getProgress() + "%";
	}

	public int getServerId() {
		return serverId;
	}

	public String getTime() {
		return time;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getTrackID() {
		return trackID;
	}

	public String getTrackName() {
		return trackName;
	}

	public String getTrackStream() {
		return trackStream;
	}

	public String getUid() {
		return uid;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setAlbumTrackNum(int albumTrackNum) {
		this.albumTrackNum = albumTrackNum;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setTrackID(long trackID) {
		this.trackID = trackID;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public void setTrackStream(String trackStream) {
		this.trackStream = trackStream;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
