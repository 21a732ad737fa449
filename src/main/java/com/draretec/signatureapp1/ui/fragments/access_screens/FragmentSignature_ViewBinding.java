/*
 * Connects FragmentSignature's @BindView fields and @OnClick methods to the inflated layout. The
 * constructor looks up each view by id in source, casts it and assigns it to the fragment's field.
 * It also wires four clickable views to showReceiptDialog, getTransactionReceipt, submitSignature
 * and getPdf, keeping those views in its own fields so unbind can detach their listeners. unbind
 * may be called only once, and afterwards every bound field in the fragment is null.
 */
package com.draretec.signatureapp1.ui.fragments.access_screens;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draretec.signatureapp1.R;

public class FragmentSignature_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; it is set to null by unbind, which is how a second unbind is
   * detected.
   */
  private FragmentSignature target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View view7f08010a;

  private View view7f080099;

  private View view7f080098;

  private View view7f080121;

  @UiThread
  public FragmentSignature_ViewBinding(final FragmentSignature target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the given field description if the id is missing or the
    // view has another type, so a layout mismatch shows up when binding rather than as a later
    // null.
    target.details_container = Utils.findRequiredViewAsType(source, R.id.details_container, "field 'details_container'", LinearLayout.class);
    target.items_holder = Utils.findRequiredViewAsType(source, R.id.items_holder, "field 'items_holder'", LinearLayout.class);
    // One lookup serves both the receipt_container field and the showReceiptDialog click, as the
    // description string used in error messages says.
    view = Utils.findRequiredView(source, R.id.signature_container, "field 'receipt_container' and method 'showReceiptDialog'");
    target.receipt_container = Utils.castView(view, R.id.signature_container, "field 'receipt_container'", RelativeLayout.class);
    view7f08010a = view;
    // DebouncingOnClickListener drops a repeated tap that arrives before the previous one has been
    // handled, so a quick double tap does not open two dialogs or start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReceiptDialog();
      }
    });
    target.trans_id = Utils.findRequiredViewAsType(source, R.id.trans_id, "field 'trans_id'", EditText.class);
    target.tv_signature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tv_signature'", TextView.class);
    target.iv_signature = Utils.findRequiredViewAsType(source, R.id.iv_signature, "field 'iv_signature'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.get_trans_btn, "field 'get_trans_btn' and method 'getTransactionReceipt'");
    target.get_trans_btn = Utils.castView(view, R.id.get_trans_btn, "field 'get_trans_btn'", AppCompatButton.class);
    view7f080099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getTransactionReceipt();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'submitSignature'");
    target.submit_btn = Utils.castView(view, R.id.submit_btn, "field 'submit_btn'", AppCompatButton.class);
    view7f080121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitSignature();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_receipt_btn, "field 'get_receipt_btn' and method 'getPdf'");
    target.get_receipt_btn = Utils.castView(view, R.id.get_receipt_btn, "field 'get_receipt_btn'", AppCompatButton.class);
    view7f080098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPdf();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSignature target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view hierarchy, so that hierarchy
    // is not kept reachable through the fragment after its view is destroyed.
    target.details_container = null;
    target.items_holder = null;
    target.receipt_container = null;
    target.trans_id = null;
    target.tv_signature = null;
    target.iv_signature = null;
    target.get_trans_btn = null;
    target.submit_btn = null;
    target.get_receipt_btn = null;

    // The listeners capture target, so they are detached as well as the views being released.
    view7f08010a.setOnClickListener(null);
    view7f08010a = null;
    view7f080099.setOnClickListener(null);
    view7f080099 = null;
    view7f080121.setOnClickListener(null);
    view7f080121 = null;
    view7f080098.setOnClickListener(null);
    view7f080098 = null;
  }
}
