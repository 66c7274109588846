/*
 * Callback that turns headset use on or off during a call.
 */
package com.zalvotor.strangersvideochat.livetalk.fragments;

public interface OnCallEventsController {
    void onUseHeadSet(boolean on);
}
