/*
 * Shows the signature history for the mobile number held in MainActivity.mobile.
 * FragmentRegistration.validateForm is where that number is set. Once the base class has bound the
 * views, onViewCreated sets up a vertical list and sends one history request. The callback hides
 * the loading splash and then does one of three things by status: fill the list with a
 * HistoryAdapter, show the not-found panel with the server's message, or show an error dialog. An
 * HTTP error, an empty body or a network failure only produces a toast, and the splash stays up.
 */
package com.draretec.signatureapp1.ui.fragments.access_screens;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.constants.Constants;
import com.draretec.signatureapp1.helpers.ToastHelper;
import com.draretec.signatureapp1.rest.ServiceGenerator;
import com.draretec.signatureapp1.rest.entity.History;
import com.draretec.signatureapp1.rest.request.CommonREQ;
import com.draretec.signatureapp1.rest.request.JsonParamRE;
import com.draretec.signatureapp1.rest.response.CommonRES;
import com.draretec.signatureapp1.rest.response.Details;
import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.adapter.HistoryAdapter;
import com.draretec.signatureapp1.ui.dialogs.ProgressDialogHelper;
import com.draretec.signatureapp1.ui.fragments.BaseFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHistory extends BaseFragment {

    public static String fullName, prefix, mobile;

    @BindView(R.id.recycler_history)
    RecyclerView recycler_history;
    @BindView(R.id.splash_fr_history)
    RelativeLayout splash_fr_history;
    @BindView(R.id.no_found_container)
    RelativeLayout no_found_container;
    @BindView(R.id.not_found_tv)
    TextView not_found_tv;

    /**
     * A new adapter is built from the returned list on each successful response, replacing any
     * earlier one.
     */
    private HistoryAdapter historyAdapter = null;

    public static FragmentHistory getInstance() {
        return new FragmentHistory();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fixed size lets RecyclerView skip re-measuring itself when item content changes.
        recycler_history.setHasFixedSize(true);
        recycler_history.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs each time the view is created, so the history is fetched again whenever this screen
        // is rebuilt.
        getSignatureHistory();

    }

    private void getSignatureHistory() {
        ProgressDialogHelper.showProgressDialog(getContext());
        CommonREQ commonREQ = CommonREQ.getInstance();
        JsonParamRE jsonParamRE = JsonParamRE.getInstance();
        // Only the number is set on the request parameters, and it is taken from MainActivity's
        // static field at call time.
        jsonParamRE.setMobile(MainActivity.mobile);
        commonREQ.setJsonParam(jsonParamRE);
        ServiceGenerator.getInstance().getApi().getsignaturehistory(commonREQ).enqueue(new Callback<CommonRES>() {
            @Override
            public void onResponse(Call<CommonRES> call, @NonNull Response<CommonRES> response) {
                // The progress dialog is hidden in both callbacks. A response that is not
                // successful gets the "API Error" toast.
                ProgressDialogHelper.hideProgressDialog();
                if (response.isSuccessful()) {
                    CommonRES commonRES = response.body();
                    if (commonRES != null) {
                        Details details = commonRES.getD();
                        // The splash is hidden for any parsed body, before the status is checked,
                        // so all three branches below reveal their own content.
                        splash_fr_history.setVisibility(View.GONE);
                        // Status is compared with Constants codes: SUCCESS fills the list,
                        // NOT_FOUND shows the panel, and any other status shows an error dialog.
                        if (details.getStatus().equals(Constants.SUCCESS_CODE)) {
                            List<History> list = details.getHistory();
                            historyAdapter = new HistoryAdapter(list, getContext());
                            recycler_history.setAdapter(historyAdapter);
                            no_found_container.setVisibility(View.GONE);
                            recycler_history.setVisibility(View.VISIBLE);
                        } else if (details.getStatus().equals(Constants.NOT_FOUND_CODE)){
                            no_found_container.setVisibility(View.VISIBLE);
                            not_found_tv.setText(details.getStatusmessage());
                        }else {
                            // The dialog shows the server's status message as its content.
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                            sweetAlertDialog.setTitleText("Error..!");
                            sweetAlertDialog.setContentText(details.getStatusmessage());
                            sweetAlertDialog.show();
                        }
                    } else {
                        ToastHelper.show("API Error");
                    }
                } else {
                    ToastHelper.show("API Error");
                }
            }

            @Override
            public void onFailure(Call<CommonRES> call, Throwable t) {
                ProgressDialogHelper.hideProgressDialog();
                ToastHelper.show("API Error");
            }
        });


    }

    @Override
    protected int getFragmentLayout() {
        return R.layout._fragment_history;
    }


}
