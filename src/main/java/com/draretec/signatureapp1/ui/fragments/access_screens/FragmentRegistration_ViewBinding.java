/*
 * Connects FragmentRegistration's five view fields to the inflated layout and attaches the
 * register button's click handler. ButterKnife.bind, called from BaseFragment, creates this class.
 * unbind nulls the fields and removes the listener.
 */
package com.draretec.signatureapp1.ui.fragments.access_screens;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draretec.signatureapp1.R;

public class FragmentRegistration_ViewBinding implements Unbinder {
    private FragmentRegistration target;

    /**
     * Kept so that unbind can remove the click listener it attached.
     */
    private View registerBtnView;

    @UiThread
    public FragmentRegistration_ViewBinding(final FragmentRegistration target, View source) {
        this.target = target;

        target.splash_rl = Utils.findRequiredViewAsType(source, R.id.splash_rl, "field 'splash_rl'", RelativeLayout.class);
        target.register_ln = Utils.findRequiredViewAsType(source, R.id.register_ln, "field 'register_ln'", RelativeLayout.class);
        target.full_name_et = Utils.findRequiredViewAsType(source, R.id.full_name_et, "field 'full_name_et'", EditText.class);
        target.prefix_tv = Utils.findRequiredViewAsType(source, R.id.prefix_tv, "field 'prefix_tv'", TextView.class);
        target.mobile_et = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field 'mobile_et'", EditText.class);
        // findRequiredView throws when the button id is missing, and the quoted text names the
        // bound method in that message.
        View view = Utils.findRequiredView(source, R.id.register_btn, "method 'register_btn'");
        registerBtnView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread's next pass
        // re-enables clicking, so a quick double tap calls register_btn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.register_btn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentRegistration target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.splash_rl = null;
        target.register_ln = null;
        target.full_name_et = null;
        target.prefix_tv = null;
        target.mobile_et = null;

        // Removing the listener stops the button from keeping a reference to the fragment after
        // unbind.
        registerBtnView.setOnClickListener(null);
        registerBtnView = null;
    }
}
