/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation at runtime, and each method returns an unexecuted Call that the caller runs with
 * execute or enqueue; the reply body is parsed into the named response model. Paths have no
 * leading slash, so each is resolved against the base URL of the Retrofit instance that creates
 * this interface. Most methods post URL-encoded forms, a few post multipart bodies carrying
 * images, and the rest are bare GET or POST requests. Each Call can run only once, and clone gives
 * a fresh copy for a retry.
 */
package com.welnetia.tangopartner.networkServices;

import com.welnetia.tangopartner.messagenotifications.Response;
import com.welnetia.tangopartner.responsemodal.BlockListResponse;
import com.welnetia.tangopartner.responsemodal.BlockResponse;
import com.welnetia.tangopartner.responsemodal.CabaceoPlanResponse;
import com.welnetia.tangopartner.responsemodal.FreindRequestResponse;
import com.welnetia.tangopartner.responsemodal.LocationUpdateResponse;
import com.welnetia.tangopartner.responsemodal.LogInResponse;
import com.welnetia.tangopartner.responsemodal.LogoutResponse;
import com.welnetia.tangopartner.responsemodal.MilongaPartnerResponse;
import com.welnetia.tangopartner.responsemodal.PaymentPostResponse;
import com.welnetia.tangopartner.responsemodal.PaymentTokenResponse;
import com.welnetia.tangopartner.responsemodal.ProfileResponse;
import com.welnetia.tangopartner.responsemodal.RequestRecievedResponse;
import com.welnetia.tangopartner.responsemodal.SampleResponse;
import com.welnetia.tangopartner.responsemodal.SettingResponse;
import com.welnetia.tangopartner.responsemodal.TangoMemberResponse;
import com.welnetia.tangopartner.responsemodal.TangoMilongaResponse;
import com.welnetia.tangopartner.responsemodal.TangoOfferResponse;
import com.welnetia.tangopartner.responsemodal.TangoPartnerResponse;
import com.welnetia.tangopartner.responsemodal.TangoProResponse;
import com.welnetia.tangopartner.responsemodal.TangoSchoolResponse;
import com.welnetia.tangopartner.responsemodal.UpdateProfileResponse;
import com.welnetia.tangopartner.responsemodal.UserInfoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Several methods share one path and some method names differ from their paths; the path string in
 * each annotation is what the server receives.
 */
public interface RetrofitApiInterface {

    @FormUrlEncoded
    @POST("apiv2/userLogin")
    public Call<LogInResponse> getUserLogIn(@Field("email") String email,
                                            @Field("name") String name,
                                            @Field("phone") String phone,
                                            @Field("type") String type,
                                            @Field("device_id") String deviceID,
                                            @Field("device_type") String deviceType,
                                            @Field("fcm_uid") String fcmUid,
                                            @Field("app_version") String appVersion, @Field("mobile_version") String mobileVersion);

    /**
     * GET with no arguments, so the request is the path alone, with no query string.
     */
    @GET("apiv2/profile")
    public Call<ProfileResponse> getProfileData();

    @Multipart
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateProfile(@Part("name") RequestBody name,
                                                     @Part("longitude") RequestBody longitude,
                                                     @Part("latitude") RequestBody latitude,
                                                     @Part("address") RequestBody address,
                                                     @Part("dob") RequestBody dob,
                                                     @Part("description") RequestBody description,
                                                     @Part("gender") RequestBody gender,
                                                     @Part("lookingfor") RequestBody looking_for,
                                                     @Part("status") RequestBody status,
                                                     @Part MultipartBody.Part profileImage,
                                                     @Part("home_city") RequestBody home_city,
                                                     @Part("state") RequestBody state,
                                                     @Part("country") RequestBody country
    );

    @Multipart
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateProfileImage(@Part MultipartBody.Part profileImage);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateDisplay_name(@Field("display_name") String display_name);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateLatitude(@Field("latitude") String latitude);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateLongitude(@Field("longitude") String longitude);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateAddress(@Field("address") String address);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateGender(@Field("gender") String gender);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateStatus(@Field("status") String status);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateDescription(@Field("description") String description);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateDob(@Field("dob") String dob);

    /**
     * The form key is lookingfor with no underscore, the same name the multipart updateProfile
     * uses for this value.
     */
    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateLookingFor(@Field("lookingfor") String loolingFor);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateHomeCity(@Field("home_city") String homeCity);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateTango_level(@Field("level") String tango_level);

