/*
 * Builds an edge map in place. The input is cloned so every gradient reads original pixels. edge
 * then takes weighted horizontal and vertical differences at each pixel, scales their magnitude to
 * 0..1, applies Threshold and optional inversion. value clamps coordinates, so border pixels reuse
 * the nearest pixel inside the image.
 */
package com.midenor.util.ImageFilterModel;

/**
 * Edge map by a 3x3 gradient kernel whose rows (and columns) are weighted K00, K01, K02 (1, 2, 1
 * is the Sobel operator). Edge strengths below Threshold (0..1) become 0. DoGrayConversion works
 * on brightness instead of each channel; DoInversion gives dark edges on white.
 */
public class ParamEdgeDetectFilter implements IImageFilter {

	public float K00 = 1f;
	public float K01 = 2f;
	public float K02 = 1f;
	public float Threshold = 0.25f;
	public boolean DoGrayConversion = true;
	public boolean DoInversion = true;

	@Override
	public Image process(Image img) {
		// Reading from the copy keeps already-written edge values out of neighbouring gradients.
		Image src = img.clone();
		int w = img.getWidth(), h = img.getHeight();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int r, g, b;
				if (DoGrayConversion) {
					r = g = b = edge(src, x, y, 3);
				} else {
					r = edge(src, x, y, 0);
					g = edge(src, x, y, 1);
					b = edge(src, x, y, 2);
				}
				img.setPixelColor(x, y, r, g, b);
			}
		}
		return img;
	}

	/** Edge strength 0..255 at (x, y) of channel 0 (R), 1 (G), 2 (B) or 3 (brightness). */
	private int edge(Image img, int x, int y, int channel) {
		float[] k = { K00, K01, K02 };
		float gx = 0, gy = 0;
		for (int i = -1; i <= 1; i++) {
			// Each offset i adds one row's right-minus-left difference to gx and one column's
			// below-minus-above difference to gy, weighted by k[i + 1].
			gx += k[i + 1] * (value(img, x + 1, y + i, channel) - value(img, x - 1, y + i, channel));
			gy += k[i + 1] * (value(img, x + i, y + 1, channel) - value(img, x + i, y - 1, channel));
		}
		// The largest gx and gy are each (K00 + K01 + K02) * 255, so this is the greatest possible
		// magnitude. With Sobel weights, a black-to-white vertical step gives gx = 1020 and gy =
		// 0, strength 1020 / 1442 = 0.71, value 180, or 75 when inverted.
		float norm = (float) Math.sqrt(2) * (K00 + K01 + K02) * 255;
		// A zero weight sum would divide by zero, so it yields no edge.
		float strength = norm == 0 ? 0 : (float) Math.sqrt(gx * gx + gy * gy) / norm;
		if (strength < Threshold)
			strength = 0;
		int v = Math.min(255, Math.round(strength * 255));
		return DoInversion ? 255 - v : v;
	}

	private static int value(Image img, int x, int y, int channel) {
		x = Math.max(0, Math.min(img.getWidth() - 1, x));
		y = Math.max(0, Math.min(img.getHeight() - 1, y));
		switch (channel) {
		case 0:
			return img.getRComponent(x, y);
		case 1:
			return img.getGComponent(x, y);
		case 2:
			return img.getBComponent(x, y);
		default:
			// Same brightness weights as GradientMapFilter.
			return (img.getRComponent(x, y) * 299 + img.getGComponent(x, y) * 587 + img.getBComponent(x, y) * 114) / 1000;
		}
	}
}
