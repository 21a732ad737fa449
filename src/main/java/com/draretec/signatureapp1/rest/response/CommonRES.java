/*
 * Response wrapper; callers read the payload through getD, which may be null.
 */
package com.draretec.signatureapp1.rest.response;

public class CommonRES {
    private Details d;

    public Details getD() {
        return d;
    }
}
