/*
 * Wi-Fi Direct tutorial fragment with no UI of its own: each lifecycle override just calls
 * Fragment's default.
 */
package com.welvirix.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentWifiDirectTutorial extends Fragment {
    BtnClickListener mBtnClickListener;

    /**
     * The context argument is ignored.
     */
    public FragmentWifiDirectTutorial(Context context) {

    }

    /**
     * The no-argument constructor is the one the framework uses when it re-creates the fragment.
     */
    public FragmentWifiDirectTutorial() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so this fragment shows no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private interface BtnClickListener {
        void onBtnClick();
    }
}
