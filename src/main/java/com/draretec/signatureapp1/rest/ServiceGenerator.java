package com.draretec.signatureapp1.rest;

import android.os.Handler;
import android.os.Looper;

import com.draretec.signatureapp1.rest.services.SignatureAPIClient;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the app's backend. The base URL comes from remote config
 * (changeBaseUrl); the next getInstance() builds a client on it.
 */
public class ServiceGenerator {

    /**
     * Callbacks are delivered on the main thread, where the screens touch their views.
     */
    public static final Executor MAIN_THREAD = new Handler(Looper.getMainLooper())::post;

    private static String baseUrl;
    private static ServiceGenerator instance;

    private final SignatureAPIClient api;

    private ServiceGenerator() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .build();
        api = retrofit.create(SignatureAPIClient.class);
    }

    public static synchronized ServiceGenerator getInstance() {
        if (instance == null) {
            instance = new ServiceGenerator();
        }
        return instance;
    }

    public static synchronized void changeBaseUrl(String url) {
        baseUrl = url;
        instance = null;
    }

    public SignatureAPIClient getApi() {
        return api;
    }
}
