/*
 * Checks how MainActivity's start-up picks its screen. A registered ANDROID_ID leads to the
 * signing screen with navigation and the stored mobile, a new id leads to registration without
 * navigation, and a null id gets the Sorry..! alert. Other tests point remote config at a temp
 * JSON file naming the API base. These cover a failed config fetch, an unreachable API, an answer
 * without status, HTTP errors, a null body, and an answer that arrives while the activity is
 * stopped.
 */
package com.draretec.signatureapp1;

import android.view.View;

import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentRegistration;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentSignature;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Launch and device check. */
public class LaunchTest extends AppTestBase {

    /** Launches with remote config naming this API base. */
    private MainActivity launchWithApiAt(String base, String androidId) throws IOException {
        // Writes a one-key JSON file whose android_base gives the API base and passes its file URI
        // through remoteconfig.url; the file is removed when the JVM exits.
        File config = File.createTempFile("remote-config", ".json");
        config.deleteOnExit();
        Files.write(config.toPath(), ("{\"android_base\":\"" + base + "\"}").getBytes());
        System.setProperty("remoteconfig.url", config.toURI().toString());
        return launch(androidId);
    }

    @Test
    public void registeredDeviceOpensTheSignatureScreenWithNavigation() throws Exception {
        MainActivity activity = launch(REGISTERED);
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof FragmentSignature);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_rl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_nv).getVisibility());
        assertEquals(REGISTERED_MOBILE, MainActivity.mobile);
    }

    @Test
    public void newDeviceOpensRegistrationWithoutNavigation() throws Exception {
        MainActivity activity = launch("new-device-1");
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof FragmentRegistration);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_nv).getVisibility());
    }

    @Test
    public void deviceWithoutIdGetsNoDetailsAndTheSorryDialog() throws Exception {
        launch(null);
        assertEquals("Sorry..!", waitForAlert().getTitleText());
    }

    @Test
    public void failedConfigFetchAndUnreachableApiGiveToasts() throws Exception {
        // With no remoteconfig.url the fetch fails, so the splash stays up and no dialog is left
        // showing.
        System.clearProperty("remoteconfig.url");
        MainActivity activity = launch(REGISTERED);
        waitUntil(() -> "Fetch Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_rl).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Port 1 on the loopback is expected to refuse the connection, which the app reports as an
        // API error.
        launchWithApiAt("http://127.0.0.1:1/", REGISTERED);
        waitUntil(() -> "API Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answerWithoutStatusMeansUnregisteredAndHttpErrorOrNoBodyGivesApiError() throws Exception {
        // A 200 whose d object has no status counts as an unregistered device and opens
        // registration.
        MainActivity activity = launchWithApiAt("http://127.0.0.1:" + server(path -> 200, "{\"d\":{}}") + "/", REGISTERED);
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof FragmentRegistration);
        // First 503 with a body, then 200 with the JSON literal null, which Gson reads as a null
        // body. Each must raise a new API Error toast, counted against the toasts shown before it.
        for (int status : new int[] {503, 200}) {
            int toasts = ShadowToast.shownToastCount();
            launchWithApiAt("http://127.0.0.1:" + server(path -> status, status == 200 ? "null" : "{}") + "/", REGISTERED);
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("API Error", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deviceCheckAnsweredWhileStoppedShowsItsScreenOnReturn() throws Exception {
        ActivityController<MainActivity> controller = controller(REGISTERED).setup();
        // The check is answered while the activity is stopped. The fragment is committed
        // meanwhile, and the screen's trans_id view shows once the activity resumes.
        controller.pause().stop();
        waitUntil(() -> shown(controller.get(), R.id.main_screens_holder) != null);
        controller.start().resume();
        assertTrue(isShown(controller.get(), R.id.trans_id));
    }
}
