/*
 * Carries one inquiry as strings, with setters for every field and getters only for id, loan type
 * name, name, contact, address, lead type and details. Being Serializable lets the whole object be
 * put into an Intent extra and read back on the receiving screen with a cast.
 */
package com.jallatix.model;

import java.io.Serializable;

/**
 * An inquiry (user lead). Serializable so it can travel as the "details" extra.
 */
public class LeadInquiry implements Serializable {

    /**
     * Every field is a String, which is itself Serializable, so default serialization covers the
     * whole object with no extra code.
     */
    private String id;
    private String userId;
    private String loanTypeId;
    private String loanTypeName;
    private String name;
    private String contact;
    private String address;
    /**
     * Kept as the server's code string; nothing here turns it into a label.
     */
    private String leadType;
    private String status;
    private String details;
    /**
     * The follow-up date and status have setters only, while LeadInquiryFollowup carries the same
     * pair for each follow-up.
     */
    private String followupDate;
    private String followupStatus;
    /**
     * No getter; it is written when the object is built and is not read back here.
     */
    private String dateTimeAdded;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoanTypeId(String loanTypeId) {
        this.loanTypeId = loanTypeId;
    }

    public void setLoanTypeName(String loanTypeName) {
        this.loanTypeName = loanTypeName;
    }

    public String getLoanTypeName() {
        return loanTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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

    public String getAddress() {
        return address;
    }

    public void setLeadType(String leadType) {
        this.leadType = leadType;
    }

    public String getLeadType() {
        return leadType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }

    public void setFollowupDate(String followupDate) {
        this.followupDate = followupDate;
    }

    public void setFollowupStatus(String followupStatus) {
        this.followupStatus = followupStatus;
    }

    public void setDateTimeAdded(String dateTimeAdded) {
        this.dateTimeAdded = dateTimeAdded;
    }
}
