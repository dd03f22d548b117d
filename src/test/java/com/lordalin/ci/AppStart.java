/*
 * start uses the base class's waitFor to follow activity starts until none comes, then hands the
 * last screen's decor view to texts. If a dialog is still showing, its decor view goes through
 * texts too. Everything is printed as one block.
 */
package com.lordalin.ci;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.design.widget.TextInputLayout;


import com.lordalin.ci.stubs.Servers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the host's part of Android. It starts the stubs/ servers, boots the
 * Application and the manifest's launcher activity, runs the main looper, follows each screen
 * that the app opens, and prints the screen it reached with its visible texts.
 * Run with: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Servers.start();
        Application app = (Application) RuntimeEnvironment.getApplication();
        // Takes the launcher from the package manager, so the run follows whatever activity the
        // manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Each pass waits up to thirty seconds for the current activity to start another one. The
        // loop only ends when that wait times out, so every run spends thirty seconds on the final
        // screen.
        while (true) {
            // A final copy, because the lambda cannot capture activity, which is reassigned.
            final Activity current = activity;
            // Only the first pending start is taken on each pass.
            if (!waitFor(() -> shadowOf(current).peekNextStartedActivity() != null)) break;
            Intent intent = shadowOf(current).getNextStartedActivity();
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        // This is the most recent dialog, and it is printed only while it still shows, such as a
        // welcome message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    /**
     * Walks the view tree depth first, and a hidden view cuts off its whole subtree. A TextView
     * prints its text, or its hint in brackets when the text is empty. A TextInputLayout adds its
     * own bracketed hint before its children.
     */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextInputLayout) out.append("  [").append(((TextInputLayout) view).getHint()).append("]\n");
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) out.append("  ").append(text).append('\n');
            else if (hint != null) out.append("  [").append(hint).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
