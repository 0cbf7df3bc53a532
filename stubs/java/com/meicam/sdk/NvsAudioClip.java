// Stand-in for the Meicam (Meishe) SDK (not available from a registry): an audio clip.
package com.meicam.sdk;

public class NvsAudioClip extends NvsClip {
    NvsAudioClip(String filePath, long duration) {
        super(filePath, duration);
    }
}
