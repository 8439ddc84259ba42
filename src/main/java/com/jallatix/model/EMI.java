/*
 * Plain holder for one installment record, with every value kept as a string as received, dates
 * and amounts included. Only the installment date, installment amount and received amount have
 * getters; the other fields are written through setters and have no getter. Callers fill it field
 * by field.
 */
package com.jallatix.model;

/**
 * One installment of the user's loan, paid or pending.
 */
public class EMI {

    /**
     * The three ids are kept as opaque strings and never compared or parsed here.
     */
    private String clientInstallmentDetailsId;
    private String clientId;
    private String clientLoanId;
    private String installmentDate;
    /**
     * The spelling is shared by its getter and setter, which EMIListAdapter and callers use by
     * that name.
     */
    private String installementAmount;
    /**
     * Amounts are text, so no arithmetic happens here; a caller that needs a sum or a difference
     * must parse them itself.
     */
    private String receivedAmount;
    private String prevPendingAmount;
    private String prevPendingEMIDate;
    /**
     * Dates and times are stored as sent, with no parsing or time zone applied.
     */
    private String pendingDate;
    private String clientStatus;
    private String statusApp;
    private String dateReceived;
    private String timeReceived;
    private String dateTimeAdded;

    public void setClientInstallmentDetailsId(String clientInstallmentDetailsId) {
        this.clientInstallmentDetailsId = clientInstallmentDetailsId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientLoanId(String clientLoanId) {
        this.clientLoanId = clientLoanId;
    }

    public void setInstallmentDate(String installmentDate) {
        this.installmentDate = installmentDate;
    }

    public String getInstallmentDate() {
        return installmentDate;
    }

    public void setInstallementAmount(String installementAmount) {
        this.installementAmount = installementAmount;
    }

    public String getInstallementAmount() {
        return installementAmount;
    }

    public void setReceivedAmount(String receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public void setPrevPendingAmount(String prevPendingAmount) {
        this.prevPendingAmount = prevPendingAmount;
    }

    public void setPrevPendingEMIDate(String prevPendingEMIDate) {
        this.prevPendingEMIDate = prevPendingEMIDate;
    }

    public void setPendingDate(String pendingDate) {
        this.pendingDate = pendingDate;
    }

    public void setClientStatus(String clientStatus) {
        this.clientStatus = clientStatus;
    }

    public void setStatusApp(String statusApp) {
        this.statusApp = statusApp;
    }

    public void setDateReceived(String dateReceived) {
        this.dateReceived = dateReceived;
    }

    public void setTimeReceived(String timeReceived) {
        this.timeReceived = timeReceived;
    }

    public void setDateTimeAdded(String dateTimeAdded) {
        this.dateTimeAdded = dateTimeAdded;
    }
}
