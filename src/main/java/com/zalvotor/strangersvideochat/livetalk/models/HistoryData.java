/*
 * Plain bean for one history row, filled through setters. Every value, including the ids and the
 * age, is kept as the string the service sent and stays null until set.
 */
package com.zalvotor.strangersvideochat.livetalk.models;

/**
 * One row of getHistory.php: a past partner of the user.
 */
public class HistoryData {
    /**
     * No setter checks its value, so an empty or null string is stored as given.
     */
    private String callhistoryId, dialogId, id, sessionId, username, profile, gender, age, liveStatus, dateTime;

    public void setCallhistoryId(String callhistoryId) {
        this.callhistoryId = callhistoryId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
