/*
 * Covers the registration form and the OTP sheet against the StandIns backend, which records each
 * SMS it sends. openForm waits until the registration fragment shows its form. otpSheet finds the
 * sheet by its OTPModalView tag, and enterCode types one digit per field. The tests walk field
 * validation, a too-short mobile, the SMS sent on success, wrong, partial and correct codes, an
 * answer that arrives after the sheet closed, a stopped backend, and HTTP errors from the location
 * lookup.
 */
package com.draretec.signatureapp1;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.activites.UserActivity;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentRegistration;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentSignature;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registration form and OTP verification. */
public class RegistrationTest extends AppTestBase {

    private MainActivity openForm(String deviceId) throws InterruptedException {
        MainActivity activity = launch(deviceId);
        waitUntil(() -> shown(activity, R.id.main_screens_holder) instanceof FragmentRegistration
                && activity.findViewById(R.id.register_ln).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static DialogFragment otpSheet(MainActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OTPModalView");
    }

    private static void enterCode(View sheet, String code) {
        int[] fields = {R.id.number_one, R.id.number_two, R.id.number_three, R.id.number_four};
        // Needs a code of at least four characters; e.g. 4821 puts 4, 8, 2 and 1 into the four
        // fields in order.
        for (int i = 0; i < 4; i++) {
            ((EditText) sheet.findViewById(fields[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void formValidatesAndRegisterOpensTheOtpSheet() throws Exception {
        MainActivity activity = openForm("new-device-2");
        assertEquals("+252", ((TextView) activity.findViewById(R.id.prefix_tv)).getText().toString());
        EditText name = activity.findViewById(R.id.full_name_et);
        EditText mobile = activity.findViewById(R.id.mobile_et);
        View register = activity.findViewById(R.id.register_btn);

        // Checks run one at a time: an empty name stops at the name error before the mobile is
        // looked at.
        click(register);
        assertEquals("Enter name", name.getError().toString());
        name.setText("Amina Ali");
        click(register);
        assertEquals("Enter mobile", mobile.getError().toString());

        // Two digits get past the field checks but end in an error alert, and no OTP sheet opens.
        mobile.setText("12");
        click(register);
        SweetAlertDialog error = waitForAlert();
        assertEquals("Name, a valid mobile number and the device id are required", error.getContentText());
        error.dismiss();
        assertNull(otpSheet(activity));

        mobile.setText("61555123");
        click(register);
        waitUntil(() -> otpSheet(activity) != null);
        // The SMS text ends in the four-digit code, so stripping those digits leaves a fixed text;
        // the mobile in it is the +252 prefix joined to the typed number.
        assertEquals("SMS to +25261555123: your verification code is ",
                standIns.backend().sentSms().get(0).replaceAll("\\d{4}$", ""));
    }

    @Test
    public void otpSheetChecksTheCodeAndOpensUserActivity() throws Exception {
        MainActivity activity = openForm("new-device-3");
        ((EditText) activity.findViewById(R.id.full_name_et)).setText("Omar Ahmed");
        ((EditText) activity.findViewById(R.id.mobile_et)).setText("61555999");
        click(activity.findViewById(R.id.register_btn));
        // Also waits for the sheet's view, because the fragment can be found before its view
        // exists.
        waitUntil(() -> otpSheet(activity) != null && otpSheet(activity).getView() != null);
        View sheet = otpSheet(activity).getView();
        View verify = sheet.findViewById(R.id.create_pin_btn);

        click(verify);
        assertEquals("Enter your PIN number", waitForAlert().getContentText());
        sweetAlert().dismiss();

        List<String> sms = standIns.backend().sentSms();
        // Takes the four digits at the end of the latest SMS. The wrong code is 0000, or 1111 when
        // the real code is 0000, so it never matches.
        String code = sms.get(sms.size() - 1).replaceAll(".*(\\d{4})$", "$1");
        enterCode(sheet, code.equals("0000") ? "1111" : "0000");
        click(verify);
        waitUntil(() -> sweetAlert() != null && "Error..!".equals(sweetAlert().getTitleText()));
        assertEquals("The verification code is not correct", sweetAlert().getContentText());
        sweetAlert().dismiss();

        // a retyped first digit asks for the rest again, not the code assembled before
        enterCode(sheet, code);
        ((EditText) sheet.findViewById(R.id.number_one)).setText(code.startsWith("1") ? "2" : "1");
        click(verify);
        assertEquals("Enter your PIN number", waitForAlert().getContentText());
        sweetAlert().dismiss();

        // the answer still comes when the sheet is dismissed while it is on its way
        enterCode(sheet, code);
        // performClick without idling leaves the request in flight while the sheet is dismissed
        // and that transaction is run.
        verify.performClick();
        otpSheet(activity).dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> sweetAlert() != null && "Success".equals(sweetAlert().getTitleText()));
        // Confirming the success alert is what starts the next activity, read back from the
        // shadow's started intents.
        confirm(sweetAlert());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());

        // A new launch with the same id now passes the device check, showing the registration was
        // stored with the full mobile.
        MainActivity again = launch("new-device-3");
        waitUntil(() -> shown(again, R.id.main_screens_holder) instanceof FragmentSignature);
        assertEquals("+25261555999", MainActivity.mobile);
    }

    @Test
    public void stoppedBackendGivesApiError() throws Exception {
        MainActivity activity = openForm("new-device-4");
        ((EditText) activity.findViewById(R.id.full_name_et)).setText("Omar Ahmed");
        ((EditText) activity.findViewById(R.id.mobile_et)).setText("61555999");
        // Stopping the servers before the tap makes the register request fail to connect.
        standIns.stop();
        click(activity.findViewById(R.id.register_btn));
        waitUntil(() -> "API Error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lookupHttpErrorsAreReported() throws Exception {
        // Pointing http.proxyPort at a local server makes it answer the lookups, here with 503 for
        // every path, whose reason phrase the toast shows.
        System.setProperty("http.proxyPort", String.valueOf(server(path -> 503, "{}")));
        launch("new-device-5");
        waitUntil(() -> "Service Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // This server answers /json with a country code and every other path with 404, so the
        // first lookup succeeds and the next fails with Not Found.
        System.setProperty("http.proxyPort", String.valueOf(server(path -> path.equals("/json") ? 200 : 404, "{\"countryCode\":\"SO\"}")));
        launch("new-device-6");
        waitUntil(() -> "Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
