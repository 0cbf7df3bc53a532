/*
 * Finds edges in the source with fixed kernel weights and a 0.25 threshold, then blends that edge
 * map over a copy of the source in linear-light mode at strength 2.5.
 */
package com.midenor.util.ImageFilterModel;

public class SmashColorFilter implements IImageFilter
{
    @Override
    public Image process(Image imgSrc) {
        ParamEdgeDetectFilter edgeDetector = new ParamEdgeDetectFilter();
        edgeDetector.K00 = 1.0f;
        edgeDetector.K01 = 2.0f;
        edgeDetector.K02 = 1.0f;
        edgeDetector.Threshold = 0.25f;
        edgeDetector.DoGrayConversion = false;
        edgeDetector.DoInversion = false;

        ImageBlender blender = new ImageBlender();
        blender.Mode = ImageBlender.BlendMode.LinearLight;
        blender.Mixture = 2.5f;

        // The blend base is a clone, so it is a separate object from the image handed to the edge
        // detector.
        return blender.Blend(imgSrc.clone(), edgeDetector.process(imgSrc));
    }
}
