/*
 * Binds pdf_view and routes taps on share_pdf_btn to sharePDF through a debouncing listener;
 * unbind clears the field and the listener, and throws if it is called twice.
 */
package com.draretec.signatureapp1.ui.fragments.access_screens;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.draretec.signatureapp1.R;

public class PDFFragment_ViewBinding implements Unbinder {
  private PDFFragment target;

  private View view7f080105;

  @UiThread
  public PDFFragment_ViewBinding(final PDFFragment target, View source) {
    this.target = target;

    View view;
    target.pdf_view = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdf_view'", PDFView.class);
    // The share button has no field in the fragment, so the view is kept here only so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.share_pdf_btn, "method 'sharePDF'");
    view7f080105 =  view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sharePDF();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PDFFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdf_view = null;

    view7f080105.setOnClickListener(null);
    view7f080105 = null;
  }
}
