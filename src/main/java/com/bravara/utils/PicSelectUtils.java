/*
 * Runs a two-step pick. dialog() starts the camera or the gallery for a result, and the activity's
 * onActivityResult then starts the crop with cropImageUriByTakePhoto: no argument after the
 * camera, the picked Uri after the gallery. After the crop result, decodeUriAsBitmap and
 * getUploadFile read the crop file. photoUri is set only by the crop methods, so decoding needs a
 * crop started first.
 */
package com.bravara.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选取图片并裁剪。结果回到 activity 的 onActivityResult：
 * 0 相册，1 拍照，2 裁剪。
 */
public class PicSelectUtils {
	private static final int PIC_FROMLOCALPHOTO = 0;
	private static final int PIC_FROM_CAMERA = 1;
	private static final int PIC_FROM_CROP = 2;

	private Activity activity;
	private File cameraFile;
	private File cropFile;
	/** 裁剪后的图片 */
	public Uri photoUri;

	public PicSelectUtils(Activity activity) {
		this.activity = activity;
		File dir = activity.getExternalFilesDir(null);
		// The names are fixed, so every photo overwrites the previous one, and two instances in
		// the same app share these files.
		cameraFile = new File(dir, "camera.jpg");
		cropFile = new File(dir, "crop.jpg");
	}

	public void dialog() {
		new AlertDialog.Builder(activity).setTitle("上传故障图片")
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 is 拍照; any other index opens the album.
								if (which == 0) {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes the full image to cameraFile, and its
									// result may carry no data, which is why the no-argument crop
									// reads that file instead of the result.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
									activity.startActivityForResult(intent, PIC_FROM_CAMERA);
								} else {
									Intent intent = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									activity.startActivityForResult(intent, PIC_FROMLOCALPHOTO);
								}
							}
						}).show();
	}

	// 裁剪刚拍的照片
	public void cropImageUriByTakePhoto() {
		cropImageUriByTakePhoto(Uri.fromFile(cameraFile));
	}

	public void cropImageUriByTakePhoto(Uri uri) {
		// 先删掉上一张，取消裁剪时不会再读到它
		cropFile.delete();
		// Set as soon as the crop starts, so photoUri points at cropFile whether or not the crop
		// later succeeds.
		photoUri = Uri.fromFile(cropFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a square crop scaled to 600 by 600; with return-data false, the cropper writes
		// to EXTRA_OUTPUT instead of putting a bitmap in the result intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// The enum's toString gives "JPEG".
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, PIC_FROM_CROP);
	}

	public Bitmap decodeUriAsBitmap() {
		// try-with-resources closes the stream. A missing crop file, as after a cancelled crop,
		// makes openInputStream throw FileNotFoundException, an IOException, so the result is
		// null; decodeStream also returns null for bytes it can't decode.
		try (InputStream in = activity.getContentResolver().openInputStream(photoUri)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public String getUploadFile() {
		// Gives the crop file's path whether or not a crop has written it.
		return cropFile.getPath();
	}
}
