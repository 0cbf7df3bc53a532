package com.welvirix.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class CreateBitmapUtil {

	/**
	 * Uses the whole capture uncropped, shrinks it by a fixed factor of 4 keeping the aspect
	 * ratio, and blurs it. A 1080x1920 view gives height ceil(1920/4) = 480 and width
	 * ceil(1080*480/1920) = 270.
	 */
	public static Bitmap creatBitmap(Bitmap bkg, View view, boolean mUseRenderScript, Context context) {
        // Calculate cropping area of the screen capture [cropLeft, cropTop, cropRight, cropBottom]
        final Rect cropWindow = new Rect(
                0,
                0,
                bkg.getWidth() - 0,
                bkg.getHeight() - 0);

        // Calculated scaled dimensions for creating proportionally blurred image for background
        final double scaledHeight = Math.ceil((view.getHeight() - 0 - 0)
                                                    / 4.0f);
        final double scaledWidth = Math.ceil((view.getWidth()
                - 0)
                        * scaledHeight / (view.getHeight() - 0 - 0));

        // Capture screenshot, crop and scale with high quality
        final Bitmap overlay = Bitmap.createBitmap(
                (int) (scaledWidth),
                (int) (scaledHeight),
                Bitmap.Config.RGB_565);

     // Apply proper filters and draw scaled
        final Canvas overlayCanvas = new Canvas(overlay);
        final Paint paint = new Paint();
        // Bitmap filtering smooths the downscale instead of sampling single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        overlayCanvas.drawBitmap(
                bkg,
                cropWindow,
                new RectF(0, 0, overlay.getWidth(), overlay.getHeight()),
                paint);

        // Blur the image using a fixed radius and conversion method
        return FastBlurHelper.doBlur(overlay,  14, true, mUseRenderScript, context);
    	
	}

}