    /**
     * Retrofit turns the JSONArray into a single form value through its string conversion, which
     * by default is toString. An array holding "a" and "b" is therefore posted as offers set to
     * the URL-encoded text ["a","b"].
     */
    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateIcanOffer(@Field("offers") JSONArray iCanOffer);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateSearchingFor(@Field("searching_for") JSONArray searchingFor);

    @FormUrlEncoded
    @POST("apiv2/updateProfile")
    public Call<UpdateProfileResponse> updateOtherDances(@Field("other_dances") JSONArray otherDances);

    /**
     * All five settings go out in one request. Any argument passed as null is dropped, so the
     * server then receives only the remaining keys.
     */
    @FormUrlEncoded
    @POST("apiv2/setting")
    public Call<SettingResponse> updateSetting(@Field("match_chat") String match_chat,
                                               @Field("cabeceo_setting") String cabeceo_setting,
                                               @Field("sound_alert") String sound_alert,
                                               @Field("status") String status,
                                               @Field("distance") String distance);

    /**
     * POST with no body annotations, so Retrofit sends a zero-length body. LogoutResponse is
     * shared with several other endpoints, so that model has to fit each of their replies.
     */
    @POST("apiv2/getCabeceo")
    public Call<LogoutResponse> getFreeCabeceos();

    @FormUrlEncoded
    @POST("apiv2/updateNew")
    public Call<LogoutResponse> updateNewUserStatus(@Field("user_id") String userId);

    /**
     * Takes no arguments. Unlike doLogoutz below, it sends no user id or email.
     */
    @POST("apiv2/logout")
    public Call<LogoutResponse> doLogout();

    /**
     * Names the user by id and email in two form fields.
     */
    @FormUrlEncoded
    @POST("apiv2/logoutz")
    public Call<LogoutResponse> doLogoutz(@Field("user_id") String userId,
                                          @Field("email") String logoutEmail
    );

    /**
     * Posts the card number, expiry month, expiry year and cvc as plain string form fields to
     * stripePayment, and parses the reply into PaymentTokenResponse.
     */
    @FormUrlEncoded
    @POST("apiv2/stripePayment")
    public Call<PaymentTokenResponse> createToken(@Field("number") String number, @Field("exp_month") String exp_mont, @Field("exp_year") String exp_year, @Field("cvc") String cvc);

    /**
     * Amount, currency, token and description are sent exactly as passed. No number formatting or
     * unit conversion happens here, so the caller decides the amount's format.
     */
    @FormUrlEncoded
    @POST("apiv2/paymentPost")
    public Call<PaymentPostResponse> postPaymentModule(@Field("amount") String amount,
                                                       @Field("currency") String currency,
                                                       @Field("stripeToken") String stripeToken, @Field("description") String description);

    /**
     * Five string fields are posted as given, with no validation. An empty string is sent as an
     * empty value, while null removes the key from the body.
     */
    @FormUrlEncoded
    @POST("apiv2/success")
    public Call<SampleResponse> paymentSuccesApi(@Field("cabeceo") String cabeceo,
                                                 @Field("description") String description,
                                                 @Field("payment_status") String payment_status,
                                                 @Field("amount") String amount, @Field("charge_id") String charge_id);

    /**
     * The like value travels as a string, so whatever flag format the server expects must be
     * produced by the caller.
     */
    @FormUrlEncoded
    @POST("apiv2/like")
    public Call<FreindRequestResponse> sendFreindRequest(@Field("friend_id") String friendID, @Field("like") String like);

    /**
     * POST with a zero-length body; the reply is parsed into RequestRecievedResponse.
     */
    @POST("apiv2/likeFrom")
    public Call<RequestRecievedResponse> getAllReceivedList();


    @FormUrlEncoded
    @POST("apiv2/feedback")
    public Call<SampleResponse> submitFeedback(@Field("name") String name,
                                               @Field("email") String email,
                                               @Field("message") String message);


    /**
     * Posts to tangoPartners with one status field and parses the reply into TangoPartnerResponse.
     */
    @FormUrlEncoded
    @POST("apiv2/tangoPartners")
    public Call<TangoPartnerResponse> getAllSentRequestList(@Field("status") String status);

