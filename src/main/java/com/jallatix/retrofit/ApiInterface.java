/*
 * Declares the server calls for Retrofit. Each method posts a form-encoded body to the named path,
 * relative to the base URL the Retrofit client is built with, and each parameter becomes a form
 * field under its @Field key. Every call returns Call<JsonObject>, so responses are read as
 * untyped JSON, and the caller must execute or enqueue each Call once. Most calls carry userType
 * and username beside their own fields.
 */
package com.jallatix.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("getUserLeadFollowupList")
    Call<JsonObject> getUserLeadFollowupList(@Field("leadId") String leadId,
                                             @Field("status") String status,
                                             @Field("userType") String userType,
                                             @Field("username") String username);

    /**
     * The details, followupDate and status fields are sent as plain strings, so any date format is
     * fixed by the caller, not here.
     */
    @FormUrlEncoded
    @POST("addUserLeadFollowup")
    Call<JsonObject> addUserLeadFollowup(@Field("leadId") String leadId,
                                         @Field("details") String details,
                                         @Field("followupDate") String followupDate,
                                         @Field("status") String status,
                                         @Field("userType") String userType,
                                         @Field("username") String username);


    /**
     * This call sends fifteen fields, with details, followupDate and status under the same keys
     * addUserLeadFollowup uses. The id, loanId and loanTypeId values also go as strings.
     */
    @FormUrlEncoded
    @POST("addUserLead")
    Call<JsonObject> addUserLead(@Field("id") String id,
                                 @Field("loanId") String loanId,
                                 @Field("name") String name,
                                 @Field("contact") String contact,
                                 @Field("amount") String amount,
                                 @Field("city") String city,
                                 @Field("vehicleType") String vehicleType,
                                 @Field("loanTypeId") String loanTypeId,
                                 @Field("emiAmount") String emiAmount,
                                 @Field("leadType") String leadType,
                                 @Field("status") String status,
                                 @Field("details") String details,
                                 @Field("followupDate") String followupDate,
                                 @Field("userType") String userType,
                                 @Field("username") String username);

    /**
     * Takes id, status and loanId, the same keys addUserLead sends, plus the usual userType and
     * username.
     */
    @FormUrlEncoded
    @POST("getUserLeadList")
    Call<JsonObject> getUserLeadList(@Field("id") String id,
                                     @Field("status") String status,
                                     @Field("loanId") String loanId,
                                     @Field("userType") String userType,
                                     @Field("username") String username);

    /**
     * All sixteen fields go as text in one urlencoded body, so the six documentImage values must
     * already be strings.
     */
    @FormUrlEncoded
    @POST("addLead")
    Call<JsonObject> addLead(@Field("createdBy") String createdBy,
                             @Field("name") String name,
                             @Field("mobile") String mobile,
                             @Field("aadharCardNo") String aadharCardNo,
                             @Field("panCardNo") String panCardNo,
                             @Field("address") String address,
                             @Field("loanTypeId") String loanTypeId,
                             @Field("loanAmount") String loanAmount,
                             @Field("documentImage1") String documentImage1,
                             @Field("documentImage2") String documentImage2,
                             @Field("documentImage3") String documentImage3,
                             @Field("documentImage4") String documentImage4,
                             @Field("documentImage5") String documentImage5,
                             @Field("documentImage6") String documentImage6,
                             @Field("userType") String userType,
                             @Field("username") String username);

    @FormUrlEncoded
    @POST("getCounts")
    Call<JsonObject> getCounts(@Field("id") String id,
                               @Field("userType") String userType,
                               @Field("username") String username);

    @FormUrlEncoded
    @POST("getBannerList")
    Call<JsonObject> getBannerList(@Field("userType") String userType,
                                   @Field("username") String username);

    /**
     * The path verifyOTP, not the Java name verifyOtp, picks the endpoint. contact and
     * verificationCode go with id, userType and playerId, and no username is sent.
     */
    @FormUrlEncoded
    @POST("verifyOTP")
    Call<JsonObject> verifyOtp(@Field("id") String id,
                               @Field("userType") String userType,
                               @Field("contact") String contact,
                               @Field("verificationCode") String verificationCode,
                               @Field("playerId") String playerId);

    /**
     * This is the only call with neither userType nor username: it sends just contact and
     * playerId.
     */
    @FormUrlEncoded
    @POST("login")
    Call<JsonObject> login(@Field("contact") String contact,
                           @Field("playerId") String playerId);

    @FormUrlEncoded
    @POST("getLoanList")
    Call<JsonObject> getLoanList(@Field("userType") String userType,
                                 @Field("username") String username);

    @FormUrlEncoded
    @POST("getLoanType")
    Call<JsonObject> getLoanType(@Field("userType") String userType,
                                 @Field("username") String username);

    /**
     * Unlike most calls, the two EMI lists send username but no userType.
     */
    @FormUrlEncoded
    @POST("getPaidEMIList")
    Call<JsonObject> getPaidEMIList(@Field("id") String id,
                                    @Field("username") String username);

    @FormUrlEncoded
    @POST("getPendingEMIList")
    Call<JsonObject> getPendingEMIList(@Field("id") String id,
                                 @Field("username") String username);

    /**
     * Sends userType but no username.
     */
    @FormUrlEncoded
    @POST("resendOTP")
    Call<JsonObject> resendOTP(@Field("id") String id,
                                 @Field("userType") String userType);

    @FormUrlEncoded
    @POST("addUserContact")
    Call<JsonObject> addUserContact(@Field("id") String id,
                                 @Field("name") String name,
                                 @Field("contact") String contact,
                                 @Field("userType") String userType,
                                 @Field("username") String username);

    /**
     * deleteUserLead and deleteUserLeadFollowup send the same three keys, so only the path tells
     * the server which kind of record id refers to.
     */
    @FormUrlEncoded
    @POST("deleteUserLead")
    Call<JsonObject> deleteUserLead(@Field("id") String id,
                                   @Field("userType") String userType,
                                   @Field("username") String username);

    @FormUrlEncoded
    @POST("deleteUserLeadFollowup")
    Call<JsonObject> deleteUserLeadFollowup(@Field("id") String id,
                                   @Field("userType") String userType,
                                   @Field("username") String username);

}
