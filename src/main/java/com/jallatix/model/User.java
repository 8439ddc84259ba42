/*
 * Realm model for the user that the login reply describes; RealmController.getUser returns the
 * first stored one, and clearAll deletes them all. Every field is a string, including amounts,
 * dates and counts, and none is parsed here. Only id and contact have getters, and
 * VerifyOTPActivity sends both with the code. As a RealmObject it needs a no-argument constructor,
 * which the implicit default supplies.
 */
package com.jallatix.model;

import io.realm.RealmObject;

/**
 * The logged-in user as login returns it, stored in Realm. Login types 2 and 3 fill only id,
 * contact, status and dateTimeAdded.
 */
public class User extends RealmObject {

    /**
     * Sent as the user id by both OTP requests.
     */
    private String id;
    private String name;
    private String contact;
    private String address;
    private String loanTypeId;
    private String loanTypeName;
    /**
     * Loan figures are kept as text exactly as received, with no arithmetic between them here.
     */
    private String loanAmount;
    /**
     * Both EMI dates stay as the server's strings; nothing here parses them.
     */
    private String emiDate;
    private String loanDate;
    private String emiDateEnd;
    private String emiAmount;
    private String numberOfEMI;
    private String intrest;
    private String grandTotal;
    private String status;
    private String dateTimeAdded;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLoanTypeId(String loanTypeId) {
        this.loanTypeId = loanTypeId;
    }

    public void setLoanTypeName(String loanTypeName) {
        this.loanTypeName = loanTypeName;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setEmiDate(String emiDate) {
        this.emiDate = emiDate;
    }

    public void setLoanDate(String loanDate) {
        this.loanDate = loanDate;
    }

    public void setEmiDateEnd(String emiDateEnd) {
        this.emiDateEnd = emiDateEnd;
    }

    public void setEmiAmount(String emiAmount) {
        this.emiAmount = emiAmount;
    }

    public void setNumberOfEMI(String numberOfEMI) {
        this.numberOfEMI = numberOfEMI;
    }

    public void setIntrest(String intrest) {
        this.intrest = intrest;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDateTimeAdded(String dateTimeAdded) {
        this.dateTimeAdded = dateTimeAdded;
    }
}