    /**
     * getInfoByUID and getInfo return the same model but identify the member differently: the
     * first by fcm_uid, the second by id, each on its own path.
     */
    @FormUrlEncoded
    @POST("apiv2/memberProfileByUID")
    public Call<UserInfoResponse> getInfoByUID(@Field("fcm_uid") String fcmuid);

    @FormUrlEncoded
    @POST("apiv2/memberProfile")
    public Call<UserInfoResponse> getInfo(@Field("id") String id);

    /**
     * Uploads a single image part per call, so saving several images takes one call each.
     */
    @Multipart
    @POST("apiv2/gallery")
    public Call<SampleResponse> saveImages(@Part MultipartBody.Part image);

    /**
     * Response here is the imported messagenotifications type, not Retrofit's own Response
     * wrapper, so the reply body is parsed into that model.
     */
    @FormUrlEncoded
    @POST("apiv2/testNoty")
    public Call<Response> fireNotification(@Field("device_key") String device_key,
                                           @Field("title") String title,
                                           @Field("message") String message);

    @FormUrlEncoded
    @POST("apiv2/leadNofity")
    public Call<Response> fireLeadNotification(@Field("device_key") String device_key,
                                               @Field("title") String title,
                                               @Field("message") String message, @Field("userid") String userIDTango
    );

    @FormUrlEncoded
    @POST("apiv2/notify")
    public Call<Response> notifyUserForNotification(@Field("user_id") String userID);

    /**
     * Adds offer, milonga and festival ids to the lead notification fields. A null id is omitted
     * from the form, so callers can send only the ids that apply.
     */
    @FormUrlEncoded
    @POST("apiv2/leadNofityWithID")
    public Call<Response> leadNofityWithID(@Field("device_key") String device_key,
                                           @Field("title") String title,
                                           @Field("message") String message, @Field("userid") String userIDTango, @Field("offerid") String offerID, @Field("milongaid") String milongaID, @Field("festivalid") String festivalID);

