package com.draretec.signatureapp1;

import android.view.View;

import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentRegistration;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentSignature;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: launch and device check. */
public class LaunchTest extends AppTestBase {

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
        System.clearProperty("remoteconfig.url");
        MainActivity activity = launch(REGISTERED);
        waitUntil(() -> "Fetch Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_rl).getVisibility());

        File config = File.createTempFile("remote-config", ".json");
        Files.write(config.toPath(), "{\"android_base\":\"http://127.0.0.1:1/\"}".getBytes());
        System.setProperty("remoteconfig.url", config.toURI().toString());
        launch(REGISTERED);
        waitUntil(() -> "API Error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(config.delete());
    }
}
