// Stand-in for GSYVideoPlayer (not available from a registry): the fullscreen lock button was clicked.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
