/*
 * Gives each test a fresh backend and helpers to drive the app. Before each test it closes any
 * progress dialog, clears FileProvider's cache of roots, and starts the StandIns servers with
 * their settings applied. After the test it stops those servers and every extra server made with
 * server(), and clears remoteconfig.url. Tests launch MainActivity with a chosen ANDROID_ID and
 * call waitUntil to run the main looper until answers arrive.
 */
package com.draretec.signatureapp1;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.dialogs.ProgressDialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

import standin.StandIns;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in servers for each test and drives the app as the program joins it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * An ANDROID_ID the backend treats as registered, and the mobile the launch tests expect the
     * app to load for it.
     */
    protected static final String REGISTERED = "registered-device-0001";
    protected static final String REGISTERED_MOBILE = "+25261000001";

    protected StandIns standIns;
    private final List<HttpServer> servers = new ArrayList<>();

    @Before
    public void startStandIns() throws Exception {
        ProgressDialogHelper.hideProgressDialog();
        // FileProvider keeps its roots by authority; each test has new storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so reflection reaches it and get(null) reads it without an
        // instance; clearing it makes the next lookup rebuild its roots on this test's folders.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        standIns = new StandIns();
        standIns.applySettings();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
        servers.forEach(server -> server.stop(0));
        // remoteconfig.url is a JVM-wide property, so one set by a test would otherwise steer the
        // remote config of the next test.
        System.clearProperty("remoteconfig.url");
    }

    protected MainActivity launch(String androidId) {
        return controller(androidId).setup().get();
    }

    /**
     * Only stores the id and builds the controller; the activity is not created until the caller
     * drives it, as launch does with setup().
     */
    protected static ActivityController<MainActivity> controller(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return Robolectric.buildActivity(MainActivity.class);
    }

    /** A server on 127.0.0.1 answering each path with the status the rule gives, and this body; gives its port. */
    protected int server(ToIntFunction<String> status, String body) throws IOException {
        // Port 0 lets the system pick a free port, backlog 0 takes the default, and binding to the
        // loopback keeps the server local.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sends a fixed length, the byte count of the UTF-8 body; the status rule sees only
            // the request path, e.g. path -> path.equals("/json") ? 200 : 404.
            exchange.sendResponseHeaders(status.applyAsInt(exchange.getRequestURI().getPath()), bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        servers.add(server);
        return server.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the servers. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 passes, each advancing the looper clock 10 ms and sleeping 10 ms, so
        // it gives up after about 10 s of looper time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static Fragment shown(Activity activity, int container) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    protected static boolean isShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Looks only at the latest dialog: it returns that dialog when it is a showing
     * SweetAlertDialog, and null otherwise, even if an older alert is still open.
     */
    protected static SweetAlertDialog sweetAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? (SweetAlertDialog) dialog : null;
    }

    protected static SweetAlertDialog waitForAlert() throws InterruptedException {
        waitUntil(() -> sweetAlert() != null);
        return sweetAlert();
    }

    /** A tap: ButterKnife's debouncing listener takes the next one once the looper has run. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void confirm(SweetAlertDialog alert) {
        // Clicks the library's confirm button directly, then idles so the work its handler posts
        // runs.
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
