/*
 * One chat line: its text and whether this user sent it.
 */
package com.zalvotor.strangersvideochat.livetalk.models;

public class ChatMessage {
    public String body;
    public boolean isMine;

    public ChatMessage(String body, boolean isMine) {
        this.body = body;
        this.isMine = isMine;
    }
}
