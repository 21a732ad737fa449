/*
 * Entry screen that decides which screen a device sees. The splash is shown, the ANDROID_ID is
 * read, and remote config is fetched to set the API base URL. Only then does it ask the server
 * whether the device is registered. A registered device gets the signature screen with bottom
 * navigation; any other reply gets the registration screen with the navigation hidden. Static
 * fields expose the device id and mobile number outside the instance, and back presses are handled
 * here rather than by the default.
 */
package com.draretec.signatureapp1.ui.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.muddzdev.styleabletoastlibrary.StyleableToast;
import com.draretec.signatureapp1.R;
import com.draretec.signatureapp1.constants.Constants;
import com.draretec.signatureapp1.helpers.ToastHelper;
import com.draretec.signatureapp1.rest.ServiceGenerator;
import com.draretec.signatureapp1.rest.request.CommonREQ;
import com.draretec.signatureapp1.rest.request.JsonParamRE;
import com.draretec.signatureapp1.rest.response.CommonRES;
import com.draretec.signatureapp1.rest.response.Details;
import com.draretec.signatureapp1.ui.dialogs.ProgressDialogHelper;
import com.draretec.signatureapp1.ui.fragments.BaseFragment;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentHistory;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentRegistration;
import com.draretec.signatureapp1.ui.fragments.access_screens.FragmentSignature;
import com.draretec.signatureapp1.ui.fragments.access_screens.PDFFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    /**
     * The splash covers the screen until the device check returns details; holder_screens becomes
     * visible only then.
     */
    private RelativeLayout splash_rl, holder_screens;
    private FrameLayout main_screens_holder;

    private Context context;
    private BottomNavigationView bottom_nv;

    /**
     * Public and static, so the values outlive this instance and can be read without it. mobile is
     * set only when the device check succeeds; FcmId is never assigned in this class.
     */
    public static String mobile, FcmId;
    /**
     * Reset to false on every onCreate and not read in this class.
     */
    public static boolean fBase, fAdapter;
    public static String DEVICE_ID;
    private FirebaseRemoteConfig remoteConfig;
    private StyleableToast backToast;
    /**
     * Starts at 0, so the first back press on the signature screen always shows the toast instead
     * of exiting.
     */
    private long backPressedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_main);

        context = this;
        fBase=false;
        fAdapter=false;


        // Views are bound before the remote fetch starts, because its callbacks change their
        // visibility.
        setUp();
        // Must be set before changeBaseUrl, because the device check it triggers sends this id.
        DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        changeBaseUrl();

    }

    private void changeBaseUrl() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // With a 60 second minimum interval, a fetch within 60 s of the last successful one
        // returns the cached values instead of contacting the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(60).build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // On failure the dialog is hidden and a toast is shown; the splash remains.
        ProgressDialogHelper.showProgressDialog(this);
        // The listener runs on the main thread once the fetch completes, so the UI calls inside it
        // are allowed.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // The base URL must be applied before any API call is built, which is why
                    // checkDeviceExist is started only after this line.
                    String base_url = remoteConfig.getString("android_base");
                    remoteConfig.getString("android_dev");

                    ServiceGenerator.changeBaseUrl(base_url);
                    checkDeviceExist();
                } else {
                    ProgressDialogHelper.hideProgressDialog();
                    ToastHelper.show("Fetch Failed");
                }
            }
        });
    }

    private void setUp() {
        main_screens_holder = findViewById(R.id.main_screens_holder);
        holder_screens = findViewById(R.id.holder_screens);
        splash_rl = findViewById(R.id.splash_rl);

        bottom_nv = findViewById(R.id.bottom_nv);
        // Both menu items map to a screen, and either selection replaces the fragment in the
        // container.
        bottom_nv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                BaseFragment fragment = null;
                switch (menuItem.getItemId()) {
                    case R.id.home_menu:
                        fragment = FragmentSignature.getInstance();
                        break;
                    case R.id.history_menu:
                        fragment = FragmentHistory.getInstance();
                        break;
                }
                replaceFragment(fragment);
                // Returning true marks the tapped item as selected in the bar.
                return true;
            }
        });
    }

    private void checkDeviceExist() {
        ProgressDialogHelper.showProgressDialog(this.context);
        // Only the device id is set; every other request field stays null.
        CommonREQ commonREQ = CommonREQ.getInstance();
        JsonParamRE jsonParamRE = JsonParamRE.getInstance();
        jsonParamRE.setDeviceid(DEVICE_ID);
        commonREQ.setJsonParam(jsonParamRE);

        // The API comes from ServiceGenerator, so this call uses the base URL set just before.
        // Retrofit delivers the callback on the main thread.
        Call<CommonRES> request = ServiceGenerator.getInstance().getApi().CheckDeviceExist(commonREQ);
        request.enqueue(new Callback<CommonRES>() {
            @Override
            public void onResponse(Call<CommonRES> call, Response<CommonRES> response) {
                // The dialog is hidden before the status check; HTTP error codes and a null body
                // get the "API Error" toast while the splash stays.
                ProgressDialogHelper.hideProgressDialog();

                // API  SUCCESS
                if (response.isSuccessful()) {
                    // A successful HTTP status can still carry an empty body, so both the body and
                    // its d payload are checked.
                    CommonRES commonRES = response.body(); // response body is object of common response class
                    if (commonRES != null) {
                        Details details = commonRES.getD();
                        if (details != null) {
                            //splash goes off
                            splash_rl.setVisibility(View.GONE);

                            // Any status other than the success code, including error codes and a
                            // missing status, is treated as an unregistered device.
                            if (Constants.SUCCESS_CODE.equals(details.getStatus())) {
                                //User exist
                                mobile = details.getMobile();
                                // For example, status "000" stores the returned mobile number,
                                // shows the holder and opens the signature screen; "001" or any
                                // other value falls to the registration branch.
                                holder_screens.setVisibility(View.VISIBLE);
                                replaceFragment(FragmentSignature.getInstance());
                            } else {
                                //User not registered
                                holder_screens.setVisibility(View.VISIBLE);
                                // The bottom bar is hidden so an unregistered device cannot switch
                                // to the signature or history screens.
                                bottom_nv.setVisibility(View.GONE);
                                replaceFragment(FragmentRegistration.getInstance());

                            }
                        } else {
                            // A body without a payload shows this dialog while the splash stays
                            // visible, because the splash is hidden only inside the payload
                            // branch.
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Sorry..!")
                                    .setContentText("Your details are not available")
                                    .show();
                        }
                    } else {
                        // A null body shows this toast, and the splash remains.
                        ToastHelper.show("API Error");
                    }
                } else {
                    // A non-2xx HTTP status shows this toast, and the splash remains.
                    ToastHelper.show("API Error");
                }
            }

            @Override
            public void onFailure(Call<CommonRES> call, Throwable t) {
                // Network or parsing failures also hide the dialog and keep the splash.
                ProgressDialogHelper.hideProgressDialog();
                ToastHelper.show("API Error");

            }
        });

    }

    @Override
    public void onBackPressed() {
        handleBackEvents();
    }

    /*  if back presses on signature open exit alert/toast */
    private void handleBackEvents() {
        // Reads the fragment currently in the main container, which is the same id that
        // getFragmentContainer returns.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_screens_holder);
        if (fragment instanceof FragmentSignature) {
            // The exit window is 2000 ms. For example, a first press at t=10000 stores 10000, and
            // a second at 11500 passes (12000 > 11500) and exits, while a second at 12500 fails
            // and shows the toast again.
            if (backPressedTime + 2000 > System.currentTimeMillis()) {
                // Not null here: the exit branch is reachable only after an earlier press inside
                // the window, and that press went through the else branch, which created the
                // toast.
                backToast.cancel();

                // The home intent sends the app to the background, and finish then closes this
                // activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                backToast = StyleableToast.makeText(getBaseContext(), getString(R.string.press_back), R.style.pressBackToast);
                backToast.show();
            }
            // Updated on every back press on the signature screen, so each press starts a new 2
            // second window.
            backPressedTime = System.currentTimeMillis();
        }
        // on back press, open FragmentSignature if PDFFragment is open
        Fragment signatureFragment = null;
        // Only the PDF screen leads back to the signature screen. Because the default back
        // handling is never called, a back press on any other screen does nothing.
        if (fragment instanceof PDFFragment) {
            signatureFragment = FragmentSignature.getInstance();
        }
        if (signatureFragment != null) {
            // Unlike replaceFragment, this replace adds no tag and uses a plain commit.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_screens_holder, signatureFragment).commit();
        }
    }

    @Override
    protected int getFragmentContainer() {
        // The same container id is used by the back handling's fragment lookup.
        return R.id.main_screens_holder;
    }


}
