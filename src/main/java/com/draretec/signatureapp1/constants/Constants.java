package com.draretec.signatureapp1.constants;

/**
 * Status codes compared against the status field of API responses.
 */
public class Constants {

    /**
     * Only this value is treated as success by the device check.
     */
    public static final String SUCCESS_CODE = "000";

    public static final String _001 = "001";

}
