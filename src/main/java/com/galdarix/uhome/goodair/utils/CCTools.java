/*
 * Bitmap and string helpers. Captured views and bitmaps are saved as PNG files under the app's
 * external files directory, named by a caller-given filename plus ".png", and getImageDrawable
 * reads them back by the same name. Other helpers scale a size to a given side, register an image
 * path with MediaStore, convert fullwidth characters to ASCII, and mask parts of ID and phone
 * numbers.
 */
package com.galdarix.uhome.goodair.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.Display;
import android.view.ViewGroup;

import com.galdarix.uhome.goodair.AirDeviceApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CCTools {

	public static final int SIDE_WIDTH = 100;

	public static final int SIDE_HEIGHT = 101;

	public static String captureBitmapImage(ViewGroup view, String filename) {

		if (view == null) {
			return null;
		}

		// The bitmap height is the sum of the children's heights, for example 300 and 500 give 800
		// pixels, so children stacked vertically all fit.
		int height = 0;
		for (int i = 0; i < view.getChildCount(); i++) {
			height += view.getChildAt(i).getHeight();
		}
		Bitmap b = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		view.draw(c);

		String path = null;
		try {
			// On any failure the stack trace is printed and null is returned.
			path = CCTools.saveBitmap(b, AirDeviceApplication.getContext().getExternalFilesDir(null).getAbsolutePath(), filename);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The pixels are already written to the file, so the bitmap is recycled to free its
		// memory.
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}

		return path;
	}

	/**
	 * Reads the whole file into memory before decoding; returns null when the file does not exist.
	 */
	public static BitmapDrawable getImageDrawable(String filename) throws IOException {
		File rootFile = AirDeviceApplication.getContext().getExternalFilesDir(null);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}

		File file = new File(rootFile, filename + ".png");
		if (!file.exists()) {
			return null;
		}

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		InputStream in = new FileInputStream(file);
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		byte[] data = outStream.toByteArray();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		Drawable drawable = new BitmapDrawable(bitmap);

		return (BitmapDrawable) drawable;
	}

	/**
	 * 按指定边长获取边两边计算结果
	 * 
	 * @param width
	 *            原宽度
	 * @param height
	 *            原高度
	 * @param sideLength
	 *            指定边长
	 * @param sideFlag
	 *            边标识：100,101
	 * @return 取整后按比例截取的新图片的宽、高
	 */
	public static Point getRealWH(int width, int height, int sideLength, int sideFlag) {

		/*
		 * 计算拉伸比例
		 */
		double ratio = (1.0 * height / width);

		/*
		 * 按指定边长等比压缩另一边长
		 */
		int w = 0;
		// Example: 400x300 gives ratio 0.75. SIDE_WIDTH with 200 gives 200x150, and SIDE_HEIGHT
		// with 150 gives 200x150. Any other flag returns (0,0).
		int h = 0;
		if (sideFlag == SIDE_HEIGHT) {
			h = sideLength;
			w = (int) (h / ratio);
		} else if (sideFlag == SIDE_WIDTH) {
			w = sideLength;
			h = (int) (w * ratio);
		}
		return new Point(w, h);
	}

	/**
	 * 获得手机分辨率
	 */
	public static Point getScreenWH(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		return new Point(display.getWidth(), display.getHeight());
	}

	/**
	 * 保存图像
	 * 
	 * @param bitmap
	 * @throws IOException
	 */
	public static String saveBitmap(Bitmap bitmap) throws IOException {
		// The default name is "img" plus the current milliseconds, so saves made in the same
		// millisecond share a file.
		return saveBitmap(bitmap, "img" + System.currentTimeMillis());
	}

	public static String saveBitmap(Bitmap bitmap, String filename) throws IOException {
		return saveBitmap(bitmap, AirDeviceApplication.getContext().getExternalFilesDir(null).getAbsolutePath(), filename);
	}

	/**
	 * Overwrites any existing file with the same name. PNG is lossless, so the quality value 100
	 * has no effect. Returns the absolute path.
	 */
	public static String saveBitmap(Bitmap bitmap, String path, String filename) throws IOException {
		File rootFile = new File(path);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		File file = new File(rootFile, filename + ".png");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		byte[] bytes = outStream.toByteArray();
		FileOutputStream fileOuputStream = new FileOutputStream(file);
		try {
			fileOuputStream.write(bytes);
		} finally {
			fileOuputStream.close();
		}

		return file.getAbsolutePath();
	}

	/**
	 * 将图片加入相册并刷新相册
	 * 
	 * @param filePath
	 */
	public static void refreshImage(Context context, String filePath) {
		// Adds a MediaStore external images row pointing at filePath, so gallery apps can list the
		// file.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * The ideographic space 12288 becomes the ASCII space. Characters from 65281 to 65374 are
	 * shifted down by 65248 to ASCII 33 to 126, so fullwidth 'Ａ' (65313) becomes 'A' (65).
	 */
	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Masks characters 8 to 11 of a 15-character number or 10 to 13 of an 18-character one; other
	 * lengths are returned as they are, and null gives "".
	 */
	public static String hidePartIdNo(String idNo) {
		if (idNo == null) {
			return "";
		} else if (idNo.length() == 15) {
			idNo = idNo.substring(0, 8) + "****" + idNo.substring(12);
		} else if (idNo.length() == 18) {
			idNo = idNo.substring(0, 10) + "****" + idNo.substring(14);
		}
		return idNo;
	}
	
	/**
	 * Takes characters 3 to 6 and replaces every occurrence of them with "****", for example
	 * "13812345678" becomes "138****5678". Input shorter than 7 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String hidePartPhoneNo(String phone) {
		if (phone == null) {
			return "";
		}
		CharSequence replSeq = phone.subSequence(3, 7);
		CharSequence tagSeq = "****";
		return phone.replace(replSeq, tagSeq);
	}
}
