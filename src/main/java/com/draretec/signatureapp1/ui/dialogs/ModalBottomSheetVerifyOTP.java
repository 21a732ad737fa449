/*
 * Bottom sheet that collects a four-digit code, one digit per field, and posts it with the
 * registration details to the OTP verification endpoint. On view creation the fields are bound and
 * then chained, so that entering a character in one field clears, enables and focuses the next.
 * The keyboard is also forced open. The button re-reads the fields into otpNumber, rejects fewer
 * than four characters, and only then sends the request. The request also reads the static details
 * held by FragmentRegistration. A success reply shows a dialog whose confirm button starts
 * UserActivity, and a failure shows the server's message or a toast.
 */
package com.draretec.signatureapp1.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.constants.Constants;
import com.draretec.signatureapp1.helpers.ToastHelper;
import com.draretec.signatureapp1.rest.ServiceGenerator;
import com.draretec.signatureapp1.rest.request.CommonREQ;
import com.draretec.signatureapp1.rest.request.JsonParamRE;
import com.draretec.signatureapp1.rest.response.CommonRES;
import com.draretec.signatureapp1.rest.response.Details;
import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.activites.UserActivity;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentRegistration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModalBottomSheetVerifyOTP extends BottomSheetDialogFragment {

    /**
     * Bound in setUp, so they are null until onViewCreated runs.
     */
    private LinearLayout create_pin_btn, modal_container;
    private EditText number_one, number_two, number_three, number_four;
    /**
     * Written only by field four's watcher, which assembles them into otpNumber.
     */
    private String nOne, nTwo, nThree, nFour;

    /**
     * Assembled when the fourth field receives a character, and again from the fields by
     * validateOTP, which rejects submission until all four hold a digit.
     */
    private String otpNumber = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created, so the theme applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.modal_create_pin_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUp must come first: it binds the fields that requestFocusWithEditTexts disables and
        // watches.
        setUp(view);
        requestFocusWithEditTexts();

        // Forces the soft keyboard open for this sheet's window, not the host activity's, keeping
        // the sheet theme's adjustResize.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public interface ActionListener {
        void onButtonClick(int buttonId);
    }

    private ActionListener actionListener;

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void setUp(View view) {
        create_pin_btn = view.findViewById(R.id.create_pin_btn);
        modal_container = view.findViewById(R.id.modal_container);
        number_one = view.findViewById(R.id.number_one);
        number_two = view.findViewById(R.id.number_two);
        number_three = view.findViewById(R.id.number_three);
        number_four = view.findViewById(R.id.number_four);

        setClickListeners();

    }

    private void setClickListeners() {
        create_pin_btn.setOnClickListener(view -> {
            // Validation runs first, and the network call is made only when all four characters
            // are present.
            boolean isValidate = validateOTP();
            if (isValidate)
                SignatureVerifyOTP();
        });

    }

    /**
     * Re-reads the fields, so digits edited after the code was assembled are picked up.
     */
    private boolean validateOTP() {
        otpNumber = number_one.getText().toString() + number_two.getText().toString()
                + number_three.getText().toString() + number_four.getText().toString();
        // E.g. fields "1", "2", "" and "" give "12", length 2, so the alert is shown and false is
        // returned.
        if (otpNumber.length() < 4) {
            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getString(R.string.fail))
                    .setContentText("Enter your PIN number")
                    .show();
        } else
            return true;

        // Reached only after the alert, so a false result means the user was already told.
        return false;
    }

    // each digit field is enabled and focused once the previous one receives a character
    private void requestFocusWithEditTexts() {
        // Only field one starts enabled, so the digits can only be entered left to right.
        number_two.setEnabled(false);
        number_three.setEnabled(false);
        number_four.setEnabled(false);
        number_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count is the number of characters just inserted, so a single typed character
                // advances, while a deletion (count 0) or a multi-character paste does not.
                if (count == 1) {
                    // Clearing first removes a digit left from an earlier pass; the setText("")
                    // fires that field's own watchers with count 0, so it does not cascade
                    // forward.
                    number_two.setText("");
                    number_two.setEnabled(true);
                    number_two.requestFocus();
                    number_two.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            if (count == 1) {
                                number_three.setText("");
                                number_three.setEnabled(true);
                                number_three.requestFocus();
                                number_three.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                        if (count == 1) {
                                            number_four.setText("");
                                            number_four.setEnabled(true);
                                            number_four.requestFocus();
                                            number_four.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                                    // A character entering the last field completes the
                                                    // code, so the four values are read together here.
                                                    if (count == 1) {
                                                        nOne = number_one.getText().toString();
                                                        nTwo = number_two.getText().toString();
                                                        nThree = number_three.getText().toString();
                                                        nFour = number_four.getText().toString();
                                                        // Example: digits 1, 2, 3, 4 give "1234"; the code
                                                        // is built here, on a character entering field four,
                                                        // and again by validateOTP.
                                                        otpNumber = nOne + nTwo + nThree + nFour;
                                                    }
                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        number_one.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });

    }

    private void SignatureVerifyOTP() {
        // Kept for the answer, which may come after the sheet is dismissed.
        Context context = requireContext();
        ProgressDialogHelper.showProgressDialog(getContext());
        CommonREQ commonREQ = CommonREQ.getInstance();
        JsonParamRE jsonParamRE = JsonParamRE.getInstance();

        jsonParamRE.setDeviceid(MainActivity.DEVICE_ID);
        // Precondition: FragmentRegistration's static detailsRE, mobile and fullName must be set
        // by the registration screen before the button is pressed; a null detailsRE throws here,
        // before any request is sent.
        jsonParamRE.setCity(FragmentRegistration.detailsRE.getCity());
        jsonParamRE.setCountrycode(FragmentRegistration.detailsRE.getCountryCode());
        jsonParamRE.setMobile(FragmentRegistration.mobile);
        jsonParamRE.setName(FragmentRegistration.fullName);
        jsonParamRE.setTimezone(FragmentRegistration.detailsRE.getTimezone());
        jsonParamRE.setFcmid("Test FcmId");
        jsonParamRE.setIpaddress(FragmentRegistration.detailsRE.getQuery());
        jsonParamRE.setRegionname(FragmentRegistration.detailsRE.getRegionName());
        // This is the value validateOTP has just rebuilt from the fields, not only the one built
        // by field four's watcher.
        jsonParamRE.setOtp(otpNumber);
        commonREQ.setJsonParam(jsonParamRE);


        // Asynchronous; the callbacks run on the main thread after the reply, possibly once the
        // sheet is gone, which is why the captured context is used below.
        ServiceGenerator.getInstance().getApi().SignatureVerifyOTP(commonREQ).enqueue(new Callback<CommonRES>() {

            @Override
            public void onResponse(@NonNull Call<CommonRES> call, @NonNull Response<CommonRES> response) {
                //handle response here
                ProgressDialogHelper.hideProgressDialog();
                // A non-2xx reply or an empty body toasts "API Error"; a status other than
                // SUCCESS_CODE shows the server's status message in an error dialog.
                if (response.isSuccessful()) {
                    CommonRES responseData = response.body();
                    if (responseData != null) {
                        Details details = responseData.getD();
                        if (details.getStatus().equals(Constants.SUCCESS_CODE)) {
                            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Success")
                                    .setContentText(details.getStatusmessage())
                                    .setConfirmClickListener(dialog -> {
                                        // Starts UserActivity from the context captured before the
                                        // call, which still works if this fragment is detached by
                                        // then.
                                        Intent intent = new Intent(context, UserActivity.class);
                                        context.startActivity(intent);
                                    })
                                    .show();
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error..!")
                                    .setContentText(details.getStatusmessage())
                                    .show();
                        }
                    } else {
                        ToastHelper.show("API Error");
                    }
                } else {
                    ToastHelper.show("API Error");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonRES> call, @NonNull Throwable t) {
                //handle failure here
                ProgressDialogHelper.hideProgressDialog();
                ToastHelper.show("API Error");
            }
        });
    }
}
