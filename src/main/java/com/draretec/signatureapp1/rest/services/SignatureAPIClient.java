/*
 * Retrofit interface for the signature service. It declares seven POST endpoints, each relative to
 * the current base URL, and each takes a CommonREQ body and yields a CommonRES. Callers get an
 * implementation from ServiceGenerator and enqueue the call. MainActivity does this with
 * CheckDeviceExist only after the remote config has set the base URL.
 */
package com.draretec.signatureapp1.rest.services;

import com.draretec.signatureapp1.rest.request.CommonREQ;
import com.draretec.signatureapp1.rest.response.CommonRES;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignatureAPIClient {

    @POST("signatureverifydeviceid")
    Call<CommonRES> CheckDeviceExist(@Body CommonREQ commonREQ);

    @POST("SignatureRegister")
    Call<CommonRES> SignatureRegister(@Body CommonREQ commonREQ);

    @POST("SignatureVerifyOTP")
    Call<CommonRES> SignatureVerifyOTP(@Body CommonREQ commonREQ);

    @POST("getsignaturehistory")
    Call<CommonRES> getsignaturehistory(@Body CommonREQ commonREQ);

    @POST("GetSignedReceipt")
    Call<CommonRES> GetSignedReceipt(@Body CommonREQ commonREQ);

    @POST("postsignature")
    Call<CommonRES> PostSignature(@Body CommonREQ commonREQ);

    @POST("gettransactiondetails")
    Call<CommonRES> GetTransactionDetails(@Body CommonREQ commonREQ);
}
