// Stand-in for the Meicam (Meishe) SDK (not available from a registry): audio format of a timeline.
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
