/*
 * Picks an activity class name, taken from the launch.activity system property or else from the
 * first activity that the package manager resolves for a MAIN/LAUNCHER intent in the app's own
 * package. It then builds and starts that activity with Robolectric and prints a header line
 * followed by the visible view tree. launch resolves and starts the activity, and dump then walks
 * the decor view depth first, printing one line per shown view and indenting two spaces per level.
 */
package com.welvirix.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Starts the app" under Robolectric: launches the manifest's MAIN/LAUNCHER activity
 * (or -Dlaunch.activity=fully.qualified.Name) and prints the visible views' texts.
 * The stand-in cloud server and camera are started first; the pom points the app at them.
 * Not matched by surefire's default includes, so `mvn test` skips it; run it with
 * `mvn -q test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        com.welvirix.StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // The empty default means that an unset property and an empty one both fall through to the
        // manifest query.
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            Intent query = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(query, 0);
            if (found.isEmpty()) {
                throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
            }
            // When several activities match, the first entry of the resolved list is taken.
            name = found.get(0).activityInfo.name;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, name);
        // This throws ClassNotFoundException for an unknown name and ClassCastException if the
        // class is not an Activity, and either one fails the test.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs whatever the startup posted to the main looper, so the tree printed below includes
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== launched " + name + " in package " + app.getPackageName()
                + ", title \"" + activity.getTitle() + "\"");
        dump(activity.getWindow().getDecorView(), 0);
    }

    private static void dump(View view, int depth) {
        // isShown is false when this view or any ancestor is not visible, so the whole subtree of
        // a hidden view is skipped.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" \"").append(text.getText()).append('"');
            if (view instanceof EditText && text.getHint() != null) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1);
            }
        }
    }
}
