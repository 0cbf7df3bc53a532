/*
 * Holds colour stops and linearly interpolates between neighbouring stops to give the colour at a
 * 0..255 position, as GradientMapFilter reads it.
 */
package com.midenor.util.ImageFilterModel;

/**
 * A colour ramp through evenly spaced colours, read as a 256-entry palette.
 */
public class Gradient {

	private final int[] colors;

	public Gradient(int... colors) {
		this.colors = colors;
	}

	/** Black through sepia brown to a light cream. */
	public static Gradient BlackSepia() {
		return new Gradient(0xff000000, 0xff704214, 0xfff5e6c8);
	}

	/** The colour at position 0..255 of the ramp. */
	public int colorAt(int position) {
		// Needs at least two colours. With three colours, position 128 gives f = 1.004, so i = 1
		// and t = 0.004, almost exactly the middle colour.
		float f = position / 255f * (colors.length - 1);
		// The cap at length - 2 makes position 255 (f = 2) use i = 1, t = 1, giving the last
		// colour without reading past the array.
		int i = Math.min((int) f, colors.length - 2);
		float t = f - i;
		int a = colors[i], b = colors[i + 1];
		int r = Math.round(((a >> 16) & 0xff) * (1 - t) + ((b >> 16) & 0xff) * t);
		int g = Math.round(((a >> 8) & 0xff) * (1 - t) + ((b >> 8) & 0xff) * t);
		int bl = Math.round((a & 0xff) * (1 - t) + (b & 0xff) * t);
		// Alpha is always opaque; the stops' own alpha is ignored.
		return 0xff000000 | (r << 16) | (g << 8) | bl;
	}
}
