/*
 * Darkens the image toward its edges in place, using integer fixed-point math, and returns the
 * same image. Distance from the center is measured with the offset along the longer side shrunk by
 * the aspect ratio. Pixels whose squared distance passes a cutoff set by Size are scaled by a
 * factor that falls quadratically to zero at the maximum radius.
 */
package com.midenor.util.ImageFilterModel;

public class VignetteFilter implements IImageFilter
{
    /**
     * Fraction of the maximum squared radius, counted inward from the corner, that gets darkened.
     */
    public float Size = 0.5f;

    public VignetteFilter()
    {
        Size = 0.5f;
    }

    @Override
    public Image process(Image img)
    {
        // Ratio of the shorter to the longer side, as 17.15 fixed point
        int fx32_20Ratio = (img.getWidth() > img.getHeight()) ?
                (img.getHeight() << 15) / img.getWidth() : (img.getWidth() << 15) / img.getHeight();

        int x0 = img.getWidth() >> 1;
        int y0 = img.getHeight() >> 1;

        int rrMax = x0 * x0 + y0 * y0;
        // Example: a 200x100 image with Size 0.5 gives x0=100, y0=50, rrMax=12500 and rrStop=6250.
        int rrStop = (int) (rrMax * (1.0f - Size));
        int rrRange = rrMax - rrStop;

        for(int x = 0; x < img.getWidth(); x++)
        {
            for (int y = 0; y < img.getHeight(); y++)
            {
                int r = img.getRComponent(x, y);
                int g = img.getGComponent(x, y);
                int b = img.getBComponent(x, y);

                // The offset along the longer side is scaled down by the ratio
                int fx = (img.getWidth() > img.getHeight()) ?
                        (((x0 - x) * fx32_20Ratio) >> 15) : (x0 - x);
                int fy = (img.getWidth() > img.getHeight()) ?
                        (y0 - y) : (((y0 - y) * fx32_20Ratio) >> 15);

                int rr = fx*fx + fy*fy;

                if(rr > rrStop)
                {
                    // k is 256 at rrStop and 0 at rrMax, so k*k>>16 scales a channel by (k/256)^2;
                    // in the example rr=9375 gives k=128, and a channel keeps a quarter of its
                    // value.
                    int k = (((rrMax - rr) << 8) / rrRange);

                    int rx = (r * (k*k)) >> 16;
                    int gx = (g * (k*k)) >> 16;
                    int bx = (b *(k*k)) >> 16;

                    rx = (rx > 255) ? 255 : ((rx < 0) ? 0 : rx);
                    gx = (gx > 255) ? 255 : ((gx < 0) ? 0 : gx);
                    bx = (bx > 255) ? 255 : ((bx < 0) ? 0 : bx);

                    r = (byte)rx;
                    g = (byte)gx;
                    b = (byte)bx;
                }

                img.setPixelColor(x, y, r, g, b);
            }
        }

        return img;
    }
}
