/*
 * Keeps one lazily built Retrofit client at a time, built on the base URL set last.
 * changeApiBaseUrl stores the new URL and drops the client, so the next getInstance() builds a
 * fresh one that parses JSON with Gson and posts callbacks to the main thread through
 * ServiceGenerator.MAIN_THREAD. Both static methods are synchronized, so a switch and a build
 * never interleave.
 */
package com.draretec.signatureapp1.rest.services;

import com.draretec.signatureapp1.rest.ServiceGenerator;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the public IP-location and dialling-prefix hosts; changeApiBaseUrl picks the
 * host that the next getInstance() talks to.
 */
public class GetIPDetails {

    private static String baseUrl;
    private static GetIPDetails instance;

    private final GetIPDetailsInterface api;

    /**
     * Needs changeApiBaseUrl to have run first, because Retrofit's builder rejects a null base
     * URL.
     */
    private GetIPDetails() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ServiceGenerator.MAIN_THREAD)
                .build();
        api = retrofit.create(GetIPDetailsInterface.class);
    }

    public static synchronized GetIPDetails getInstance() {
        if (instance == null) {
            instance = new GetIPDetails();
        }
        return instance;
    }

    public static synchronized void changeApiBaseUrl(String url) {
        baseUrl = url;
        instance = null;
    }

    public GetIPDetailsInterface getApi() {
        return api;
    }
}
