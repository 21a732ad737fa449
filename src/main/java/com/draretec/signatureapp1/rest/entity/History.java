/*
 * Plain holder for one transaction record, with six text fields set together through the
 * constructor and readable or replaceable one by one; Details carries a list of these as its
 * history.
 */
package com.draretec.signatureapp1.rest.entity;

public class History {

    /**
     * Every field is kept as a String: the date, type and status are stored as received and never
     * parsed or checked here.
     */
    private String referenceno;
    private String trnsdate;
    private String trnstype;
    private String trnsstatus;
    private String sendername;
    private String receivername;

    /**
     * Assigns the six values in parameter order without checks, so any of them may be null.
     */
    public History(String referenceno, String trnsdate, String trnstype, String trnsstatus, String sendername, String receivername) {
        this.referenceno = referenceno;
        this.trnsdate = trnsdate;
        this.trnstype = trnstype;
        this.trnsstatus = trnsstatus;
        this.sendername = sendername;
        this.receivername = receivername;
    }

    public String getReferenceno() {
        return referenceno;
    }

    public void setReferenceno(String referenceno) {
        this.referenceno = referenceno;
    }

    public String getTrnsdate() {
        return trnsdate;
    }

    public void setTrnsdate(String trnsdate) {
        this.trnsdate = trnsdate;
    }

    public String getTrnstype() {
        return trnstype;
    }

    public void setTrnstype(String trnstype) {
        this.trnstype = trnstype;
    }

    public String getTrnsstatus() {
        return trnsstatus;
    }

    public void setTrnsstatus(String trnsstatus) {
        this.trnsstatus = trnsstatus;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public String getReceivername() {
        return receivername;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }


}
