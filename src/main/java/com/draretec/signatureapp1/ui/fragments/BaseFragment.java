/*
 * Base class for fragments: it inflates the layout each subclass names through getFragmentLayout
 * and binds the subclass's annotated views with ButterKnife once the view exists. It also offers
 * helpers that swap a fragment into the host activity's screen container, and converts bitmaps to
 * and from Base64 text. It asks for the write-storage permission on older Android versions and
 * writes Base64 PDF data to a file in the app's external files directory. savePDF sets the static
 * uri to the saved file's content URI before it shows PDFFragment, so that field is state shared
 * across fragments. savePDF also sets two static MainActivity flags before any write is tried.
 */
package com.draretec.signatureapp1.ui.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.helpers.ToastHelper;
import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.activites.UserActivity;
import com.draretec.signatureapp1.ui.fragments.access_screens.PDFFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public abstract class BaseFragment extends Fragment {


    /**
     * Set by savePDF to the FileProvider content URI of the most recently saved PDF. Being static,
     * it is shared by every fragment and keeps its value until the next save overwrites it.
     */
    public static Uri uri;
    /**
     * Request code passed to both requestPermissions calls, so permission results for this request
     * come back tagged with this value.
     */
    public static int STORAGE_PERMISSION_CODE = 1;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getFragmentLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after the view exists. A subclass overriding onViewCreated must
        // call super before it touches any @BindView field, as FragmentHistory and
        // FragmentRegistration do.
        injectViews(view);
    }

    /**
     * Layout resource id that each subclass supplies and onCreateView inflates.
     */
    protected abstract int getFragmentLayout();

    private void injectViews(View view) {
        ButterKnife.bind(this, view);
    }

    protected void replaceMainFragments(Fragment fragment) {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // The fragment's simple class name becomes its tag, for example "PDFFragment", so a later
        // lookup by tag can find it.
        transaction.replace(getMainScreensContainer(), fragment, fragment.getClass().getSimpleName());
        // A plain commit throws if the activity has already saved its state, so this suits calls
        // made from direct UI events.
        transaction.commit();
    }

    protected void replaceUserFragments(Fragment fragment) {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // Targets the container of the activity that asked: UserActivity's user screens holder,
        // else the main container.
        transaction.replace(requireActivity() instanceof UserActivity ? getUserScreensHolder() : getMainScreensContainer(), fragment, fragment.getClass().getSimpleName());
        // Allowing state loss lets savePDF's network callback show the PDF after the activity
        // saved its state.
        transaction.commitAllowingStateLoss();
    }

    /*******************************************************
     * method definition for converting bitmap to base64
     *********************************************************/
    public static String convertToBase64(Bitmap bmp) {

        // The bitmap is compressed to PNG in memory, and the bytes are then Base64-encoded. A null
        // bmp throws NullPointerException here.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG,60,byteArrayOutputStream);
        byte[] byteArray= byteArrayOutputStream.toByteArray();

        // Base64.DEFAULT inserts line breaks into long output. getImageBitmap decodes with the
        // same flag, which accepts them.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);

    }

  /*******************************************************
     * method definition for converting base64 to bitmap
     *********************************************************/
  public Bitmap getImageBitmap(String base64){
      // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray returns
      // null when the bytes are not a decodable image.
      byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
      return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
  }

    /*******************************************************
     * method definition for storage permission
     *********************************************************/
    public void checkPermission() {
        // The request is made only when permission is missing and the device runs below Android 11
        // (API level R). From R upward nothing is requested.
        if (ContextCompat.checkSelfPermission(requireContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT<Build.VERSION_CODES.R){
            requestStoragePermission();
        }
    }

    /*******************************************************
     * method definition for converting base64 to pdf
     *********************************************************/
    public void convertBase64ToPdf(@NonNull String base64, @NonNull String fileName) {
        // The name is passed on without an extension, because savePDF appends ".pdf".
        savePDF(base64, fileName);
    }

    /*******************************************************
     * returns the given permission state unchanged
     *********************************************************/
    private boolean  isPermissionGranted( boolean granted){
        return granted;
    }

    /*******************************************************
     * method definition for storage permission request
     *********************************************************/
    private void requestStoragePermission() {
        // The rationale check is true after an earlier refusal without "don't ask again". In that
        // case a dialog explains first: OK asks again and cancel only dismisses, requesting
        // nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            new AlertDialog.Builder(getContext())
                    .setTitle("Permission needed")
                    .setMessage("This permission is needed because of this and that")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(requireActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create()
                    .show();
        }else{
            // Covers the first request, and the case where the user chose "don't ask again", in
            // which the system refuses without showing a prompt.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }



    /***************************SAVE PDF************************/
    public void savePDF(  String base64, String name){

        // Both flags are set before the directory and file work, so they stay changed even when
        // the write below fails.
        MainActivity.fAdapter = false;
        MainActivity.fBase = true;
        String pathname = "/Draretec_Signature";
        // The directory is app-specific external storage and is removed together with the app.
        final String path = requireActivity().getExternalFilesDir(null).getAbsolutePath() + pathname;
        File dir=new File(path);
        if (!dir.exists() )
            dir.mkdirs();
        // An existing file with the same name is overwritten. For example, name "doc1" gives
        // Draretec_Signature/doc1.pdf.
        File file=new File(path,name+".pdf");
        FileOutputStream os;
        try {
            os=new FileOutputStream(file);
            try {

                // Invalid input throws, and the exception is caught below and its message toasted.
                os.write(Base64.decode(base64, Base64.DEFAULT));

                os.flush();
                String applicationid = requireActivity().getApplicationContext().getPackageName();

                // The authority is the package name plus ".provider". getUriForFile throws
                // IllegalArgumentException when no provider with that authority covers the file,
                // and the catch below then toasts the message.
                uri = FileProvider.getUriForFile(requireContext(),applicationid + ".provider", file);
                // The PDF screen is shown only after the bytes are written and uri is set. The
                // finally block closes the stream after the transaction is queued.
                replaceUserFragments(PDFFragment.getInstance());
            }finally {
                // The stream is closed even when decoding or writing throws.
                os.close();
            }
        } catch (Exception e) {e.printStackTrace();ToastHelper.show(e.getMessage());}
    }



    /**
     * Container id in UserActivity's layout, used by replaceUserFragments only when the host is a
     * UserActivity.
     */
    private int getUserScreensHolder() {
        return R.id.user_screens_holder;
    }

    /**
     * Default container id used by replaceMainFragments and by replaceUserFragments outside
     * UserActivity.
     */
    private int getMainScreensContainer() {
    return R.id.main_screens_holder;}



}
