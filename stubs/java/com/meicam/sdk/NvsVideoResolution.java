// Stand-in for the Meicam (Meishe) SDK (not available from a registry): video size of a timeline.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}
