package com.brirebex.musicclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.ClaimSong;
import com.brirebex.musicclient.orm.download.OrmDownloadEntry;
import com.brirebex.musicclient.orm.playlist.OrmFavorite;
import com.brirebex.musicclient.orm.playlist.OrmLocal;
import com.brirebex.musicclient.orm.playlist.OrmSongMenu;
import com.brirebex.musicclient.orm.playlist.OrmSongMenuSongs;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.player.Playlist;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.List;

/**
 * The app-wide helpers: toasts and strings, the language check, stored refresh times and
 * switches, text checks, small file and bitmap jobs, and the conversions between the track and
 * database models the screens pass around. Screens of different ages call the same job by
 * different names; each such name hands on to one method here.
 */
public final class ToastUtil {

	/** A list whose last refresh is older than this is refreshed again when it is shown. */
	private static final long REFRESH_INTERVAL = 60 * 60 * 1000;

	private static final long VIBRATE_MILLIS = 200;

	/** Radius, in pixels of the quarter-size copy, of the blur behind the song screens. */
	private static final int BLUR_RADIUS = 6;

	private static final String COLLECT_URL = "http://api.example/apptest/v2.php/sns/user/collect";
	private static final String UNCOLLECT_URL = "http://api.example/apptest/v2.php/sns/user/uncollect";
	private static final String MULTI_ALBUM_URL = "http://music.songfinder.example/apptest/v2.php/image/get_multi_album?md5=";

	private ToastUtil() {
	}

	/*
	 * Toasts
	 */

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		show(context, resId);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastRes(Context context, int resId) {
		show(context, resId);
	}

	public static void showTextToast(Context context, String text) {
		showToast(context, text);
	}

	/** Error texts that carry the server's message stay up longer. */
	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showErrorToast(Context context, String text) {
		showMessage(context, text);
	}

	public static void showNetworkError(Context context) {
		show(context, R.string.connect_error);
	}

	/*
	 * Strings
	 */

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/** The resource text with its styling, for setText and setMessage. */
	public static CharSequence getText(Context context, int resId) {
		return context.getText(resId);
	}

	public static String resolveText(Context context, int resId) {
		return getString(context, resId);
	}

	/*
	 * Language: the app has a Chinese edition of several screens and features (single song page,
	 * song lists, floating controller, direct sharing, full-length playback); which one a user
	 * gets follows the language of the device.
	 */

	public static boolean isChinese(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	public static boolean isChineseLocale(Context context) {
		return isChinese(context);
	}

	public static boolean isSingleMode(Context context) {
		return isChinese(context);
	}

	public static boolean isPlaylistSupported(Context context) {
		return isChinese(context);
	}

	public static boolean isSonglistEnabled(Context context) {
		return isChinese(context);
	}

	public static boolean isControllerHidden(Context context) {
		return isChinese(context);
	}

	public static boolean shouldShareDirectly(Context context) {
		return isChinese(context);
	}

	public static boolean shouldShowLoadComplete(Context context) {
		return isChinese(context);
	}

	/**
	 * Whether online songs may play whole. Nothing in this build grants that right, so every
	 * online track stays a 30-second preview (PlayerHandler).
	 */
	public static boolean isUnrestricted(Context context) {
		return false;
	}

	/** The "lang" request parameter: "cn" for the Chinese edition, otherwise "en". */
	public static String getLanguage(Context context) {
		return isChinese(context) ? "cn" : "en";
	}

	/*
	 * Stored times and switches, in the default preferences
	 */

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** The time stored under key, 0 when none was stored. */
	public static long getTime(Context context, String key) {
		return prefs(context).getLong(key, 0);
	}

	public static long getLong(Context context, String key) {
		return getTime(context, key);
	}

	public static void putTime(Context context, long time, String key) {
		prefs(context).edit().putLong(key, time).commit();
	}

	public static void saveLong(Context context, long time, String key) {
		putTime(context, time, key);
	}

	public static void putLong(Context context, long time, String key) {
		putTime(context, time, key);
	}

	/**
	 * True when the list whose refresh time is stored under key is due for a refresh: never
	 * refreshed, or last refreshed more than an hour ago.
	 */
	public static boolean isRecent(Context context, String key) {
		return System.currentTimeMillis() - getTime(context, key) > REFRESH_INTERVAL;
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/*
	 * Text
	 */

	/** The text URL-encoded as UTF-8, as the servers read names and account fields. */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}

	public static String encodeText(String text) {
		return encode(text);
	}

	public static boolean isEmail(String text) {
		return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	public static boolean validateEmail(String text) {
		return isEmail(text);
	}

	/** Accounts are e-mail addresses. */
	public static boolean isValidAccount(String text) {
		return isEmail(text);
	}

	/*
	 * Device
	 */

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The width of the screen in pixels. */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/** The screen width, where the floating window docks (AppState.countD). */
	public static int getScreenCount(Activity activity) {
		return getScreenWidth(activity);
	}

	/** Sets the view's size in pixels; the view must already have layout params. */
	public static void setViewSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/** Opens the app's page in the market, for a rating; a toast says so when there is no market. */
	public static void goodReputation(Context context) {
		try {
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (Exception e) {
			showToast(context, R.string.dofail);
		}
	}

	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_MILLIS);
	}

	/** Puts the text on the clipboard and confirms with the toast tipRes. */
	public static void copyText(Context context, CharSequence text, int tipRes) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		show(context, tipRes);
	}

