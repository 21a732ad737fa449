package com.draretec.signatureapp1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.activites.UserActivity;
import com.draretec.signatureapp1.ui.fragments.BaseFragment;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentSignature;
import com.draretec.signatureapp1.ui.fragments.access_screens.PDFFragment;
import com.kyanogen.signatureview.SignatureView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lookup, signature, submit, receipt, PDF screen and sharing. */
public class SignatureTest extends AppTestBase {

    /**
     * Waits for both the fragment and its view, because the fragment's widgets are looked up
     * through the activity and are not there until the fragment's view exists.
     */
    private MainActivity signatureScreen() throws InterruptedException {
        MainActivity activity = launch(REGISTERED);
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof FragmentSignature
                && shown(activity, R.id.main_screens_holder).getView() != null);
        return activity;
    }

    private static void lookUp(Activity activity, String reference) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.trans_id)).setText(reference);
        click(activity.findViewById(R.id.get_trans_btn));
        // An empty reference ends in a field error with no answer, so neither the details nor an
        // alert would ever appear to end the wait.
        if (!reference.isEmpty()) {
            // Either outcome ends the wait: the details for a found reference, or an alert such as
            // the not-found message.
            waitUntil(() -> activity.findViewById(R.id.details_container).getVisibility() == View.VISIBLE || sweetAlert() != null);
        }
    }

    private static Dialog openSignatureDialog(Activity activity) {
        click(activity.findViewById(R.id.signature_container));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * One stroke: down at (10,10), move to (60,40) and up at (90,20), at 0, 10 and 20 ms. It is
     * dispatched to the view directly, which leaves the signature non-empty.
     */
    private static void draw(SignatureView view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    private static void sign(Activity activity) {
        Dialog dialog = openSignatureDialog(activity);
        draw(dialog.findViewById(R.id.signature_view));
        click(dialog.findViewById(R.id.save_btn));
    }

    private static void signAndSubmit(Activity activity) throws InterruptedException {
        sign(activity);
        click(activity.findViewById(R.id.submit_btn));
        // Waits for the title "Success" in particular, since a different alert could be showing
        // first.
        waitUntil(() -> sweetAlert() != null && "Success".equals(sweetAlert().getTitleText()));
        confirm(sweetAlert());
    }

    private static void fetchReceipt(Activity activity, String reference) {
        click(activity.findViewById(R.id.get_receipt_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ref_no)).setText(reference);
        // Does not wait, so each caller waits for its own outcome: a toast, an alert or the PDF
        // screen.
        click(dialog.findViewById(R.id.get_pdf_btn));
    }

    private static void assertReceipt(File file, String reference) throws Exception {
        try (PDDocument document = Loader.loadPDF(file)) {
            // The receipt's heading is "Signed receipt " plus the reference, so finding that text
            // shows the file is the receipt for that reference.
            assertTrue(new PDFTextStripper().getText(document).contains("Signed receipt " + reference));
        }
    }

    @Test
    public void lookupValidatesShowsRowsAndHidesThemOnEdit() throws Exception {
        MainActivity activity = signatureScreen();
        EditText reference = activity.findViewById(R.id.trans_id);
        // An empty reference is refused on the field itself, with the error shown on the EditText.
        lookUp(activity, "");
        assertEquals("Enter Reference Number", reference.getError().toString());

        // TRX0000 is not in the seeded data, so the backend's not-found message appears word for
        // word in the alert.
        lookUp(activity, "TRX0000");
        assertEquals("No transaction found for reference TRX0000", sweetAlert().getContentText());
        sweetAlert().dismiss();

        lookUp(activity, "TRX1001");
        // Five rows are expected for TRX1001 in the seeded data.
        assertEquals(5, ((android.view.ViewGroup) activity.findViewById(R.id.items_holder)).getChildCount());
        // A found transaction swaps the lookup button for the submit button.
        assertEquals(View.GONE, activity.findViewById(R.id.get_trans_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit_btn).getVisibility());

        // The reference becomes TRX10019. The edit alone, with no new lookup, hides the details
        // and swaps the buttons back.
        reference.append("9");
        assertEquals(View.GONE, activity.findViewById(R.id.details_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.get_trans_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.submit_btn).getVisibility());
    }

    @Test
    public void signatureDialogDrawsClearsCancelsAndOnlyADrawingSigns() throws Exception {
        MainActivity activity = signatureScreen();
        lookUp(activity, "TRX1001");
        ImageView image = activity.findViewById(R.id.iv_signature);

        Dialog dialog = openSignatureDialog(activity);
        SignatureView view = dialog.findViewById(R.id.signature_view);
        draw(view);
        assertFalse(view.isBitmapEmpty());
        click(dialog.findViewById(R.id.clear_btn));
        assertTrue(view.isBitmapEmpty());
        // Saving an empty canvas still closes the dialog but sets no image, so the submit that
        // follows is refused with "Please make sign".
        click(dialog.findViewById(R.id.save_btn));
        assertFalse(dialog.isShowing());
        assertNull(image.getDrawable());
        click(activity.findViewById(R.id.submit_btn));
        assertEquals("Please make sign", waitForAlert().getContentText());
        sweetAlert().dismiss();

        dialog = openSignatureDialog(activity);
        draw(dialog.findViewById(R.id.signature_view));
        // Cancel throws away the strokes just drawn, so the image stays empty.
        click(dialog.findViewById(R.id.cancel_btn));
        assertFalse(dialog.isShowing());
        assertNull(image.getDrawable());

        // The receipt button stays disabled until a submit has succeeded.
        assertFalse(activity.findViewById(R.id.get_receipt_btn).isEnabled());
        signAndSubmit(activity);
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_signature).getVisibility());
        assertTrue(activity.findViewById(R.id.get_receipt_btn).isEnabled());
    }

    @Test
    public void receiptOpensThePdfScreenAndSharesIt() throws Exception {
        MainActivity activity = signatureScreen();
        lookUp(activity, "TRX1001");
        signAndSubmit(activity);

        // An empty reference makes the backend throw BadRequest, which the server answers with
        // HTTP 400; the app shows that failure as the "Server not reaching..!" toast.
        fetchReceipt(activity, "");
        waitUntil(() -> "Server not reaching..!".equals(ShadowToast.getTextOfLatestToast()));
        // TRX1001 was signed above, so the answer carries a PDF and the app moves to the PDF
        // screen.
        fetchReceipt(activity, "TRX1001");
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof PDFFragment);

        File pdf = new File(activity.getExternalFilesDir(null), "Draretec_Signature/TRX1001.pdf");
        assertReceipt(pdf, "TRX1001");
        // The content URI of the saved file is kept in a static field of BaseFragment; its
        // authority and path are checked exactly.
        Uri uri = BaseFragment.uri;
        assertEquals("content://com.draretec.signatureapp1.provider/draretec_signature/TRX1001.pdf", uri.toString());

        click(activity.findViewById(R.id.share_pdf_btn));
        // Sharing starts a chooser that wraps an ACTION_SEND of type application/pdf, carrying the
        // same URI as its stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void unsignedReceiptWarnsAndAnUnknownReferenceIsRefused() throws Exception {
        MainActivity activity = signatureScreen();
        lookUp(activity, "TRX1002");
        signAndSubmit(activity);

        // TRX1003 has not been signed in this test, so the backend's status "001" message is
        // shown.
        fetchReceipt(activity, "TRX1003");
        assertEquals("No signed receipt for reference TRX1003", waitForAlert().getContentText());
        sweetAlert().dismiss();
        fetchReceipt(activity, "TRX9999");
        // TRX9999 is unknown; its alert is only dismissed, and its text is not checked.
        waitForAlert().dismiss();

        // the edited reference is what a later submit sends
        click(activity.findViewById(R.id.submit_btn));
        // The backend checks the reference before it decodes the signature, so an unknown
        // reference gives "Unknown reference TRX9999" even though the signature is valid.
        waitUntil(() -> "Unknown reference TRX9999".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void receiptOpensInUserActivityAlsoWhenItCameWhileStopped() throws Exception {
        // The MainActivity is not used after this; the flow runs in a separately built
        // UserActivity.
        signatureScreen();
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
        UserActivity activity = controller.get();
        lookUp(activity, "TRX1002");
        signAndSubmit(activity);
        fetchReceipt(activity, "TRX1002");
        // The receipt answer comes after onStop. The wait runs while the activity is stopped, so
        // the PDF screen has to be placed in user_screens_holder even when the answer arrives in
        // that state.
        controller.pause().stop();
        waitUntil(() -> shown(activity, R.id.user_screens_holder) instanceof PDFFragment);
        controller.start().resume();
        // After the restart, the PDF screen is still in place with its share button shown.
        assertTrue(isShown(activity, R.id.share_pdf_btn));
        assertReceipt(new File(activity.getExternalFilesDir(null), "Draretec_Signature/TRX1002.pdf"), "TRX1002");
    }

    @Test
    public void stoppedBackendFailsSubmitAndLookupWithApiError() throws Exception {
        MainActivity activity = signatureScreen();
        lookUp(activity, "TRX1001");
        sign(activity);
        standIns.stop();
        click(activity.findViewById(R.id.submit_btn));
        waitUntil(() -> "API Error".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the latest dialog must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) activity.findViewById(R.id.trans_id)).append("2");
        int toasts = ShadowToast.shownToastCount();
        click(activity.findViewById(R.id.get_trans_btn));
        // The test only needs some new toast after the failed lookup, so it counts toasts rather
        // than checking their text.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
