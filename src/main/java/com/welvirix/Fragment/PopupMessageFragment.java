/*
 * Popup screen with back and continue buttons. Each click is logged and forwarded to the hosting
 * activity when it implements PopUpMessageBtnClickListener; otherwise the click is only logged.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;

public class PopupMessageFragment extends Fragment {
    String TAG = "PopupMessageFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook_popup, container, false);

        TextView backButton = (TextView)view.findViewById(R.id.btn_back);
        TextView continueButton = (TextView)view.findViewById(R.id.btn_continue);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "kc test: back button is clicked.");
                // The instanceof test is also false when the fragment is detached and getActivity
                // returns null, so the click then only logs.
                if (getActivity() instanceof PopUpMessageBtnClickListener){
                    ((PopUpMessageBtnClickListener)getActivity()).onBackBtnClick();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "kc test: continue button is clicked.");
                if (getActivity() instanceof PopUpMessageBtnClickListener){
                    ((PopUpMessageBtnClickListener)getActivity()).onContinueBtnClick();
                }
            }
        });
        return view;
    }

    /**
     * Interface for the host activity, so the fragment can report which popup button was pressed
     * without knowing the activity's class.
     */
    public interface PopUpMessageBtnClickListener{
        void onBackBtnClick();
        void onContinueBtnClick();
    }
}
