/*
 * Holds the shared names, codes and fixed values that other classes read, so they all use the same
 * strings. UserPref uses USER_PREF as its preferences file name and many of the other strings as
 * keys in that file. Util compares message types and actions against the media constants, and uses
 * DIRECTORY_NAME and VIBRATION_TIME_DURATION to pick storage folders and to vibrate the device.
 * Changing a key's value makes data saved under the old value unreachable.
 */
package com.welnetia.tangopartner.helper;

/**
 * **************************************************
 * All Constants Are Defined Here
 */
public class Constant {
    /**
     * MIME type for JSON, for use as an HTTP Accept header value.
     */
    public static final String ACCEPT_HEADER = "application/json";
   public static final String RETROFIT_BASE_URL = "http://api.example";
    /**
     * UserPref stores the profile description under DESCRIPTION1, not this key, so the two never
     * read each other's data.
     */
    public static final String DESCRIPTION = "description";
    public static final String DISTANCE = "distance";
    public static final String NAME = "name";
    public static final String STATUS_UPDATED = "status_updated";
    public static final String AUTO_LOGIN = "auto_login";
    public static final String MY_UID= "my_uid";

    /**
     * Name of the private preferences file that UserPref opens; UserPref.clearAllData wipes
     * everything saved under it.
     */
    public static final String USER_PREF = "user_pref";
    public static final String BLOCK_STATUS = "block_status";
    public static final String NEW_REQUEST_COUNT = "new_request_count";
    public static final String NEW_PARTNER_COUNT = "new_partner_count";
    public static final String MATCH_CHAT = "match_chat";
    public static final String NEW_MSG_COUNT = "new_msg_count";
    public static final String LOGIN_TYPE = "login_type";
    public static final String LOGGED_IN = "logged_in";
    public static final String LOGGED_OUT = "logged_out";
    public static final String ACCESS_TOKEN= "access_token";
    public static final String USER_ID = "user_id";
    public static final String USER_STATUS = "user_status";
    public static final String USER_IMAGE= "user_image";
    public static final String GENDER = "gender";
    public static final String DOB = "dob";
    public static final String FIRST_TIME = "first_time";
    public static final String TANGO_LEVEL = "tango_level";
    public static final String STATUS = "status";
    public static final String HOME_CITY = "home_city";
    public static final String SOUND_ALERT = "sound_alert";
    public static final String USER_EMAIL = "user_email";
    public static final String PARTNER_SETTING = "partner_setting";
    public static final String CABECEO_SETTING = "cabeceo_setting";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String LOOKING_FOR = "looking_for";
    public static final String USER_NAME= "user_name";
    /**
     * Message-type values that Util.createFileIfNotExist compares case-insensitively, so "image"
     * and "Image" pick the same folder.
     */
    public static final String GIF = "Gif";
    public static final String IMAGE = "Image";
    public static final String VIDEO = "Video";
    /**
     * Action values: for every media type in createFileIfNotExist except Profile, only Sent or
     * Download yields a folder.
     */
    public static final String DOWNLOAD= "Download";
    public static final String SENT = "Sent";
    public static final String CHATROOMNAME ="chatroomname";
    public static final String ISONLINE ="isonline";
    public static final String SENDERIMAGE = "senderimage";
    public static final String SENDER = "sender";
    public static final String RECIVERNAME ="reciever_name";
    public static final String RECIVERIMAGE ="receiverimage";
    public static final String RECIPENT= "recipent";
    public static final String CREATETIME= "createtime";
    public static final String DESCRIPTION1 = "description1";
    public static final String PROFILE = "Profile";
    public static final String AUDIO = "Audio";
    public static final String RECORDING = "Recording";
    public static final String EVENT_IMG_SHARE = "ShareImg";
    public static final String BLOCKED_STATUS = "blocked_status";
    public static final String RECIVERUID = "reciever_uid";
    public static final String DISPLAY_NAME = "display_name";
    public static final String UUID = "uuid";
    /**
     * Vibration length in milliseconds that Util.vibration passes to Vibrator.vibrate.
     */
    public static final long VIBRATION_TIME_DURATION = 45;
    public static final String DEVICE_TYPE = "android";
    public static final String USER_ADDRESS= "user_address";
    public static final String USER_LATITUDE = "user_latitude";
    public static final String USER_LONGITUDE = "user_longitude";
    /**
     * Request codes for location permission and GPS settings
     */
    public static final int LOCATION_REQUEST = 1000;
    /**
     * Must differ from LOCATION_REQUEST so that a result callback can tell which request it is
     * answering.
     */
    public static final int GPS_REQUEST = 1001;
    public static final String CABECEO_ID = "cabeceo_id";
    /**
     * Root folder under external storage; every folder from Util.createFileIfNotExist sits below
     * it, e.g. lorry/lorryImages.
     */
    public static final String DIRECTORY_NAME = "lorry";
    public static final String ALREADY_UPDATED = "already_updated";

}
