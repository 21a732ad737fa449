package com.draretec.signatureapp1.rest.response;

import com.draretec.signatureapp1.rest.entity.History;

import java.util.List;

/**
 * Shared response payload; which fields are filled depends on the endpoint, so any getter may
 * return null.
 */
public class Details {
    private String referenceno;
    private String status;
    private String statusmessage;
    private String base64string;
    private List<Data> data;
    private String mobile;
    private List<History> history;

    public String getReferenceno() {
        return referenceno;
    }

    /**
     * Compared with the success code "000"; MainActivity's device check takes a null status as
     * unregistered, the other callers' equals checks would throw on it.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusmessage() {
        return statusmessage;
    }

    public String getBase64string() {
        return base64string;
    }

    public List<Data> getData() {
        return data;
    }

    public String getMobile() {
        return mobile;
    }

    public List<History> getHistory() {
        return history;
    }
}
