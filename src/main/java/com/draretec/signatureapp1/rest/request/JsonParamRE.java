/*
 * Parameter bag for every request body: one class serves all endpoints, and each caller sets only
 * the fields that call needs through write-only setters. For example, MainActivity's device check
 * sets only deviceid. Every field it does not set stays null.
 */
package com.draretec.signatureapp1.rest.request;

public class JsonParamRE {
    private String refno;
    private String fcmid;
    private String sig;
    private String deviceid;
    private String regionname;
    private String city;
    private String countrycode;
    private String mobile;
    private String name;
    private String timezone;
    private String ipaddress;
    private String otp;


    /**
     * Returns a new, empty object on each call. Nothing is shared between requests, so a value set
     * for one call never leaks into another.
     */
    public static JsonParamRE getInstance() {
        return new JsonParamRE();
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public void setFcmid(String fcmid) {
        this.fcmid = fcmid;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setRegionname(String regionname) {
        this.regionname = regionname;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setMobile(String mobile)
    {
        this.mobile=mobile;
    }
    public void setName (String name) {
        this.name=name;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setIpaddress(String ipaddress)
    {
        this.ipaddress=ipaddress;
    }
    public void setOtp(String otp)
    {
        this.otp=otp;
    }



}
