// Stand-in for the Meicam (Meishe) SDK (not available from a registry): description of an effect.
package com.meicam.sdk;

public class NvsFxDescription {
    private final String mName;

    NvsFxDescription(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
