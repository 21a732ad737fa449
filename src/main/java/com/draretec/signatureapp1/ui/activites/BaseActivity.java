/*
 * Base activity for screens that swap fragments into a single container. Each subclass names the
 * container through getFragmentContainer, and replaceFragment uses that id.
 */
package com.draretec.signatureapp1.ui.activites;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Only delegates to the superclass; the subclasses here override the one-argument onCreate
     * instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    protected void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(getFragmentContainer(), fragment, fragment.getClass().getSimpleName());
        // Allowing state loss lets a swap run even after the activity state has been saved, for
        // example from a network callback, at the cost that this change may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected abstract int getFragmentContainer();

}
