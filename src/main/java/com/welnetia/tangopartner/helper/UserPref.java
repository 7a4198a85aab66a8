/*
 * Wraps one private SharedPreferences file, named by Constant.USER_PREF, with a getter and a
 * setter for each saved user field, each pair sharing one Constant key. The constructor opens the
 * file and a single Editor that every setter reuses. Each setter puts one value and commits at
 * once, so a later getter sees it, even on another UserPref instance. Getters return a per-key
 * default such as "", "empty" or "0" when nothing is stored, and clearAllData wipes the file so
 * those defaults come back.
 */
package com.welnetia.tangopartner.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * **************************************************
 * Contains User Records Response Which Can be Saved in Shared Preferencs
 */
public class UserPref {

    /**
     * Backing store for every getter; it is opened once in the constructor.
     */
    SharedPreferences pref;
    /**
     * Single editor shared by all setters; because each setter commits right after its put, no
     * change is left pending between calls.
     */
    SharedPreferences.Editor edit;

    SharedPreferences lange_pref;
    SharedPreferences.Editor lange_edit;

    /**
     * Needs a non-null Context; MODE_PRIVATE keeps the file visible only to this app, and
     * instances opened with the same name share the same data.
     */
    public UserPref(Context mContext) {
        pref = mContext.getSharedPreferences(Constant.USER_PREF, Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    public String getUserId() {
        // An empty string means no id has been saved yet or the data was cleared.
        return pref.getString(Constant.USER_ID, "");
    }

    public void setUserId(String userId) {
        // commit() writes synchronously on the calling thread and its boolean result is not
        // checked; every setter below follows this same put-then-commit pattern.
        edit.putString(Constant.USER_ID, userId).commit();
    }
    public String getLatitude(){
        // Coordinates are kept as text with the literal "empty" as default, so parsing without a
        // check, e.g. Double.parseDouble("empty"), throws NumberFormatException.
        return pref.getString(Constant.USER_LATITUDE, "empty");

    }
    public void setLatitude(String latitude){
        edit.putString(Constant.USER_LATITUDE, latitude).commit();

    }
    public String  getLongitude(){
        return pref.getString(Constant.USER_LONGITUDE,"empty");
    }
    public void setLongitude(String longitude){
        edit.putString(Constant.USER_LONGITUDE,longitude).commit();

    }
    public String getUserAddress(){
    return pref.getString(Constant.USER_ADDRESS,"");
    }
    public void setUserAddress(String address){
        edit.putString(Constant.USER_ADDRESS,address).commit();

    }
    public String getDistance()
    {
        // Returns "700" as text until a distance is saved; callers convert it themselves.
        return pref.getString(Constant.DISTANCE,"700");
    }
    public void setDistance(String distance){
        edit.putString(Constant.DISTANCE,distance).commit();
    }
    public String getName(){
        return pref.getString(Constant.NAME,"");
    }
    public void setName(String name){
        edit.putString(Constant.NAME,name).commit();
    }
    public String getDescription(){
        // Reads the DESCRIPTION1 key, so a value written under Constant.DESCRIPTION is not seen
        // here.
        return pref.getString(Constant.DESCRIPTION1,"");
    }
    public void setDescription(String description){
        edit.putString(Constant.DESCRIPTION1,description).commit();
    }
    public String getMyUid(){
        return pref.getString(Constant.MY_UID,"");
    }
    public void setMyUid(String uid){
        edit.putString(Constant.MY_UID,uid).commit();
    }
    public boolean isLoggedIn() {
        // False by default, so a fresh install or a call to clearAllData reads as logged out.
        return pref.getBoolean(Constant.LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        edit.putBoolean(Constant.LOGGED_IN, loggedIn).commit();
    }
    public boolean isStatusUpdated() {
        return pref.getBoolean(Constant.STATUS_UPDATED, false);
    }

    public void setStatusUpdated(boolean b) {
        edit.putBoolean(Constant.STATUS_UPDATED, b).commit();
    }
    public String getEmail() {
        return pref.getString(Constant.USER_EMAIL, "");
    }

    public void setEmail(String email) {
        edit.putString(Constant.USER_EMAIL, email).commit();
    }
    public String getNewRequestCount() {
        // Counts are stored as strings with default "0", so Integer.parseInt(getNewRequestCount())
        // gives 0 on a fresh file.
        return pref.getString(Constant.NEW_REQUEST_COUNT, "0");
    }

    public void setNewRequestCount(String new_request_count) {
        edit.putString(Constant.NEW_REQUEST_COUNT, new_request_count).commit();
    }
    public String getNewPartnerCount() {
        return pref.getString(Constant.NEW_PARTNER_COUNT, "0");
    }

    public void setNewPartnerCount(String new_partner_count) {
        edit.putString(Constant.NEW_PARTNER_COUNT, new_partner_count).commit();
    }
    public String getMatchChat() {
        return pref.getString(Constant.MATCH_CHAT, "0");
    }

    public void setMatchChat(String match_chat) {
        edit.putString(Constant.MATCH_CHAT, match_chat).commit();
    }
    public String getStatus() {
        return pref.getString(Constant.STATUS, "");
    }

    public void setStatus(String status) {
        edit.putString(Constant.STATUS, status).commit();
    }
    public String getCabeceoSetting() {
        return pref.getString(Constant.CABECEO_SETTING, "0");
    }

    public void setCabeceo_setting(String cabeceo_setting) {
        edit.putString(Constant.CABECEO_SETTING, cabeceo_setting).commit();
    }
    public String getPartnerSetting() {
        return pref.getString(Constant.PARTNER_SETTING, "0");
    }

    public void setPartnerSetting(String partner_setting) {
        edit.putString(Constant.PARTNER_SETTING, partner_setting).commit();
    }
    public String getSoundAlert() {
        // The default is an empty string, unlike the "0" default of the cabeceo and partner
        // settings above.
        return pref.getString(Constant.SOUND_ALERT, "");
    }

    public void setSoundAlert(String sound_alert) {
        edit.putString(Constant.SOUND_ALERT, sound_alert).commit();
    }
    public String getNewMsgStatus() {
        // Despite the key name, the default is the text "no_msg", so this value is not always a
        // number.
        return pref.getString(Constant.NEW_MSG_COUNT, "no_msg");
    }

    public void setNewMsgStatus(String count) {
        edit.putString(Constant.NEW_MSG_COUNT, count).commit();
    }

    public String getDeviceToken() {
        return pref.getString(Constant.DEVICE_TOKEN, "");
    }

    public void setDeviceToken(String mDeviceToken) {
        edit.putString(Constant.DEVICE_TOKEN, mDeviceToken).commit();
    }
    public String getLookingFor() {
        return pref.getString(Constant.LOOKING_FOR, "empty");
    }

    public void setLookingFor(String looking_for) {
        edit.putString(Constant.LOOKING_FOR, looking_for).commit();
    }

    public String getGender() {
        // Unset profile fields such as gender, dob, home city, display name and tango level read
        // back as the literal "empty".
        return pref.getString(Constant.GENDER, "empty");
    }

    public void setGender(String gender) {
        edit.putString(Constant.GENDER, gender).commit();
    }
    public String getDob() {
        return pref.getString(Constant.DOB, "empty");
    }

    public void setDob(String dob) {
        edit.putString(Constant.DOB, dob).commit();
    }

    /**
     * Returns "first" until another marker is stored; clearAllData brings that default back.
     */
    public String getFirst_time(){return pref.getString(Constant.FIRST_TIME,"first");}

    public void setFirst_time(String firstTime){  edit.putString(Constant.FIRST_TIME,firstTime).commit();}
    public String getHomeCity(){return pref.getString(Constant.HOME_CITY,"empty");}

    public void setHomeCity(String homeCity){edit.putString(Constant.HOME_CITY,homeCity).commit();}

    public String getLoginType() {
        return pref.getString(Constant.LOGIN_TYPE, "");
    }

    public void setLoginType(String login_type) {
        edit.putString(Constant.LOGIN_TYPE, login_type).commit();
    }
    public String getAccessToken() {
        return pref.getString(Constant.ACCESS_TOKEN, "");
    }

    public void setAccessToken(String access_token) {
        edit.putString(Constant.ACCESS_TOKEN, access_token).commit();
    }


    public String getUserName() {
        return pref.getString(Constant.USER_NAME, "");
    }

    public void setUserName(String user_name) {
        edit.putString(Constant.USER_NAME, user_name).commit();
    }
    public String getDisplayName() {
        return pref.getString(Constant.DISPLAY_NAME, "empty");
    }

    public void setDisplayName(String display_name) {
        edit.putString(Constant.DISPLAY_NAME, display_name).commit();
    }

    public String  getTangoLevel(){
        return pref.getString(Constant.TANGO_LEVEL,"empty");
    }
    public void setTangoLevel(String tangoLevel){
        edit.putString(Constant.TANGO_LEVEL,tangoLevel).commit();
    }
    public String getUserProfile() {
        return pref.getString(Constant.USER_IMAGE, "empty");
    }

    public void setUserProfile(String user_image) {
        edit.putString(Constant.USER_IMAGE, user_image).commit();
    }
    public String getUserStatus() {
        return pref.getString(Constant.USER_STATUS, "");
    }

    public void setUserStatus(String user_status) {
        edit.putString(Constant.USER_STATUS, user_status).commit();
    }
    /**
     * Defaults to "no"; setAlraedyUpdated writes the same ALREADY_UPDATED key.
     */
    public String getalreadyUpdated(){return pref.getString(Constant.ALREADY_UPDATED,"no");}

    public void setAlraedyUpdated(String status){edit.putString(Constant.ALREADY_UPDATED,status).commit();}

    /**
     * Removes every key in the user_pref file, including the login flag, tokens and location,
     * after which getters return their defaults, e.g. false from isLoggedIn and "700" from
     * getDistance.
     */
    public void clearAllData() {
        //Its clear all the pref's data using edit;
        edit.clear().commit();
    }


}