    /**
     * getTangoEvents and getTangoEvents0 take the same user_id field and return the same model;
     * only the path differs.
     */
    @FormUrlEncoded
    @POST("apiv2/tangoEvents")
    public Call<TangoMilongaResponse> getTangoEvents(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("apiv2/tangoEvents0")
    public Call<TangoMilongaResponse> getTangoEvents0(@Field("user_id") String user_id);




    /**
     * Whatever the parameter is called, its value is posted under the milonga_id key.
     */
    @FormUrlEncoded
    @POST("apiv2/milongaPartners")
    public Call<MilongaPartnerResponse> milongaPartners(@Field("milonga_id") String user_id);

    @FormUrlEncoded
    @POST("apiv2/leaveMilonga")
    public Call<SampleResponse> leaveMilonga(@Field("milonga_id") String milonga_id);


    /**
     * Posts user_id to tangoEventsMilongas. It shares TangoMilongaResponse with the event methods
     * above and with tangoEventsNotMilongas below.
     */
    @FormUrlEncoded
    @POST("apiv2/tangoEventsMilongas")
    public Call<TangoMilongaResponse> gettangoEventsMilongas(@Field("user_id") String user_id);



    @FormUrlEncoded
    @POST("apiv2/tangoEventsNotMilongas")
    public Call<TangoMilongaResponse> gettangoEventsNotMilongas(@Field("user_id") String user_id);






    @FormUrlEncoded
    @POST("apiv2/autoFriendOffer")
    public Call<SampleResponse> autoFriendOffer(@Field("offer_id") String offer_id,
                                                @Field("friend_id") String friend_ID);


    /**
     * All six values, date and time included, are strings sent as given; no date or time
     * formatting happens here.
     */
    @FormUrlEncoded
    @POST("apiv2/pixelEvent")
    public Call<SampleResponse> pixelEvent(@Field("offer_id") String offer_id,
                                           @Field("event_id") String event_id,
                                           @Field("pro_id") String pro_id,
                                           @Field("f_date") String f_date,
                                           @Field("f_time") String f_time,
                                           @Field("etype") String etype
    );


    @FormUrlEncoded
    @POST("apiv2/autoFriendMilonga")
    public Call<SampleResponse> autoFriendMilonga(@Field("milonga_id") String milonga_id,
                                                  @Field("friend_id") String friend_ID);


    @FormUrlEncoded
    @POST("apiv2/autoLeadOffer")
    public Call<SampleResponse> autoLeadOffer(@Field("offer_id") String offer_id,
                                              @Field("friend_id") String friend_ID);

    /**
     * The id array is sent as one friend_id value holding its JSON text, not as repeated friend_id
     * keys.
     */
    @FormUrlEncoded
    @POST("apiv2/skip")
    public Call<LogoutResponse> skipCabeceo(@Field("friend_id") JSONArray idArray);

    @FormUrlEncoded
    @POST("apiv2/autoLeadMilonga")
    public Call<SampleResponse> autoLeadMilonga(@Field("milonga_id") String milonga_id,
                                                @Field("friend_id") String friend_ID);

    @FormUrlEncoded
    @POST("apiv2/tangoOffers")
    public Call<TangoOfferResponse> getTangoOffers(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("apiv2/tangoOffersWithURL")
    public Call<TangoOfferResponse> tangoOffersWithURL(@Field("user_id") String user_id);


    @FormUrlEncoded
    @POST("apiv2/report")
    public Call<SampleResponse> submitReport(@Field("description") String description,
                                             @Field("userTo") String userTo);


    /**
     * blockApi and unblockApi post the same friend_id field and share BlockResponse; only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("apiv2/block")
    public Call<BlockResponse> blockApi(@Field("friend_id") String friend_id);


    @FormUrlEncoded
    @POST("apiv2/unblock")
    public Call<BlockResponse> unblockApi(@Field("friend_id") String friend_id);


    /**
     * GET with no arguments, parsed into BlockListResponse. Unlike block and unblock, it is not a
     * form post.
     */
    @GET("apiv2/blockList")
    public Call<BlockListResponse> getAllBlockApi();


    @FormUrlEncoded
    @POST("apiv2/accept")
    public Call<LogoutResponse> acceptRejectApi(
            @Field("friend_id") String friend_id,
            @Field("status") String status);

    @FormUrlEncoded
    @POST("apiv2/profilebyUdid")
    public Call<UserInfoResponse> getFreindInfo(
            @Field("fcm_uid") String fcm_uid);

    /**
     * The coordinates and address are strings, so the caller chooses their precision and format
     * before the call.
     */
    @FormUrlEncoded
    @POST("apiv2/locationUpdate")
    public Call<LocationUpdateResponse> saveCurrentAddress(
            @Field("longitude") String longitude,
            @Field("latitude") String latitude,
            @Field("address") String address);

    /**
     * As with skipCabeceo, the JSONArray goes out as a single field holding JSON text.
     */
    @FormUrlEncoded
    @POST("apiv2/getUsersPro")
    public Call<TangoProResponse> getUsersPro(
            @Field("friend_id") JSONArray friend_id);


    /**
     * No body annotations, so Retrofit still issues a POST, with a zero-length body.
     */
    @POST("apiv2/tangoPros")
    public Call<TangoProResponse> tangoPros();

    @FormUrlEncoded
    @POST("apiv2/unfriend")
    public Call<SampleResponse> unFreindApi(
            @Field("friend_id") String friend_id);

    @GET("apiv2/tangoMembers")
    public Call<TangoMemberResponse> getAllTangoMember();

    /**
     * Empty-bodied POST whose reply is parsed into LogoutResponse, the same model doLogout uses.
     */
    @POST("apiv2/deleteAccount")
    public Call<LogoutResponse> deleteAccount();


    @POST("apiv2/tangoSchools")
    public Call<TangoSchoolResponse> tangoSchools();

    @POST("apiv2/resetDiscover")
    public Call<SampleResponse> resetDiscover();

    @FormUrlEncoded
    @POST("apiv2/deleteImage")
    public Call<SampleResponse> deletePic(
            @Field("id") String iD);

    /**
     * getAllPlans and getTopPlans both parse into CabaceoPlanResponse and differ only in path.
     */
    @GET("apiv2/cabeceoPlans")
    public Call<CabaceoPlanResponse> getAllPlans();

    @GET("apiv2/cabeceoPlansTop")
    public Call<CabaceoPlanResponse> getTopPlans();

    /**
     * Sends an empty POST that carries no notification id, so the request itself names no
     * particular notification.
     */
    @POST("apiv2/notificationRead")
    public Call<SampleResponse> notificationReadStatus();

}
