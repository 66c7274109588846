/*
 * Process-wide static state read and written directly by activities, fragments and tests. It holds
 * the web service base URL, the request numbers for WebAPIHelper, the partner of the current call
 * and the full-screen ad switch.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

public class Constant {
    // The web service every request goes to; tests and the start command point it at the stub.
    public static String BasicUrl = "http://chatserver.example/UniversalChat/WebServices/";

    // Request numbers of WebAPIHelper; 54 to 58 are used as literals there.
    public static final int NEW_USER = 50;
    public static final int UPDATE_USER = 51;
    public static final int EDIT_USER = 52;
    public static final int UPDATE_SESSION = 53;

    // The partner of the current call.
    public static String strother_userid, strother_username, strother_gender, strother_profile, strother_age;
    public static String claaname;

    // "onWork" until an interstitial was shown, then "offWork" until EarnCode's timer ends.
    public static String IS_FULL_ADS_RUNNABLE = "onWork";
    public static final int CHANGE_SCREEN_TIME_OUT = 1000;
}
