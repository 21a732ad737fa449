package com.draretec.signatureapp1._app;

import android.app.Application;

/**
 * Application named in the manifest; keeps its instance so that code holding no activity (such as
 * ToastHelper) can reach the application context.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
