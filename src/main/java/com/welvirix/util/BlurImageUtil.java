/*
 * Darkens a bitmap by drawing it through a color matrix into a new ARGB_4444 bitmap of the same
 * size, leaving the input bitmap untouched.
 */
package com.welvirix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 图片效果类
 */
public class BlurImageUtil {

    public static Bitmap ImageCrop(Bitmap bitmap) {
        Bitmap bmpReturn = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_4444);

        ColorMatrix cMatrix = new ColorMatrix();
        // Subtracts 120 from red, green and blue and keeps alpha; results clamp at 0, so a pixel
        // (200, 100, 50) becomes (80, 0, 0).
        cMatrix.set(new float[]{
                1, 0, 0, 0, -120,
                0, 1, 0, 0, -120,
                0, 0, 1, 0, -120,
                0, 0, 0, 1, 0});
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        Canvas canvas = new Canvas(bmpReturn);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmpReturn;
    }
}
