/*
 * Second host activity with its own layout and container. It opens straight on the signature
 * screen without the device check or remote config that MainActivity runs, and its bottom
 * navigation switches between the signature and history screens.
 */
package com.draretec.signatureapp1.ui.activites;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentHistory;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentSignature;

public class UserActivity extends BaseActivity {

    private BottomNavigationView bottom_nv;
    /**
     * Separate from MainActivity's fields of the same names; both are reset to false on each
     * onCreate and not read in this class.
     */
    public static boolean fBase, fAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_user);
        fBase=false;
        fAdapter=false;


        // Runs before the bottom bar is bound; it only needs the container from the layout set
        // above.
        replaceFragment(FragmentSignature.getInstance());
        bottom_nv = findViewById(R.id.bottom_nv);
        bottom_nv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Any item id other than the two listed changes nothing, yet still returns true,
                // so it is shown as selected.
                switch (menuItem.getItemId()){
                    case R.id.home_menu: replaceFragment(FragmentSignature.getInstance());
                        break;
                    case R.id.history_menu: replaceFragment(FragmentHistory.getInstance());
                        break;
                }
                return true;
            }
        });

    }

    @Override
    protected int getFragmentContainer(){
        // This container lives in the user layout, so replaceFragment places fragments there and
        // not in MainActivity's holder.
        return R.id.user_screens_holder;
    }
}
