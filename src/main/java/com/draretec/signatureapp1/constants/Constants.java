package com.draretec.signatureapp1.constants;

/**
 * Status codes compared against the status field of API responses.
 */
public class Constants {

    /**
     * Status of a request that succeeded; every status check compares with it.
     */
    public static final String SUCCESS_CODE = "000";

    /**
     * The server found nothing for the request and says so in the status message.
     */
    public static final String NOT_FOUND_CODE = "001";

}
