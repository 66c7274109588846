/*
 * Callbacks through which an incoming-call screen reports accepting or rejecting the current
 * session.
 */
package com.zalvotor.strangersvideochat.livetalk.fragments;

public interface IncomeCallFragmentCallbackListener {
    void onAcceptCurrentSession();

    void onRejectCurrentSession();
}
