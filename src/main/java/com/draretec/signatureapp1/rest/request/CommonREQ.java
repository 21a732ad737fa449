/*
 * Request body wrapper whose one field holds the parameters; every SignatureAPIClient call posts
 * one.
 */
package com.draretec.signatureapp1.rest.request;

public class CommonREQ {   //request model
    private JsonParamRE JsonParam;

    public static CommonREQ getInstance(){
        return new CommonREQ();
    }

    public void setJsonParam(JsonParamRE jsonParam) {
        JsonParam = jsonParam;

    }
}
