/*
 * Displays a PDF from a content Uri and lets the user share it. onViewCreated picks the Uri from
 * BaseFragment.uri or HistoryAdapter.uri, depending on which MainActivity flag is set, and loads
 * it into the PDFView. sharePDF later reuses the same uri field.
 */
package com.draretec.signatureapp1.ui.fragments.access_screens;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.ui.activites.MainActivity;
import com.draretec.signatureapp1.ui.adapter.HistoryAdapter;
import com.draretec.signatureapp1.ui.fragments.BaseFragment;

import java.util.List;

public class PDFFragment extends BaseFragment {

    @BindView(R.id.pdf_view)
    PDFView pdf_view;

    /**
     * Chosen in onViewCreated and read again by sharePDF.
     */
    private Uri uri;

    public PDFFragment() {
        // Default constructor
    }

    public static PDFFragment getInstance() {
        return new PDFFragment();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.pdf_fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // fBase is checked first, so when both flags are set BaseFragment.uri wins; with neither
        // flag set, uri keeps its previous value, which is null on a new instance.
        if(MainActivity.fBase){
            uri = BaseFragment.uri;
        } else if(MainActivity.fAdapter){
            uri = HistoryAdapter.uri;
        }
        pdf_view.fromUri( uri )
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .spacing(0)
                .load();

    }

    @OnClick(R.id.share_pdf_btn)
    void sharePDF(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        // Lets whichever app receives this intent read the uri.
        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra( Intent.EXTRA_STREAM, uri);
        Intent chooser = Intent.createChooser(intent,"Share this using:");

        PackageManager packageManager = requireActivity().getPackageManager();
        // Each package returned for the chooser query is also granted read and write access to the
        // uri explicitly, on top of the read flag set on the intent.
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            requireActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(chooser);
    }
}
