/*
 * Key and value pair from a Details data list; it offers only getters.
 */
package com.draretec.signatureapp1.rest.response;

public class Data {
    private String Key;
    private String Value;

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }
}
