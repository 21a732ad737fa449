package com.draretec.signatureapp1.helpers;

import android.widget.Toast;

import com.draretec.signatureapp1._app.App;

/**
 * Toasts use the application context, so they can be shown from code that holds no activity.
 */
public class ToastHelper {
//    static methods, no need to create the class object

    public static void show(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(int message) {
        // The int is shown as its decimal text, not looked up as a string resource id.
        Toast.makeText(App.getInstance(), String.valueOf(message), Toast.LENGTH_SHORT).show();
    }
//    function overloading, two methods are sharing the same name
}
