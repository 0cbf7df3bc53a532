/*
 * Common contract that GradientMapFilter and ParamEdgeDetectFilter implement, each changing the
 * given Image.
 */
package com.midenor.util.ImageFilterModel;

/**
 * A picture effect: works on an Image and returns the result (often the same Image).
 */
public interface IImageFilter {
	Image process(Image img);
}
