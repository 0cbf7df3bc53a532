/*
 * Turns each pixel into a brightness, stretches that brightness around mid-grey by ContrastFactor,
 * and writes back the matching Gradient colour, changing the Image in place.
 */
package com.midenor.util.ImageFilterModel;

/**
 * Recolours each pixel with the gradient colour at its brightness; ContrastFactor raises the
 * contrast of the brightness first (0 = unchanged).
 */
public class GradientMapFilter implements IImageFilter {

	public float ContrastFactor = 0f;

	private final Gradient gradient;

	public GradientMapFilter(Gradient gradient) {
		this.gradient = gradient;
	}

	@Override
	public Image process(Image img) {
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				// The weights 299, 587 and 114 sum to 1000, so brightness stays in 0..255.
				int lum = (img.getRComponent(x, y) * 299 + img.getGComponent(x, y) * 587
						+ img.getBComponent(x, y) * 114) / 1000;
				// With ContrastFactor 0.5, brightness 200 becomes 72 * 1.5 + 128 = 236, and 50
				// becomes -78 * 1.5 + 128 = 11. Negative factors flatten contrast.
				lum = Math.round((lum - 128) * (1 + ContrastFactor) + 128);
				// Clamping keeps the index inside colorAt's 0..255 range.
				lum = lum < 0 ? 0 : (lum > 255 ? 255 : lum);
				int c = gradient.colorAt(lum);
				img.setPixelColor(x, y, (c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
			}
		}
		return img;
	}
}
