// Stand-in for the Meicam (Meishe) SDK (not available from a registry): a fraction (frame rate, pixel aspect ratio).
package com.meicam.sdk;

public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
