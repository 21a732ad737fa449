/*
 * Carries five string fields that Gson fills by name from the lookup's JSON answer; they are read
 * only through getters, and a key missing from the answer leaves its field null.
 */
package com.draretec.signatureapp1.rest.entity;

/**
 * Answer of the IP-location lookup; field names match its JSON keys.
 */
public class IPAddressDetailsRE {

    private String query;
    private String city;
    private String regionName;
    private String countryCode;
    private String timezone;

    public String getQuery() {
        return query;
    }

    public String getCity() {
        return city;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getTimezone() {
        return timezone;
    }
}
