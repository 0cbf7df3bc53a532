// Stand-in for a class of the Meicam (Meishe) SDK demo app (not available from a registry): ties a caption (or sticker) to its span in the timeline editor.
package com.meicam.edit;

import com.meicam.edit.timelineeditor.NvsTimelineTimeSpan;
import com.meicam.sdk.NvsTimelineCaption;

public class TimeSpanInfo {
    public NvsTimelineCaption caption;
    public Object sticker;
    public NvsTimelineTimeSpan timeSpan;

    public TimeSpanInfo(NvsTimelineCaption caption, Object sticker, NvsTimelineTimeSpan timeSpan) {
        this.caption = caption;
        this.sticker = sticker;
        this.timeSpan = timeSpan;
    }
}
