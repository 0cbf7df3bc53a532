// Stand-in for the Emojicon library (not available from a registry): the emoji panel as a fragment, built from the project's EmojiconsBar; clicks and backspace go to the host activity.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity host = getActivity();
        EmojiconsBar bar = new EmojiconsBar(host, new EmojiconGridBar.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                if (host instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
                    ((EmojiconGridFragment.OnEmojiconClickedListener) host).onEmojiconClicked(emojicon);
                }
            }
        });
        bar.setOnEmojiconBackspaceClickedListener(new EmojiconsBar.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Only the host activity is checked here, and a host that does not implement the
                // listener has backspace silently ignored; the library also looks at a parent
                // fragment.
                if (host instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) host).onEmojiconBackspaceClicked(v);
                }
            }
        });
        return bar.getView();
    }

    public static void input(EditText editText, Emojicon emojicon) {
        EmojiconsBar.input(editText, emojicon);
    }

    public static void backspace(EditText editText) {
        EmojiconsBar.backspace(editText);
    }
}
