package com.android.devlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a picture from the camera or the gallery, crops it to a centred square and saves it as a
 * JPEG in the temp folder. The owning activity hands its results to onActivityResult.
 */
public class SelectPhotoTools {

	public interface OnPicSelectListener {
		/** bitmap: the square scaled down for showing; tempPath: the saved square. */
		void onPicSelect(Bitmap bitmap, String tempPath);
	}

	private static final int REQUEST_CAMERA = 7001;
	private static final int REQUEST_GALLERY = 7002;

	private final Activity activity;
	private final String tempFolder;
	private final int side;
	private final int thumbSide;
	private OnPicSelectListener listener;

	/**
	 * @param maxPixels   pixel count of the saved square at most (250 * 250 gives 250 by 250)
	 * @param thumbPixels pixel count of the bitmap handed to the listener at most
	 */
	public SelectPhotoTools(Context context, String tempFolder, int maxPixels, int thumbPixels) {
		this.activity = (Activity) context;
		this.tempFolder = tempFolder;
		this.side = (int) Math.sqrt(maxPixels);
		this.thumbSide = (int) Math.sqrt(thumbPixels);
	}

	public void takePhoto(OnPicSelectListener listener) {
		this.listener = listener;
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	public void pickPhoto(OnPicSelectListener listener) {
		this.listener = listener;
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK)
				.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), REQUEST_GALLERY);
	}

	/** Returns true when the result was one of this tool's requests. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			try {
				// the camera answers with a preview bitmap, the gallery with the picture's uri
				Bitmap picture = requestCode == REQUEST_CAMERA
						? (Bitmap) data.getExtras().get("data") : decode(data.getData());
				if (picture != null) {
					select(picture);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/** Decodes the picture halved as often as its shorter side stays at least the square's side. */
	private Bitmap decode(Uri uri) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = activity.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		opts.inSampleSize = 1;
		while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= side) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		in = activity.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	private void select(Bitmap picture) throws IOException {
		int size = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - size) / 2,
				(picture.getHeight() - size) / 2, size, size);
		int cropSide = Math.min(size, side);
		Bitmap cropped = Bitmap.createScaledBitmap(square, cropSide, cropSide, true);
		File folder = new File(tempFolder);
		folder.mkdirs();
		File file = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		int thumb = Math.min(cropSide, thumbSide);
		if (listener != null) {
			listener.onPicSelect(Bitmap.createScaledBitmap(cropped, thumb, thumb, true), file.getPath());
		}
	}
}
