/*
 * Saves a Bitmap as a JPEG on external storage off the main thread and then shows the outcome in a
 * toast. doInBackground passes the first parameter to saveBitmap. saveBitmap writes the file under
 * DCIM/Camera, adds a MediaStore row and asks for a media scan. Its message starts as the failure
 * text and switches to the success text once the file is written and the row step has run.
 * onPostExecute hands that message to showResult, which also turns off the image view's drawing
 * cache.
 */
package com.brirebex.musicclient.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ImageSaveTask extends AsyncTask {
	private Context context;
	private ImageView imageView;

	public ImageSaveTask(ImageView imageView, Context context) {
		this.imageView = imageView;
		this.context = context;
	}

	protected String saveBitmap(Bitmap... bitmap) {
		String resultMessage = AppMRadar
				.getInstance()
				.getApplicationContext()
				.getResources()
				.getString(R.string.save_picture_failed);
		try {
			File storageDirectory = Environment.getExternalStorageDirectory();
			// If mkdirs cannot create this folder, opening the output stream below throws, and the
			// failure message is returned.
			File directory = new File(storageDirectory.getPath() + "/DCIM/Camera");
			if (!directory.exists()) {
				directory.mkdirs();
			}
			// The file name is the current time in milliseconds, so two saves in the same
			// millisecond target the same file.
			File pictureFile = new File(directory.getAbsolutePath(),
					new Date().getTime() + ".jpg");
			// 创建文件输出流对象
			FileOutputStream out = new FileOutputStream(pictureFile);
			// The finally block closes the stream even when compress throws. A quality of 100 is
			// the highest JPEG quality.
			try {
				// 将位图压缩到指定的目录下
				bitmap[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			// The MediaStore row points at the new file and is added once the file is written.
			insertIntoGallery(pictureFile.getAbsolutePath());
			resultMessage = AppMRadar
					.getInstance()
					.getApplicationContext()
					.getResources()
					.getString(R.string.save_picture_success,
							directory.getAbsolutePath());
			// Both the scanner connection and the broadcast ask the system to index the new file
			// so it shows up in gallery apps.
			MediaScannerConnection.scanFile(
					context,
					new String[] { pictureFile.getAbsolutePath() },
					null, null);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(pictureFile)));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return resultMessage;
	}

	/**
	 * Returns false without inserting anything when the external storage state is not mounted.
	 */
	public boolean insertIntoGallery(String path) {
		if (!Environment.getExternalStorageState().equals("mounted")) {
			return false;
		}
		try {
			ContentValues contentvalues = new ContentValues();
			// The row uses the raw MediaStore column names for date taken, MIME type and file
			// path.
			contentvalues.put("datetaken", new Date().getTime());
			contentvalues.put("mime_type", "image/jpg");
			contentvalues.put("_data", path);
			AppMRadar.getInstance().getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
			return true;
		} catch (Exception ex) {
			return true;
		}
	}

	protected void showResult(String message) {
		Toast.makeText(AppMRadar.getInstance().getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
		imageView.setDrawingCacheEnabled(false);
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Only params[0] is used, and it must be a Bitmap.
		return saveBitmap((Bitmap) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}
}
