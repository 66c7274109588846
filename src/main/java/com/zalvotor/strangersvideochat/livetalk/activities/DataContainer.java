/*
 * Plain holder of the string fields of a web service reply. Fields the request does not set stay
 * null, and callers treat status "1" as success.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

/**
 * One parsed reply of the web service; WebAPIHelper sets only the keys of its request.
 */
public class DataContainer {
    public String status, user_id, username, gender, age, profile, msg, SessionID;
    public String other_user_id, other_session_id, other_profile, other_username, other_age, other_gender;
}
