/*
 * Gives a vintage look by overlaying a black-to-sepia gradient map of the image onto a copy at
 * mixture 0.7, then applying a vignette of size 0.70 to that blend.
 */
package com.midenor.util.ImageFilterModel;

public class VintageFilter implements IImageFilter
{
    @Override
    public Image process(Image img)
    {
        GradientMapFilter filter = new GradientMapFilter(Gradient.BlackSepia());
        filter.ContrastFactor = 0.15f;

        ImageBlender blender = new ImageBlender();
        blender.Mixture = 0.7f;
        blender.Mode = ImageBlender.BlendMode.Overlay;
        Image vintageimg = blender.Blend(img.clone(), filter.process(img));

        VignetteFilter vignette = new VignetteFilter();
        vignette.Size = 0.70f;

        return vignette.process(vintageimg);
    }


}