	/*
	 * Files
	 */

	/** The whole file, or null when it cannot be read. */
	public static byte[] readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public static byte[] readBytes(String path) {
		return readFile(path);
	}

	public static byte[] compress(String path) {
		return readFile(path);
	}

	/**
	 * Writes data to path, replacing the file and creating its folder; null data writes nothing,
	 * so no file means no recording.
	 */
	public static void writeFile(String path, byte[] data) {
		if (data == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public static void saveFile(String path, byte[] data) {
		writeFile(path, data);
	}

	public static void saveData(String path, byte[] data) {
		writeFile(path, data);
	}

	/**
	 * Saves the bitmap as name.png in the image folder and returns the file's path, or null when
	 * there is no bitmap or it cannot be written.
	 */
	public static String saveBitmap(String name, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(StoragePaths.imageDir);
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * A blurred quarter-size copy of the bitmap (a box blur, across then down), drawn stretched
	 * behind the song screens.
	 */
	public static Bitmap blurBitmap(Bitmap source) {
		int width = Math.max(1, source.getWidth() / 4);
		int height = Math.max(1, source.getHeight() / 4);
		Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
		int[] pixels = new int[width * height];
		int[] across = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		blurPass(pixels, across, width, height, 1, 0);
		blurPass(across, pixels, width, height, 0, 1);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** Each pixel becomes the mean of the pixels within BLUR_RADIUS along (dx, dy). */
	private static void blurPass(int[] in, int[] out, int width, int height, int dx, int dy) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
					int px = x + k * dx;
					int py = y + k * dy;
					if (px < 0 || px >= width || py < 0 || py >= height) {
						continue;
					}
					int c = in[py * width + px];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[y * width + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

	/** Lets the media library drop a song file that was deleted. */
	public static void notifyFileDeleted(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	private static void close(java.io.Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * Session
	 */

	/**
	 * After LoginManager.logout has cleared the stored login: the in-memory session is reloaded
	 * from it, so every name of the user (uid, name, ...) is empty again.
	 */
	public static void onLogout(Context context) {
		UserSession.load(context);
	}

	public static void clearUserState(Context context) {
		onLogout(context);
	}

	public static void clearLoginState(Context context) {
		onLogout(context);
	}

	/*
	 * Images
	 */

	/** The picture made of the covers of four songs, shown for a humming result with several candidates. */
	public static String buildAlbumUrl(String md5a, String md5b, String md5c, String md5d) {
		return MULTI_ALBUM_URL + md5a + "," + md5b + "," + md5c + "," + md5d;
	}

	/*
	 * Tracks: the single song screen, the players and the lists take a BelletoMusicTrack; these
	 * build one from the other models. Type 1 marks a local file and 3 a download, as on
	 * MusicTrack.
	 */

	public static BelletoMusicTrack toTrack(OrmDownloadEntry entry) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setMd5(entry.getMd5());
		track.setTitle(entry.getTrackName());
		track.setArtist(entry.getArtistName());
		track.setAlbum(entry.getAlbumName());
		track.setPath(entry.getMusic_path());
		track.setType(3);
		return track;
	}

	/** The id is the row id of the local song, which the local list deletes by. */
	public static BelletoMusicTrack toTrack(OrmLocal local) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setId(String.valueOf(local.getId()));
		track.setMd5(local.getMd5());
		track.setTitle(local.getTitle());
		track.setArtist(local.getSinger());
		track.setAlbum(local.getAlbum());
		track.setPath(local.getMusic_path());
		track.setType(1);
		return track;
	}

	/** The id is the row id of the song in the list, which the song list deletes by. */
	public static BelletoMusicTrack toTrack(OrmSongMenuSongs song) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setId(String.valueOf(song.get_id()));
		track.setMd5(song.getMd5());
		track.setTitle(song.getTitle());
		track.setArtist(song.getSinger());
		track.setAlbum(song.getAlbum());
		track.setPath(song.getMusic_path());
		return track;
	}

	/** The song a player track plays: its music id is the song's md5. */
	public static BelletoMusicTrack toBelletoTrack(MusicTrack musicTrack) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setMd5(musicTrack.getMusicId());
		track.setTitle(musicTrack.getTitle());
		track.setArtist(musicTrack.getArtist());
		track.setPath(musicTrack.getPath());
		track.setDuration(musicTrack.getDuration());
		track.setType(musicTrack.getType());
		return track;
	}

	public static BelletoMusicTrack toExtra(MusicTrack musicTrack) {
		return toBelletoTrack(musicTrack);
	}

	public static BelletoMusicTrack toRecordTrack(MusicTrack musicTrack) {
		return toBelletoTrack(musicTrack);
	}

	/** The song a plaza post shares. */
	public static BelletoMusicTrack toSingleData(OrmTopic topic) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setMd5(topic.getMusicID());
		track.setTitle(topic.getTitle());
		track.setArtist(topic.getArtist());
		return track;
	}

	public static BelletoMusicTrack toMusicTrack(ClaimSong song) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setMd5(song.getMd5sum());
		track.setTitle(song.getTitle());
		track.setArtist(song.getArtist());
		track.setAlbum(song.getAlbum());
		return track;
	}

	public static BelletoMusicTrack toSong(ClaimSong song) {
		return toMusicTrack(song);
	}

	/** An entry equal to the download of this track, if there is one (entries match by md5). */
	public static OrmDownloadEntry toDownloadEntry(BelletoMusicTrack track) {
		OrmDownloadEntry entry = new OrmDownloadEntry();
		entry.setMd5(track.getMd5());
		entry.setTrackName(track.getTitle());
		entry.setArtistName(track.getArtist());
		entry.setAlbumName(track.getAlbum());
		return entry;
	}

	/*
	 * Favourites. Type 0: in step with the server; 1: added here, not yet sent; 2: removed here,
	 * not yet sent.
	 */

	public static OrmFavorite createFavourite(BelletoMusicTrack track) {
		OrmFavorite favorite = new OrmFavorite();
		favorite.setMd5(track.getMd5());
		favorite.setTitle(track.getTitle());
		favorite.setArtist(track.getArtist());
		favorite.setAblum(track.getAlbum());
		favorite.setType(1);
		return favorite;
	}

	/** The stored favourite row of the song, whatever its type, or null. */
	public static OrmFavorite findFavourite(Dao<OrmFavorite, Integer> dao, String md5) {
		try {
			List<OrmFavorite> list = dao.queryForEq("md5", md5);
			return list.isEmpty() ? null : list.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Whether the song is a favourite: it has a row that is not marked removed. */
	public static boolean isFavourite(Dao<OrmFavorite, Integer> dao, String md5) {
		OrmFavorite favorite = findFavourite(dao, md5);
		return favorite != null && favorite.getType() != 2;
	}

	/**
	 * Sends a local change of the favourite to the user's collection on the server (type 1
	 * collects the song, type 2 removes it). When the server confirms, the row becomes type 0, or
	 * is deleted if it was removed. Signed out, nothing is sent and the row keeps its mark.
	 */
	public static void syncFavourite(Context context, final PlaylistHelper helper,
			final OrmFavorite favorite) {
		if (TextUtils.isEmpty(UserSession.uid) || favorite.getType() == 0) {
			return;
		}
		final boolean removed = favorite.getType() == 2;
		RequestParams params = new RequestParams();
		params.put("token", UserSession.token);
		params.put("type", "song");
		params.put("obj_id", favorite.getMd5());
		RequestParams body = new RequestParams();
		body.put("uid", UserSession.uid);
		HttpHelper.request(removed ? UNCOLLECT_URL : COLLECT_URL, params, body,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						if (response.optInt("status") != 1) {
							return;
						}
						try {
							if (removed) {
								helper.getFavouriteDao().delete(favorite);
							} else {
								favorite.setType(0);
								helper.getFavouriteDao().update(favorite);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * Song lists
	 */

	/** The number of songs in the song list with this key. */
	public static int getSongCount(PlaylistHelper helper, String key) {
		return helper.getAllSongInList(key).size();
	}

	/** Stores the current number of songs on the song list with this key, and returns it. */
	public static int refreshSongMenu(PlaylistHelper helper, String key) {
		int count = getSongCount(helper, key);
		for (OrmSongMenu menu : helper.getAllSonglist()) {
			if (key.equals(menu.getKey())) {
				menu.setNum(count);
				helper.saveSonglist(menu, false);
				break;
			}
		}
		return count;
	}

	public static int updateSonglist(PlaylistHelper helper, String key) {
		return refreshSongMenu(helper, key);
	}

	/*
	 * Plaza posts
	 */

	/**
	 * Plays the song of the post: it becomes the player's list, filed under the post's id so the
	 * screens can tell which post is playing. The callers pass a flag of their own; playback is
	 * the same either way.
	 */
	public static void playTopic(Activity activity, OrmTopic topic, boolean flag) {
		MusicTrack track = new MusicTrack();
		track.setMusicId(topic.getMusicID());
		track.setTopicId(topic.getTopicID());
		track.setTitle(topic.getTitle());
		track.setArtist(topic.getArtist());
		Playlist playlist = new Playlist();
		playlist.addTrack(track);
		PlayerDispatcher.getInstance().setPlaylist(playlist);
		AppMRadar.getInstance().getPlayer().play();
	}

	public static void openTopic(Activity activity, OrmTopic topic, boolean flag) {
		playTopic(activity, topic, flag);
	}

	public static void saveTime(Context context, long time, String key) {
		putTime(context, time, key);
	}

	public static boolean needsRefresh(Context context, String key) {
		return isRecent(context, key);
	}

	/** The MV lists of a Chinese device come from the Chinese MV site (ActivityMV, MvAdapter). */
	public static boolean isInChina(Context context) {
		return isChinese(context);
	}

	/** A favourite row as a track; its id is the row id, which the favourites list deletes by. */
	public static BelletoMusicTrack fromFavorite(OrmFavorite favorite) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		track.setId(String.valueOf(favorite.getId()));
		track.setMd5(favorite.getMd5());
		track.setTitle(favorite.getTitle());
		track.setArtist(favorite.getArtist());
		track.setAlbum(favorite.getAblum());
		return track;
	}
}
