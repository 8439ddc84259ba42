/*
 * Holds one follow-up record as strings, all filled through setters, with getters for id, details,
 * follow-up date and status.
 */
package com.jallatix.model;

/**
 * One follow-up of an inquiry. Status "1" is positive (with a date), "2" negative.
 */
public class LeadInquiryFollowup {

    private String id;
    /**
     * Links it to the id of the LeadInquiry it follows up, and has no getter.
     */
    private String leadId;
    private String details;
    private String followupDate;
    /**
     * Kept as the server's text code rather than a number.
     */
    private String status;
    private String dateTimeAdded;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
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

    public String getFollowupDate() {
        return followupDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setDateTimeAdded(String dateTimeAdded) {
        this.dateTimeAdded = dateTimeAdded;
    }
}
