// Stand-in for a class of the Meicam (Meishe) SDK demo app (not available from a registry): the export progress panel with a stop button.
package com.meicam.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CompileVideo extends LinearLayout {
    public interface OnCompileStopListener {
        void onCompileStop(View view);
    }

    private final ProgressBar mProgress;
    private final TextView mPercent;
    private final Button mStop;
    private OnCompileStopListener mStopListener;

    public CompileVideo(Context context) {
        this(context, null);
    }

    public CompileVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        mPercent = new TextView(context);
        mStop = new Button(context);
        mStop.setText(android.R.string.cancel);
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mPercent);
        addView(mStop);
        mStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStopListener != null) mStopListener.onCompileStop(v);
            }
        });
        compileVideoInitState();
    }

    public void setCompileStopListener(OnCompileStopListener listener) {
        mStopListener = listener;
    }

    public void updateCompileProgress(int progress) {
        mProgress.setProgress(progress);
        mPercent.setText(progress + "%");
    }

    public void compileVideoInitState() {
        updateCompileProgress(0);
        mStop.setVisibility(VISIBLE);
    }

    public void compileVideoFinishState() {
        updateCompileProgress(100);
        mStop.setVisibility(GONE);
    }
}
