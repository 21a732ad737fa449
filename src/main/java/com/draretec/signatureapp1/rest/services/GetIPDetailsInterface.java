/*
 * Retrofit interface: a POST to "json" parsed into IPAddressDetailsRE, and a GET of "phone.json"
 * returned as a raw body.
 */
package com.draretec.signatureapp1.rest.services;

import com.draretec.signatureapp1.rest.entity.IPAddressDetailsRE;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface GetIPDetailsInterface {
    @POST("json") //relative url
    Call<IPAddressDetailsRE> ipAddressJson();

    @GET("phone.json")
    Call<ResponseBody> GetPrefix();
}
