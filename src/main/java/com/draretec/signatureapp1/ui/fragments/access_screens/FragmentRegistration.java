/*
 * Registration screen that first finds the device's country and dialing prefix, then registers the
 * user and opens OTP verification. On view creation it chains two lookups: the public IP details,
 * then a country-to-prefix table. The table entry for the reported country code fills the prefix
 * label before the form is revealed. Pressing register validates the form and stores the name,
 * prefix and full mobile number in static fields and MainActivity.mobile. It then posts the
 * registration together with the stored IP details, and a success status opens the OTP bottom
 * sheet. SignatureRegister reads detailsRE, which only a successful IP lookup sets.
 */
package com.draretec.signatureapp1.ui.fragments.access_screens;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.constants.Constants;
import com.draretec.signatureapp1.helpers.ToastHelper;
import com.draretec.signatureapp1.rest.ServiceGenerator;
import com.draretec.signatureapp1.rest.entity.IPAddressDetailsRE;
import com.draretec.signatureapp1.rest.request.CommonREQ;
import com.draretec.signatureapp1.rest.request.JsonParamRE;
import com.draretec.signatureapp1.rest.response.CommonRES;
import com.draretec.signatureapp1.rest.response.Details;
import com.draretec.signatureapp1.rest.services.GetIPDetails;
import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.dialogs.ModalBottomSheetVerifyOTP;
import com.draretec.signatureapp1.ui.dialogs.ProgressDialogHelper;
import com.draretec.signatureapp1.ui.fragments.BaseFragment;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentRegistration extends BaseFragment implements ModalBottomSheetVerifyOTP.ActionListener {

    /**
     * Static, so the values outlive this fragment. validateForm overwrites all three on every
     * press, and getCountryPrefix also sets prefix.
     */
    public static String fullName, prefix, mobile;
    /**
     * Written by the IP lookup callback and read by SignatureRegister for city, country code,
     * timezone, IP and region.
     */
    public static IPAddressDetailsRE detailsRE;

    @BindView(R.id.prefix_tv)
    TextView prefix_tv;

    @BindView(R.id.full_name_et)
    EditText full_name_et;
    @BindView(R.id.mobile_et)
    EditText mobile_et;

    @BindView(R.id.splash_rl)
    RelativeLayout splash_rl;
    @BindView(R.id.register_ln)
    RelativeLayout register_ln;

    /**
     * Holds the most recently shown OTP sheet, with this fragment as its listener.
     */
    private ModalBottomSheetVerifyOTP modalPin;


    public static FragmentRegistration getInstance() {
        return new FragmentRegistration();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getIpAddressDetails();
    }

    @OnClick(R.id.register_btn)
    void register_btn() {
        // Registration is sent only when both fields pass validation.
        if (validateForm()) {
            SignatureRegister();
        }
    }

    private boolean validateForm() {
        fullName = full_name_et.getText().toString();
        prefix = prefix_tv.getText().toString();
        // The full number is the prefix label text followed by the typed digits. For example, "+1"
        // and "5550100" give "+15550100".
        mobile = prefix + mobile_et.getText().toString();
        // Written before any check, so MainActivity.mobile changes even when validation then
        // fails.
        MainActivity.mobile = mobile;
        // The name is checked first, and only the first empty field gets focus and an error.
        // Whitespace-only input counts as filled.
        if (fullName.isEmpty()) {
            full_name_et.requestFocus();
            full_name_et.setError("Enter name");
            return false;
        } else if (mobile_et.getText().toString().isEmpty()) {
            mobile_et.requestFocus();
            mobile_et.setError("Enter mobile");
            return false;
        }
        return true;
    }

    private void showVerifyOTPDialog() {
        modalPin = new ModalBottomSheetVerifyOTP();
        modalPin.setActionListener(this);
        // requireContext throws when the fragment is detached, and the cast needs the host context
        // to be a FragmentActivity.
        modalPin.show(((FragmentActivity) requireContext()).getSupportFragmentManager(), "OTPModalView");
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout._fragment_registration;
    }

    @Override
    public void onButtonClick(int buttonIndex) {

    }

    private void getIpAddressDetails() {
        ProgressDialogHelper.showProgressDialog(getContext());
        // The base URL is switched before each lookup. The prefix lookup starts only from this
        // call's success path, so the two switches happen one after the other.
        GetIPDetails.changeApiBaseUrl("http://ip-api.com/");
        GetIPDetails.getInstance().getApi().ipAddressJson().enqueue(new Callback<IPAddressDetailsRE>() {
            @Override
            public void onResponse(Call<IPAddressDetailsRE> call, Response<IPAddressDetailsRE> response) {

                // An HTTP error has no body: it is reported like a failure. Otherwise the progress
                // dialog is hidden only after the second call.
                if (!response.isSuccessful() || response.body() == null) {
                    ProgressDialogHelper.hideProgressDialog();
                    ToastHelper.show(response.message());
                    return;
                }
                // Stored statically so that SignatureRegister can read the IP details later.
                detailsRE = response.body();
                // The progress dialog is still showing here, and getCountryPrefix hides it in both
                // of its callbacks.
                getCountryPrefix(detailsRE.getCountryCode());

            }

            @Override
            public void onFailure(Call<IPAddressDetailsRE> call, Throwable t) {
                ProgressDialogHelper.hideProgressDialog();
                ToastHelper.show(t.getMessage());
            }
        });
    }

    private void getCountryPrefix(String countryCode) {
        GetIPDetails.changeApiBaseUrl("http://country.io/");
        // The country code is not sent. The whole table is fetched and the code is looked up
        // locally.
        GetIPDetails.getInstance().getApi().GetPrefix().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ProgressDialogHelper.hideProgressDialog();
                if (response.isSuccessful()) {
                    String jsonResponse = "";
                    try {
                        // If reading fails, jsonResponse stays empty; JSONObject then throws
                        // JSONException and the map stays empty.
                        jsonResponse = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // When the table has no entry for the code, the prefix label keeps its layout
                    // text and the form is still revealed.
                    Hashtable<String, String> map = jsonStringToHT(jsonResponse);
                    if (map.containsKey(countryCode)) {
                        prefix = map.get(countryCode);
                        prefix_tv.setText(prefix);
                    }
                    splash_rl.setVisibility(View.GONE);
                    register_ln.setVisibility(View.VISIBLE);
                } else {
                    // On an HTTP error only a toast appears, and the splash stays visible while
                    // the form stays hidden.
                    ToastHelper.show(response.message());
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ProgressDialogHelper.hideProgressDialog();
                ToastHelper.show(t.getMessage());
            }
        });
    }

    /**
     * Copies each top-level key of a JSON object into a table, with getString turning values such
     * as numbers into text. A JSONException stops the copying, and the table built so far is
     * returned, which is empty when the text does not parse at all.
     */
    public static Hashtable<String, String> jsonStringToHT(String result) {
        Hashtable<String, String> ht = new Hashtable<String, String>();
        try {
            JSONObject json = new JSONObject(result);
            @SuppressWarnings("unchecked")
            Iterator<String> ite = json.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                ht.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ht;
    }

    /**
     * Builds the request from the stored IP details and the validated name and mobile, then posts
     * it.
     */
    private void SignatureRegister() {
        ProgressDialogHelper.showProgressDialog(getContext());
        CommonREQ commonREQ = CommonREQ.getInstance();
        JsonParamRE jsonParam = JsonParamRE.getInstance();
        jsonParam.setDeviceid(MainActivity.DEVICE_ID);
        jsonParam.setCity(detailsRE.getCity());
        jsonParam.setCountrycode(detailsRE.getCountryCode());
        jsonParam.setMobile(mobile);
        jsonParam.setName(fullName);
        jsonParam.setTimezone(detailsRE.getTimezone());
        jsonParam.setFcmid("Test FcmId");
        jsonParam.setIpaddress(detailsRE.getQuery());
        jsonParam.setRegionname(detailsRE.getRegionName());
        commonREQ.setJsonParam(jsonParam);
        ServiceGenerator.getInstance().getApi().SignatureRegister(commonREQ)
                .enqueue(new Callback<CommonRES>() {
                    @Override
                    public void onResponse(Call<CommonRES> call, @NonNull Response<CommonRES> response) {
                        ProgressDialogHelper.hideProgressDialog();
                        if (response.isSuccessful()) {
                            CommonRES commonRES = response.body();
                            if (commonRES != null) {
                                Details details = commonRES.getD();
                                // A success status opens the OTP sheet, and any other status shows
                                // the server's message in an error dialog.
                                if (details.getStatus().equals(Constants.SUCCESS_CODE)) {
                                    showVerifyOTPDialog();
                                } else {
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                                    sweetAlertDialog.setTitleText("Error..!");
                                    sweetAlertDialog.setContentText(details.getStatusmessage());
                                    sweetAlertDialog.show();
                                }
                            } else {
                                ToastHelper.show("API Error");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonRES> call, Throwable t) {
                        ProgressDialogHelper.hideProgressDialog();
                        ToastHelper.show("API Error");
                    }
                });
    }
}
