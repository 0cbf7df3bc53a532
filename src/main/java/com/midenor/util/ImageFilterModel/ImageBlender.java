/*
 * Walks every pixel of dst and replaces each channel with mix of its own value and src's value, so
 * dst changes in place and src is only read. mix applies the Mode formula, moves from the base
 * toward that result by Mixture, and clamps to 0..255.
 */
package com.midenor.util.ImageFilterModel;

/**
 * Blends one image onto another with a blend mode. Mixture scales the change the blend makes
 * (1 = the plain blend, above 1 stronger, below 1 weaker).
 */
public class ImageBlender {

	public enum BlendMode {
		Normal, Multiply, Screen, Overlay, LinearLight
	}

	public float Mixture = 1f;
	public BlendMode Mode = BlendMode.Normal;

	/** Blends src onto dst, writing into dst, and returns dst. Both have the same size. */
	public Image Blend(Image dst, Image src) {
		// Loops over dst's size, so src must be at least as large.
		for (int x = 0; x < dst.getWidth(); x++) {
			for (int y = 0; y < dst.getHeight(); y++) {
				dst.setPixelColor(x, y,
						mix(dst.getRComponent(x, y), src.getRComponent(x, y)),
						mix(dst.getGComponent(x, y), src.getGComponent(x, y)),
						mix(dst.getBComponent(x, y), src.getBComponent(x, y)));
			}
		}
		return dst;
	}

	private int mix(int base, int blend) {
		int c;
		switch (Mode) {
		case Multiply:
			// Base 200 and blend 100 give 200 * 100 / 255 = 78 with integer division.
			c = base * blend / 255;
			break;
		case Screen:
			c = 255 - (255 - base) * (255 - blend) / 255;
			break;
		case Overlay:
			c = base < 128 ? 2 * base * blend / 255 : 255 - 2 * (255 - base) * (255 - blend) / 255;
			break;
		case LinearLight:
			// This can leave 0..255: base 100 with blend 200 gives 245, but with blend 250 it
			// gives 345, which the clamp below catches.
			c = base + 2 * blend - 255;
			break;
		default:
			c = blend;
		}
		// With Mixture 0.5, the Multiply example gives 200 + (78 - 200) * 0.5 = 139. Mixture 0
		// keeps the base.
		int v = Math.round(base + (c - base) * Mixture);
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
