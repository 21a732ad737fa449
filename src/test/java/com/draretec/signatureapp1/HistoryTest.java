/*
 * Drives the history screen against the StandIns backend. Helpers launch the registered device and
 * wait for the signing screen, switch tabs through the bottom navigation view, sign a reference at
 * the backend directly, and wait for an exact number of history rows. The tests cover tab
 * switching in MainActivity and UserActivity, an HTTP error, the empty message followed by filled
 * rows, opening a row's receipt and going back, a row with no receipt, and the double back press
 * that leaves.
 */
package com.draretec.signatureapp1;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draretec.signatureapp1.rest.ServiceGenerator;
import com.draretec.signatureapp1.rest.entity.History;
import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.activites.UserActivity;
import com.draretec.signatureapp1.ui.adapter.HistoryAdapter;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentHistory;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentSignature;
import com.draretec.signatureapp1.ui.fragments.access_screens.PDFFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History list, receipt from a history row, back navigation and bottom navigation. */
public class HistoryTest extends AppTestBase {

    /**
     * FragmentSignature in the main holder is where a registered device lands once its check is
     * answered.
     */
    private MainActivity signatureScreen() throws InterruptedException {
        MainActivity activity = launch(REGISTERED);
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof FragmentSignature);
        return activity;
    }

    /**
     * Setting the selected item runs the view's item listener as a tap would, which is what swaps
     * the fragments.
     */
    private static void select(Activity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nv)).setSelectedItemId(item);
    }

    /** Signs a reference at the backend from the registered device's mobile. */
    private void signed(String reference) throws Exception {
        // Signs with a blank 40 by 20 PNG, Base64-encoded into the sig field; the call goes
        // straight to the backend, so no screen is involved.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        standIns.backend().call("postsignature", "{\"JsonParam\":{\"refno\":\"" + reference + "\",\"mobile\":\""
                + REGISTERED_MOBILE + "\",\"sig\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}}");
    }

    /**
     * Waits until the list is shown and has exactly count child views. getChildCount counts only
     * rows laid out, so count must fit on screen.
     */
    private static RecyclerView rows(Activity activity, int count) throws InterruptedException {
        waitUntil(() -> isShown(activity, R.id.recycler_history)
                && ((RecyclerView) activity.findViewById(R.id.recycler_history)).getChildCount() == count);
        return activity.findViewById(R.id.recycler_history);
    }

    @Test
    public void bottomNavigationSwitchesScreens() throws Exception {
        MainActivity activity = signatureScreen();
        select(activity, R.id.history_menu);
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof FragmentHistory);
        select(activity, R.id.home_menu);
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof FragmentSignature);
    }

    @Test
    public void userActivityNavigationShowsHistoryAndARowsReceipt() throws Exception {
        signed("TRX1001");
        signatureScreen();
        // Built only after MainActivity reached the signing screen, so the device check has
        // already run.
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        select(activity, R.id.history_menu);
        click(rows(activity, 1).getChildAt(0).findViewById(R.id.pdf_view_icon));
        waitUntil(() -> shown(activity, R.id.user_screens_holder) instanceof PDFFragment);
        select(activity, R.id.home_menu);
        waitUntil(() -> shown(activity, R.id.user_screens_holder) instanceof FragmentSignature);
    }

    @Test
    public void historyHttpErrorGivesApiError() throws Exception {
        MainActivity activity = signatureScreen();
        // Switched after the launch, so the device check used the StandIns backend and only the
        // history request meets the 503 server; the next getInstance() builds on the new base.
        ServiceGenerator.changeBaseUrl("http://127.0.0.1:" + server(path -> 503, "{}") + "/");
        select(activity, R.id.history_menu);
        waitUntil(() -> "API Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void historyShowsTheServersMessageThenOneRowPerSignedTransaction() throws Exception {
        MainActivity activity = signatureScreen();
        select(activity, R.id.history_menu);
        // With nothing signed yet the list stays empty, and the not-found text carries the
        // backend's message.
        waitUntil(() -> isShown(activity, R.id.not_found_tv));
        assertEquals("No signed transactions yet", ((TextView) activity.findViewById(R.id.not_found_tv)).getText().toString());

        signed("TRX1001");
        signed("TRX1002");
        // Leaving and reselecting the history tab makes it fetch again, now finding the two signed
        // references.
        select(activity, R.id.home_menu);
        select(activity, R.id.history_menu);
        // The second row matches the second signing, so the list keeps the backend's order.
        View row = rows(activity, 2).getChildAt(1);
        String[] expected = {"Faisal Noor", "Amina Ali", "TRX1002", "2026-12-03", "Cash pickup", "Paid"};
        int[] ids = {R.id.history_sender_tv, R.id.history_receiver_tv, R.id.history_ref_no_tv,
                R.id.history_date_tv, R.id.history_type_tv, R.id.history_status};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void rowIconOpensItsReceiptAndBackReturnsToSigning() throws Exception {
        signed("TRX1001");
        MainActivity activity = signatureScreen();
        select(activity, R.id.history_menu);
        click(rows(activity, 1).getChildAt(0).findViewById(R.id.pdf_view_icon));
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof PDFFragment);
        // The receipt lands under the app's external files folder as
        // Example_Signature/<reference>.pdf, and the adapter's static uri maps it through the
        // provider's example_signature root.
        File pdf = new File(activity.getExternalFilesDir(null), "Example_Signature/TRX1001.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals("content://com.draretec.signatureapp1.provider/example_signature/TRX1001.pdf", HistoryAdapter.uri.toString());

        // Back from the receipt returns to FragmentSignature, not to the history tab it was opened
        // from.
        activity.onBackPressed();
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof FragmentSignature);
    }

    @Test
    public void rowOfAnUnsignedReferenceShowsTheServersError() throws Exception {
        MainActivity activity = signatureScreen();
        select(activity, R.id.history_menu);
        waitUntil(() -> isShown(activity, R.id.not_found_tv));
        RecyclerView recycler = activity.findViewById(R.id.recycler_history);
        // Swaps in a hand-made row for a reference that was never signed, so its receipt request
        // fails and the backend's error alert shows.
        recycler.setAdapter(new HistoryAdapter(Collections.singletonList(
                new History("TRX1003", "2026-12-05", "Remittance", "Pending", "Layla Yusuf", "Omar Ahmed")), activity));
        // The list stays hidden while it is empty, and rows() waits for it to be shown.
        recycler.setVisibility(View.VISIBLE);
        click(rows(activity, 1).getChildAt(0).findViewById(R.id.pdf_view_icon));
        assertEquals("No signed receipt for reference TRX1003", waitForAlert().getContentText());
    }

    @Test
    public void backOnTheSignatureScreenWarnsThenLeavesWithinTwoSeconds() throws Exception {
        MainActivity activity = signatureScreen();
        // The first back only warns; a second one within the two-second window starts the home
        // screen and finishes the activity.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }
}
