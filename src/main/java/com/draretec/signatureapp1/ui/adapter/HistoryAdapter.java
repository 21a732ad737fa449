/*
 * Lists History records in a RecyclerView and turns a tap on a row's PDF icon into a download of
 * that row's signed receipt. The request carries the row's reference number and
 * MainActivity.mobile. A successful reply's base64 text is decoded into a PDF file in the app's
 * external files directory, and its FileProvider URI is stored in the static uri. The host
 * container is then replaced with PDFFragment. The Context is cast to FragmentActivity for the
 * permission request and the fragment swap, so the adapter must be built with such an activity.
 */
package com.draretec.signatureapp1.ui.adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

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
import com.draretec.signatureapp1.ui.activites.UserActivity;
import com.draretec.signatureapp1.ui.dialogs.ProgressDialogHelper;
import com.draretec.signatureapp1.ui.fragments.access_screens.PDFFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private List<History> historyList;
    private Context context;
    /**
     * Request code passed to requestPermissions; the activity's permission-result callback
     * receives this value to tell this request apart.
     */
    public static int STORAGE_PERMISSION_CODE = 1;
    private String refNo;
    /**
     * Content URI of the most recently saved receipt; being static, it outlives the adapter and
     * each successful save replaces it.
     */
    public static Uri uri;

    public HistoryAdapter(List<History> historyList, Context context) {
        this.historyList = historyList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
        // here call method to check permission if all permission is given or not
        checkPermission();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position indexes historyList directly, so any change to that list must be reported to
        // the adapter before the next bind.
        History item = historyList.get(position);
        holder.history_sender_tv.setText(item.getSendername());
        holder.history_receiver_tv.setText(item.getReceivername());
        holder.history_ref_no_tv.setText(item.getReferenceno());
        holder.history_date_tv.setText(item.getTrnsdate());
        holder.history_type_tv.setText(item.getTrnstype());
        holder.history_status.setText(item.getTrnsstatus());
        holder.pdf_view_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is captured per bind and the listener is replaced on every rebind, so a
                // recycled row fetches its current item; MainActivity.mobile is read at tap time.
                GetSignedReceipt(item.getReferenceno(), MainActivity.mobile);
            }
        });
    }

    public void checkPermission() {
        // the storage permission is only requested below android 11
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // True when the user has denied the permission before without choosing not to be asked
        // again; an explanatory dialog is shown first, otherwise the system prompt appears at
        // once.
        if (ActivityCompat.shouldShowRequestPermissionRationale((FragmentActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(context)
                    .setTitle("Permission needed")
                    .setMessage("This permission is needed because of this and that")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ActivityCompat.requestPermissions((FragmentActivity) context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Cancel only closes the dialog and requests nothing, so the next
                            // holder creation asks again.
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions((FragmentActivity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView history_sender_tv, history_receiver_tv, history_ref_no_tv, history_date_tv, history_type_tv, history_status;
        ImageView pdf_view_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder here, so onBindViewHolder only sets text.
            history_sender_tv = itemView.findViewById(R.id.history_sender_tv);
            history_receiver_tv = itemView.findViewById(R.id.history_receiver_tv);
            history_ref_no_tv = itemView.findViewById(R.id.history_ref_no_tv);
            history_date_tv = itemView.findViewById(R.id.history_date_tv);
            history_type_tv = itemView.findViewById(R.id.history_type_tv);
            history_status = itemView.findViewById(R.id.history_status);
            pdf_view_icon = itemView.findViewById(R.id.pdf_view_icon);
        }
    }

    // signed file
    private void GetSignedReceipt(String refno, String mobile) {
        // Shown before the call and hidden as the first step of both onResponse and onFailure, so
        // every outcome clears it.
        ProgressDialogHelper.showProgressDialog(context);
        CommonREQ commonREQ = new CommonREQ();
        JsonParamRE jsonParamRE = new JsonParamRE();

        jsonParamRE.setRefno(refno);
        jsonParamRE.setMobile(mobile);
        commonREQ.setJsonParam(jsonParamRE);

        // enqueue runs the request off the main thread and Retrofit delivers both callbacks on the
        // main thread, where dialogs and fragment changes are allowed.
        ServiceGenerator.getInstance().getApi().GetSignedReceipt(commonREQ).enqueue(new Callback<CommonRES>() {

            @Override
            public void onResponse(@NonNull Call<CommonRES> call, @NonNull Response<CommonRES> response) {
                //handle response here
                ProgressDialogHelper.hideProgressDialog();
                // Three error paths: a non-2xx reply toasts the HTTP message, an empty body shows
                // a generic alert, and a status other than SUCCESS_CODE shows the server's status
                // message.
                if (response.isSuccessful()) {
                    CommonRES responseData = response.body();
                    if (responseData != null) {

                        Details details = responseData.getD();
                        if (details.getStatus().equals(Constants.SUCCESS_CODE)) {
                            // The flags are set before saving, so they hold even if writing the
                            // file fails.
                            MainActivity.fAdapter = true;
                            MainActivity.fBase = false;
                            // The reference number becomes the file name, e.g. refno "R100" is
                            // written as Example_Signature/R100.pdf.
                            savePDF(details.getBase64string(), refno);
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Error..!")
                                    .setContentText(details.getStatusmessage())
                                    .show();
                        }
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Error..!")
                                .setContentText("API Error")
                                .show();
                    }
                } else {
                    ToastHelper.show(response.message());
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


    public void savePDF(String base64datatopdf, String fileName) {
        String dirpath = context.getExternalFilesDir(null).getAbsolutePath() + "/Example_Signature";

        File dir = new File(dirpath);

        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be made, the
            // FileOutputStream below throws and the outer catch reports it.
            dir.mkdirs();
        }
        String actualfilepath = fileName + ".pdf";
        // FileOutputStream truncates an existing file, so fetching the same receipt again
        // overwrites it.
        final File file = new File(dir, actualfilepath);
        try {
            final FileOutputStream fos = new FileOutputStream(file);
            try {

                // Base64.decode throws IllegalArgumentException on malformed input; it reaches the
                // outer catch through the rethrow below, so bad data ends in a toast and no
                // fragment.
                fos.write(Base64.decode(base64datatopdf, Base64.DEFAULT));
                fos.flush();
                String packageName = context.getApplicationContext().getPackageName();
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover this directory; otherwise getUriForFile throws IllegalArgumentException.
                uri = FileProvider.getUriForFile(context, packageName + ".provider", file);
                replaceUserFragments(PDFFragment.getInstance());

            } catch (Throwable throwable) {
                // Follows try-with-resources: the stream is closed on failure, a close error is
                // attached as suppressed, and the first error is rethrown.
                try {
                    fos.close();
                } catch (Throwable e1) {
                    throwable.addSuppressed(e1);
                }
                throw throwable;
            }
            fos.close();
        } catch (Exception e) {
            // Catches Exception only, so an Error rethrown above passes on to the caller.
            e.printStackTrace();
            ToastHelper.show(e.getMessage());

        }

    }

    private void replaceUserFragments(Fragment fragment) {
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The container of the activity that shows this list.
        fragmentTransaction.replace(context instanceof UserActivity ? R.id.user_screens_holder : R.id.main_screens_holder, fragment, fragment.getClass().getSimpleName());
        // Lets the commit go through even after the activity has saved its state, as can happen
        // when the network reply arrives late; the transaction is then lost if the activity is
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
