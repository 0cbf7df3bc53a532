// Stand-in for the Meicam (Meishe) SDK (not available from a registry): an effect on a clip; keeps its parameter values (nothing is rendered).
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsVideoFx {
    private final NvsFxDescription mDescription;
    private final Map<String, Double> mFloatVals = new HashMap<>();

    NvsVideoFx(String name) {
        mDescription = new NvsFxDescription(name);
    }

    public NvsFxDescription getDescription() {
        return mDescription;
    }

    public double getFloatVal(String name) {
        Double v = mFloatVals.get(name);
        return v == null ? 0 : v;
    }

    public void setFloatVal(String name, double val) {
        mFloatVals.put(name, val);
    }
}
