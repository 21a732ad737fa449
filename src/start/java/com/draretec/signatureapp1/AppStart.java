/*
 * Runs the app once under Robolectric and reports what it shows. start can bring up the StandIns
 * servers and apply their settings. It then gives the device an ANDROID_ID, launches whatever
 * activity the manifest marks as launcher, and drives the main looper for a settle period so
 * queued work and network answers land. Last, it prints the activity, its visible fragments, the
 * visible texts of the window and of each showing dialog, and the latest toast, and renders the
 * decor view into a PNG.
 */
package com.draretec.signatureapp1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (its host here), not part of the test suite: launches the
 * manifest's launcher activity on a device with an ANDROID_ID, lets the first screen settle, prints
 * which screen shows with its visible texts, and writes a PNG of the window to target/start.png.
 * Settings (system properties): start.standins (default true: start the stand-in servers of stubs/
 * and point the app at them), start.androidId (default: a new id), start.settleMillis (default 4000),
 * and the app's own settings, such as remoteconfig.url, when the stand-ins are off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIns standIns = null;
        // Boolean.parseBoolean treats anything but a case-insensitive "true" as false, so any
        // other value of start.standins leaves the app's own settings in force.
        if (Boolean.parseBoolean(System.getProperty("start.standins", "true"))) {
            standIns = new StandIns();
            standIns.applySettings();
            System.out.println("Stand-ins at " + standIns.baseUrl());
        }
        // Stored in the secure settings before the activity is built, so the app's start-up sees
        // it; a fresh random UUID is used unless start.androidId names one.
        String androidId = System.getProperty("start.androidId", UUID.randomUUID().toString());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);

        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The launcher intent's component names the class to load by reflection, so the run
        // follows whatever the manifest marks as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();

        // Uses a wall-clock deadline, not looper time: each pass runs the tasks due on the main
        // looper, then sleeps 20 ms so network threads can post their answers. With the default
        // 4000 ms, that is at most about 200 passes.
        long settle = System.currentTimeMillis() + Long.getLong("start.settleMillis", 4000);
        while (System.currentTimeMillis() < settle) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        System.out.println("ANDROID_ID: " + androidId);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    System.out.println("Fragment: " + fragment.getClass().getSimpleName());
                }
            }
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("Texts: " + visibleTexts(decor, new ArrayList<>()));
        // ShadowDialog keeps every dialog shown during the run, so isShowing skips those already
        // dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getSimpleName() + " "
                        + visibleTexts(dialog.getWindow().getDecorView(), new ArrayList<>()));
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }

        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode set on the
        // class makes draw paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; FileOutputStream does not
        // create the target folder, so it must already exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getPath());
        if (standIns != null) {
            standIns.stop();
        }
    }

    /**
     * Walks the view tree depth first into the list it is given, and returns that list. A hidden
     * view prunes its whole subtree. A TextView adds its text, or its hint in brackets when the
     * text is empty. A ViewGroup recurses into its children in index order. Example: a shown
     * layout holding an empty field with hint Name, then a label Sign, yields [Name], Sign.
     */
    private static List<String> visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
