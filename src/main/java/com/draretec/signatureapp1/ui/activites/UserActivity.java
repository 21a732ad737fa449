package com.draretec.signatureapp1.ui.activites;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentSignature;
import com.draretec.signatureapp1.ui.fragments.access_screens.PDFFragment;

/**
 * Second host activity with its own container id; opens on the signature screen.
 */
public class UserActivity extends BaseActivity {

    private BottomNavigationView bottom_nv;
    /**
     * These flags are separate from MainActivity's fields of the same name and are reset
     * independently.
     */
    public static boolean fBase, fAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_user);
        fBase=false;
        fAdapter=false;


        replaceFragment(FragmentSignature.getInstance());
        bottom_nv = findViewById(R.id.bottom_nv);
        bottom_nv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    // Here getInstance results are not passed to replaceFragment, so selecting
                    // either item keeps the current fragment; returning true still marks the item
                    // as selected.
                    case R.id.home_menu: FragmentSignature.getInstance();
                        break;
                    case R.id.history_menu: PDFFragment.getInstance();
                        break;
                }
                return true;
            }
        });

    }

    @Override
    protected int getFragmentContainer(){
        return R.id.user_screens_holder;
    }
}
