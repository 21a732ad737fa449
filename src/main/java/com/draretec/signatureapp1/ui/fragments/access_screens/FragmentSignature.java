/*
 * Runs a three-step flow on one screen. First it looks up a transaction by the reference typed
 * into trans_id, then it captures and posts a drawn signature, then it fetches the signed receipt
 * as a PDF. Each step is a Retrofit call built from a CommonREQ wrapping a JsonParamRE that
 * carries the static MainActivity.mobile value, shown behind ProgressDialogHelper and answered
 * with dialogs or toasts. State passes between steps through fields: getDetails stores the
 * server's refNo, the signature dialog fills bitmap, signBase64 and isSigned, and postSignature
 * and GetSignedReceipt read them back. Button visibility marks the stage, swapping get_trans_btn
 * for submit_btn once details load and back again on any edit.
 */
package com.draretec.signatureapp1.ui.fragments.access_screens;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kyanogen.signatureview.SignatureView;
import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.constants.Constants;
import com.draretec.signatureapp1.helpers.ToastHelper;
import com.draretec.signatureapp1.rest.ServiceGenerator;
import com.draretec.signatureapp1.rest.request.CommonREQ;
import com.draretec.signatureapp1.rest.request.JsonParamRE;
import com.draretec.signatureapp1.rest.response.CommonRES;
import com.draretec.signatureapp1.rest.response.Data;
import com.draretec.signatureapp1.rest.response.Details;
import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.adapter.DetailsAdapter;
import com.draretec.signatureapp1.ui.dialogs.ProgressDialogHelper;
import com.draretec.signatureapp1.ui.fragments.BaseFragment;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSignature extends BaseFragment {

    @BindView(R.id.details_container)
    LinearLayout details_container;

    @BindView(R.id.items_holder)
    LinearLayout items_holder;

    @BindView(R.id.signature_container)
    RelativeLayout receipt_container;

    @BindView(R.id.trans_id)
    EditText trans_id;

    @BindView(R.id.tv_signature)
    TextView tv_signature;

    @BindView(R.id.iv_signature)
    ImageView iv_signature;

    @BindView(R.id.get_trans_btn)
    AppCompatButton get_trans_btn;

    @BindView(R.id.submit_btn)
    AppCompatButton submit_btn;

    @BindView(R.id.get_receipt_btn)
    AppCompatButton get_receipt_btn;

    /**
     * Text of trans_id captured by validateForm; getDetails sends it as the lookup reference.
     */
    private String transactionID;
    /**
     * Reference number taken from the details response rather than from the typed text;
     * postSignature and GetSignedReceipt send it, and the PDF dialog can overwrite it.
     */
    private String refNo;
    private Bitmap bitmap;
    /**
     * Result of convertToBase64 on the last saved non-empty signature; postSignature sends it as
     * sig.
     */
    private String signBase64;
    /**
     * Gate read by submitSignature, set only by the save button of the signature dialog and reset
     * whenever a new view is created.
     */
    private boolean isSigned = false;

    public FragmentSignature() {
        // Default Constructor
    }

    public static FragmentSignature getInstance() {
        return new FragmentSignature();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout._fragment_signature;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment object can outlive its view, and a freshly created view shows no signature
        // image, so the flag is cleared to stop a submit based on an earlier view's signature.
        isSigned = false;

        editTextFocus();
    }

    private void editTextFocus() {
        trans_id.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, even of one character, hides the loaded details and submit_btn and
                // brings back get_trans_btn, so a signature can only be submitted after details
                // have been fetched again for the current text.
                details_container.setVisibility(View.GONE);

                get_trans_btn.setVisibility(View.VISIBLE);
                submit_btn.setVisibility(View.GONE);

            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    // Validating form
    private boolean validateForm() {
        transactionID = this.trans_id.getText().toString();
        // Only the empty string is rejected; whitespace-only text passes and is sent as the
        // reference.
        if (transactionID.isEmpty()) {
            this.trans_id.setError("Enter Reference Number");
            this.trans_id.requestFocus();
            return false;
        }
        return true;
    }

    @OnClick(R.id.get_trans_btn)
    void getTransactionReceipt(){
        if(validateForm()){
            // getDetails appends one row per returned item, so the rows of the previous lookup are
            // cleared first; without this a second lookup would stack both lists.
            items_holder.removeAllViews();
            getDetails();
        }
    }

    @OnClick(R.id.submit_btn)
    void submitSignature(){
        // isSigned is true only after a non-empty canvas was saved in showReceiptDialog; otherwise
        // an error dialog is shown and nothing is sent.
        if(isSigned){
            postSignature();
        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Error..!");
            pDialog.setContentText("Please make sign");
            pDialog.show();
        }

    }

    @OnClick(R.id.signature_container)
    void showReceiptDialog(){
        // A new dialog and SignatureView are built on every tap, so each opening starts from a
        // blank canvas.
        AppCompatDialog dialog = new AppCompatDialog( getContext() );
        dialog.setContentView( R.layout.receipt_dialog );

        SignatureView signature_view = dialog.findViewById( R.id.signature_view );
        TextView cancel_btn = dialog.findViewById( R.id.cancel_btn );
        TextView clear_btn = dialog.findViewById( R.id.clear_btn );
        TextView save_btn = dialog.findViewById( R.id.save_btn );

        cancel_btn.setOnClickListener( v -> dialog.dismiss() );
        clear_btn.setOnClickListener( v -> signature_view.clearCanvas() );
        save_btn.setOnClickListener( v -> {
            // Saving a drawn canvas shows the bitmap in place of the tv_signature hint and encodes
            // it once here, so postSignature only reuses signBase64. An empty canvas just clears
            // isSigned, leaving any earlier image and signBase64 in place while submitSignature
            // refuses to send.
            if ( !signature_view.isBitmapEmpty() ) {
                isSigned = true;
                bitmap = signature_view.getSignatureBitmap();
                tv_signature.setVisibility( View.GONE );
                iv_signature.setImageBitmap( bitmap );

                signBase64 = convertToBase64( bitmap );

            } else {
                isSigned = false;
            }

            dialog.dismiss();
        });
        dialog.show();
    }

    private void showPdfDialog(){
        AppCompatDialog dialog = new AppCompatDialog( getContext() );
        dialog.setContentView(R.layout.re_pdf_dialog);

        EditText et_ref_no = dialog.findViewById( R.id.et_ref_no );
        AppCompatButton get_pdf_btn = dialog.findViewById( R.id.get_pdf_btn );

        // Prefills the reference from the last details lookup; before any lookup refNo is null and
        // the field starts empty.
        et_ref_no.setText(refNo);

        get_pdf_btn.setOnClickListener( v -> {

            // The edited text replaces refNo for good, so a later postSignature also sends this
            // value instead of the one from the details response.
            refNo = et_ref_no.getText().toString();

            // The dialog is handed over so it is dismissed only when the receipt comes back with
            // status "000"; on any other outcome it stays open for another try.
            GetSignedReceipt( dialog );

        });

        dialog.show();
    }

    @OnClick(R.id.get_receipt_btn)
    void getPdf(){
        showPdfDialog();
    }

    private void  getDetails(){
        ProgressDialogHelper.showProgressDialog(getContext());
        CommonREQ commonREQ = new CommonREQ();

        JsonParamRE jsonParamRE = new JsonParamRE();
        // The typed reference is sent together with the static MainActivity.mobile value; the
        // server's reply, not this text, decides refNo.
        jsonParamRE.setRefno(transactionID);
        jsonParamRE.setMobile(MainActivity.mobile);
        commonREQ.setJsonParam(jsonParamRE);

        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, which is why they can touch views directly.
        Call<CommonRES> request = ServiceGenerator.getInstance().getApi().GetTransactionDetails(commonREQ);
        request.enqueue(new Callback<CommonRES>() {
            @Override
            public void onResponse(@NotNull Call<CommonRES> call, @NotNull Response<CommonRES> response) {
                ProgressDialogHelper.hideProgressDialog();
                // A non-2xx response only hides the progress dialog; nothing else is shown to the
                // user.
                if(response.isSuccessful()){

                    CommonRES commonRES = response.body();

                    if(commonRES != null) {
                        trans_id.clearFocus();
                        Details details = commonRES.getD();
                        // refNo is stored before the status is checked, so it is updated even when
                        // the status leads to a warning or an error dialog.
                        refNo = details.getReferenceno();
                        // Status "000" renders the rows, "001" shows the server's status message
                        // as a warning, and any other value shows it as an error.
                        if(details.getStatus().equals(Constants.SUCCESS_CODE)){
                            List<Data> details_list = details.getData();

                            // With a null list the status is accepted, but nothing becomes visible
                            // and the buttons stay as they were.
                            if(details_list != null){

                                for (Data data: details_list){
                                    items_holder.addView(getDetailsRow(data));
                                }

                                DetailsAdapter detailsAdapter = new DetailsAdapter(getContext(), details_list);
                                details_container.setVisibility(View.VISIBLE);

                                // This swap marks the details as loaded; the TextWatcher from
                                // editTextFocus swaps the buttons back on the next edit.
                                get_trans_btn.setVisibility(View.GONE);
                                submit_btn.setVisibility(View.VISIBLE);

                            }
                        } else if(details.getStatus().equals(Constants.NOT_FOUND_CODE)){
                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("Warning..!");
                            pDialog.setContentText(details.getStatusmessage());
                            pDialog.show();
                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("Error..!");
                            pDialog.setContentText(details.getStatusmessage());
                            pDialog.show();
                        }
                    } else {
                        ToastHelper.show("API Error");
                    }

                }
            }

            @Override
            public void onFailure(@NotNull Call<CommonRES> call, @NotNull Throwable t) {
                // A network or conversion failure hides the progress dialog and shows a toast.
                ProgressDialogHelper.hideProgressDialog();
                ToastHelper.show("API Error");
            }
        });
    }

    /**
     * Builds one two-column row for a Data item, with the key on the left and the value on the
     * right.
     */
    private LinearLayout getDetailsRow(Data data){
        LinearLayout linearLayout = new LinearLayout( getContext() );
        // A weight sum of 2 with two children of width 0 and weight 1 splits the row evenly; for
        // example, a 1000 px wide row gives each TextView 500 px.
        linearLayout.setWeightSum( 2f );
        linearLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // setMargins takes pixels, so the 20 px top gap between rows has a different physical size
        // on screens of different density.
        params.setMargins( 0, 20, 0, 0 );
        linearLayout.setLayoutParams( params );

        // This one params object is shared by both TextViews, so a change made to it for one also
        // applies to the other.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        TextView key = new TextView( getContext() );
        key.setText( data.getKey() );
        key.setLayoutParams( columnParams );
        key.setTextColor( ContextCompat.getColor( getContext(), R.color.black3));

        TextView value = new TextView( getContext() );
        value.setText( data.getValue() );
        value.setLayoutParams( columnParams );
        value.setTextColor( ContextCompat.getColor( getContext(), R.color.black3));

        linearLayout.addView( key );
        linearLayout.addView( value );

        return linearLayout;
    }

    private void postSignature(){
        ProgressDialogHelper.showProgressDialog(getContext());
        CommonREQ commonREQ = new CommonREQ();

        JsonParamRE jsonParamRE = new JsonParamRE();
        jsonParamRE.setFcmid("test fcmId");
        // refNo comes from the details response, or from the PDF dialog if the user edited it
        // there.
        jsonParamRE.setRefno(refNo);
        jsonParamRE.setSig(signBase64);
        jsonParamRE.setMobile(MainActivity.mobile);
        commonREQ.setJsonParam(jsonParamRE);

        Call<CommonRES> request = ServiceGenerator.getInstance().getApi().PostSignature(commonREQ);
        request.enqueue(new Callback<CommonRES>() {
            @Override
            public void onResponse(@NotNull Call<CommonRES> call, @NotNull Response<CommonRES> response) {
                ProgressDialogHelper.hideProgressDialog();
                // As in getDetails, a non-2xx response only hides the progress dialog.
                if(response.isSuccessful()){

                    CommonRES commonRES = response.body();

                    if(commonRES != null) {

                        Details details = commonRES.getD();
                        // Only status "000" shows the success dialog; any other status shows the
                        // server's message as a toast.
                        if(details.getStatus().equals(Constants.SUCCESS_CODE)) {

                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Success");
                            pDialog.setContentText(details.getStatusmessage());
                            // The follow-up runs when the user confirms the dialog, not when the
                            // response arrives: checkPermission is called, then get_receipt_btn is
                            // enabled so the PDF can be requested.
                            pDialog.setConfirmClickListener(sweetAlertDialog -> {
                                checkPermission();

                                get_receipt_btn.setEnabled(true);
                                sweetAlertDialog.dismissWithAnimation();
                            });
                            pDialog.show();

                        } else {
                            ToastHelper.show(details.getStatusmessage());
                        }
                    } else {
                        ToastHelper.show("API Error");
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<CommonRES> call, @NotNull Throwable t) {
                ProgressDialogHelper.hideProgressDialog();
                ToastHelper.show("API Error");
            }
        });
    }

    /**
     * Requests the signed receipt for refNo, which showPdfDialog sets just before calling this.
     */
    private void GetSignedReceipt(AppCompatDialog dialog){
        ProgressDialogHelper.showProgressDialog(getContext());
        CommonREQ commonREQ = new CommonREQ();

        JsonParamRE jsonParamRE = new JsonParamRE();
        jsonParamRE.setRefno(refNo);
        jsonParamRE.setMobile(MainActivity.mobile);
        commonREQ.setJsonParam(jsonParamRE);

        Call<CommonRES> request = ServiceGenerator.getInstance().getApi().GetSignedReceipt(commonREQ);
        request.enqueue(new Callback<CommonRES>() {
            @Override
            public void onResponse(@NotNull Call<CommonRES> call, @NotNull Response<CommonRES> response) {
                ProgressDialogHelper.hideProgressDialog();
                if(response.isSuccessful()){

                    CommonRES commonRES = response.body();

                    if(commonRES != null) {

                        Details details = commonRES.getD();
                        // On "000" the dialog is closed and the returned base64 string is handed
                        // to convertBase64ToPdf together with refNo.
                        if (details.getStatus().equals(Constants.SUCCESS_CODE)) {

                            dialog.dismiss();

                            convertBase64ToPdf(details.getBase64string(), refNo);

                        } else if(details.getStatus().equals(Constants.NOT_FOUND_CODE)){

                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
                            pDialog.setTitleText("Warning..!");
                            pDialog.setContentText(details.getStatusmessage());
                            pDialog.show();

                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("Error..!");
                            pDialog.setContentText(details.getStatusmessage());
                            pDialog.show();
                        }
                    } else {
                        // Unlike getDetails, a null body is reported in an error dialog, and a
                        // non-2xx response gets its own toast below.
                        SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("Error..!");
                        pDialog.setContentText("API Error");
                        pDialog.show();
                    }

                } else {
                    ToastHelper.show("Server not reaching..!");
                }
            }

            @Override
            public void onFailure(@NotNull Call<CommonRES> call, @NotNull Throwable t) {

                // A failed call hides the progress dialog and shows a toast.
                ProgressDialogHelper.hideProgressDialog();
                ToastHelper.show("API Error");

            }
        });
    }
}
