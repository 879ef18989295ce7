/*
 * Bitmap helpers for avatars and photos. They scale images, round corners by drawing a mask and
 * painting the picture into it with SRC_IN, and read the EXIF rotation and apply it. They also
 * decode files with power-of-two subsampling plus an optional centre crop, and save a JPEG to the
 * cache.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    public static Bitmap scaleToFitFrame(Bitmap bitmap, float width, float height) {
        // Float sizes are truncated to int, so 99.9 becomes 99; passing true filters the result
        // when scaling.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }

    /**
     * Scales the bitmap to width x height and rounds the chosen corners with cornerRadius.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float cornerRadius, float width, float height,
                                                boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // ARGB_8888 keeps an alpha channel, so the cut-away corners stay transparent.
        Bitmap output = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, width, height);
        // The rounded rectangle is the mask; only pixels drawn here receive the picture later.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // square off the corners that stay sharp
        if (!topLeft) canvas.drawRect(0, 0, cornerRadius, cornerRadius, paint);
        if (!topRight) canvas.drawRect(width - cornerRadius, 0, width, cornerRadius, paint);
        if (!bottomLeft) canvas.drawRect(0, height - cornerRadius, cornerRadius, height, paint);
        if (!bottomRight) canvas.drawRect(width - cornerRadius, height - cornerRadius, width, height, paint);
        // SRC_IN keeps the picture only where the mask already has pixels, taking the mask's
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is stretched into width x height, so the aspect ratio is not preserved.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
        return output;
    }

    /**
     * Scales the bitmap to width x height inside an oval (a circle for a square), as for an avatar.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width, int height) {
        // The radius is half the shorter side. For 100 x 60 that is 30, so the short ends become
        // half circles; 80 x 80 gives radius 40, a full circle.
        float radius = Math.min(width, height) / 2f;
        return getRoundedCornerBitmap(bitmap, radius, width, height, true, true, true, true);
    }

    /**
     * The rotation (0, 90, 180 or 270) the EXIF data of the photo asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            // A photo without an orientation tag reads as ORIENTATION_NORMAL.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also land here and are reported as 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            HaierLogger.e("ImageUtil", e.getMessage());
            // An unreadable file is treated as needing no rotation.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        // createBitmap fits the transformed pixels into a bitmap sized to the rotated bounds, so
        // 90 degrees swaps width and height.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the picture subsampled to about width x height; with centerCrop the middle of it is
     * cut to exactly width x height.
     */
    public static Bitmap samplePictureIfNeeded(Context context, File file, int width, int height, boolean centerCrop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // The sample size doubles only while both halved sides still reach the target. For 4000 x
        // 3000 with a 1000 x 750 target it goes 1, 2, 4 and stops, because 4000/8 is 500.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // If the file cannot be decoded this returns null, and null is handed back as is.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null || !centerCrop) {
            return bitmap;
        }
        // The larger ratio is taken so both sides cover the target. For 1200 x 750 into 1000 x 750
        // the scale is 1, and the crop then starts 100 pixels in from the left.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max stops rounding from leaving a side one pixel short, which would make the crop
        // exceed the bitmap.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
        // Half the excess on each axis is skipped, centring the cut.
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache directory; null when it cannot be written.
     */
    public static File saveCustom(Context context, Bitmap bitmap) {
        // The fixed name means each call overwrites the previous file.
        File file = new File(context.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The JPEG is written at quality 90; the return value of compress is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            HaierLogger.e("ImageUtil", e.getMessage());
            return null;
        }
    }
}
