/*
 * Connects FragmentHistory's four @BindView fields to views found in the inflated layout, and sets
 * them back to null on unbind. ButterKnife.bind, called from BaseFragment, looks this class up by
 * the target class's name.
 */
package com.draretec.signatureapp1.ui.fragments.access_screens;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draretec.signatureapp1.R;

public class FragmentHistory_ViewBinding implements Unbinder {
    private FragmentHistory target;

    @UiThread
    public FragmentHistory_ViewBinding(FragmentHistory target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type. The
        // quoted text names the field in that exception's message.
        target.recycler_history = Utils.findRequiredViewAsType(source, R.id.recycler_history, "field 'recycler_history'", RecyclerView.class);
        target.splash_fr_history = Utils.findRequiredViewAsType(source, R.id.splash_fr_history, "field 'splash_fr_history'", RelativeLayout.class);
        target.no_found_container = Utils.findRequiredViewAsType(source, R.id.no_found_container, "field 'no_found_container'", RelativeLayout.class);
        target.not_found_tv = Utils.findRequiredViewAsType(source, R.id.not_found_tv, "field 'not_found_tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentHistory target = this.target;
        // A second unbind throws. Clearing target first is what makes that check work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to views of a destroyed layout.
        target.recycler_history = null;
        target.splash_fr_history = null;
        target.no_found_container = null;
        target.not_found_tv = null;
    }
}
