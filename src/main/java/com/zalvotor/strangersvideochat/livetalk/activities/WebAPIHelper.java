/*
 * Sends one GET request to the app's server and turns the JSON reply into a DataContainer for the
 * screen that asked. Each instance is built with a request number and exactly one screen, which
 * lands in its own field. callRequest fires the request asynchronously, and the response handler
 * picks a parsing branch by request number and calls back into that screen's field. Parse errors,
 * callback errors and HTTP failures all go to reportFailure, and cancel, failure and success each
 * end in dissmissDialog.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvotor.strangersvideochat.livetalk.fragments.VideoConversationFragment;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class WebAPIHelper {

    /**
     * Copied from the constructor's opendialog flag; only onStart reads it.
     */
    boolean loadingMessage = false;
    /**
     * dissmissDialog sets this back to null after hiding it, so later dismiss calls do nothing.
     */
    private PopupWindow popupWindow;
    /**
     * Chooses which branch of onSuccess parses the reply and which screen is called back. The
     * branches compare it to Constant values and to the literals 54 to 58.
     */
    int requestNumber;
    /**
     * Each constructor fills exactly one of these screen fields and leaves the rest null, so a
     * request number whose branch calls a different screen hits a null field, and the catch in
     * onSuccess turns that into reportFailure.
     */
    CallActivity listCallActivity;
    CallActivity callActivity;
    VideoConversationFragment videoConversationFragment;
    LoginActivity listUsersActivity;
    UpdatePrifileActivity listUpdateActivity;
    OpponentsActivity listOpponentActivity;
    VideoConversationFragment listConversationFragment;

    Activity activity;
    LayoutInflater layoutInflater;


    /**
     * Login screen constructor, needed for NEW_USER and UPDATE_USER because both branches call
     * back listUsersActivity; like the profile constructor, it also looks up a LayoutInflater from
     * the screen.
     */
    public WebAPIHelper(int requestNumberApi, LoginActivity listUsersActivity,
                        boolean opendialog) {
        this.requestNumber = requestNumberApi;
        this.listUsersActivity = listUsersActivity;
        loadingMessage = opendialog;
        layoutInflater = (LayoutInflater) listUsersActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Needed for request 54, whose branch reports to listOpponentActivity.
     */
    public WebAPIHelper(int requestNumberApi,
                        OpponentsActivity opponentActivity, boolean opendialog) {
        this.requestNumber = requestNumberApi;
        this.listOpponentActivity = opponentActivity;
        loadingMessage = opendialog;

    }


    /**
     * Profile-edit constructor, needed for EDIT_USER; it is also what lets reportFailure close
     * this screen's progress dialog and show a toast.
     */
    public WebAPIHelper(int requestNumberApi, UpdatePrifileActivity listUpdateActivity, boolean opendialog) {

        this.requestNumber = requestNumberApi;
        this.listUpdateActivity = listUpdateActivity;
        loadingMessage = opendialog;
        layoutInflater = (LayoutInflater) listUpdateActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    /**
     * Needed for request 57, whose toast uses listCallActivity as its Context.
     */
    public WebAPIHelper(int requestNumberApi, CallActivity listCallActivity, boolean opendialog) {
        this.requestNumber = requestNumberApi;
        this.listCallActivity = listCallActivity;
        loadingMessage = opendialog;
    }

    public WebAPIHelper(int requestNumberApi, VideoConversationFragment listConversationFragment, boolean opendialog) {
        this.requestNumber = requestNumberApi;
        this.listConversationFragment = listConversationFragment;
        loadingMessage = opendialog;
    }


    /**
     * Returns before the reply arrives; the handler below parses it later and calls the screen
     * back. req is printed to standard output first, query values included.
     */
    public void callRequest(String req) {
        System.out.println(req);
        AsyncHttpClient client = new AsyncHttpClient();
        // 45000 ms, that is 45 seconds.
        client.setTimeout(45000);
        // Callers encode their values; the client must not decode them again.
        client.setURLEncodingEnabled(false);
        // Only spaces are escaped here: "name=Ann Lee" is sent as "name=Ann%20Lee", and any other
        // reserved character must already be escaped in req.
        client.get(Constant.BasicUrl + req.replace(" ", "%20"),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {

                        if (loadingMessage) {
                        }

                    }

                    @Override
                    public void onCancel() {
                        // Cancel only hides the popup; no screen callback runs.
                        dissmissDialog();
                    }

                    // Reached on a non-2xx status or a network error; the popup is hidden before
                    // the profile screen, if any, is told.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dissmissDialog();
                        reportFailure();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        // getString throws JSONException when a key is missing. The exception is
                        // printed and reported as a failure instead of a setResponse call, and
                        // finally still hides the popup.
                        try
                        {
                            // Each branch is a separate if rather than an else-if, so
                            // requestNumber is tested against every branch in turn, and only a
                            // matching branch parses the body.
                            if(requestNumber== Constant.NEW_USER)
                            {
                                System.out.println("response for new user=" + new String(responseBody, "UTF-8"));
                                // The body is decoded as UTF-8 a second time for parsing. new
                                // String with a charset name declares
                                // UnsupportedEncodingException, which the catch below also covers.
                                JSONObject jb = new JSONObject(new String(responseBody, "UTF-8"));
                                DataContainer data =new DataContainer();
                                System.out.println("Status"+jb.getString("status"));
                                data.status=jb.getString("status");
                                data.user_id=jb.getString("user_id");
                                data.username=jb.getString("username");
                                data.gender=jb.getString("gender");
                                data.age=jb.getString("age");
                                data.profile=jb.getString("profile");
                                data.msg=jb.getString("msg");
                                listUsersActivity.setResponse(requestNumber,data);

                            }

                            // UPDATE_USER reports to listUsersActivity, not listUpdateActivity,
                            // and unlike NEW_USER it also requires a SessionID key.
                            if(requestNumber==Constant.UPDATE_USER)
                            {
                                System.out.println("response for new user=" + new String(responseBody, "UTF-8"));
                                JSONObject jb = new JSONObject(new String(responseBody, "UTF-8"));
                                DataContainer data =new DataContainer();
                                data.status=jb.getString("status");
                                data.user_id=jb.getString("user_id");
                                data.username=jb.getString("username");
                                data.profile=jb.getString("profile");
                                data.SessionID=jb.getString("SessionID");
                                data.msg=jb.getString("msg");
                                listUsersActivity.setResponseUpdate(requestNumber,data);


                            }

                            // EDIT_USER reports to the profile screen and, unlike UPDATE_USER,
                            // reads no SessionID.
                            if(requestNumber==Constant.EDIT_USER)
                            {
                                System.out.println("response for new user=" + new String(responseBody, "UTF-8"));
                                JSONObject jb = new JSONObject(new String(responseBody, "UTF-8"));
                                DataContainer data =new DataContainer();
                                data.status=jb.getString("status");
                                data.user_id=jb.getString("user_id");
                                data.username=jb.getString("username");
                                data.profile=jb.getString("profile");
                                data.msg=jb.getString("msg");
                                listUpdateActivity.setResponseUpdate(requestNumber,data);


                            }
                            // Parses status, user_id and msg without calling back any screen; a
                            // reply missing one of them still ends in reportFailure through the
                            // catch.
                            if(requestNumber==Constant.UPDATE_SESSION)
                            {

                                System.out.println("response in update session"+new String(responseBody, "UTF-8"));
                                System.out.println("response="+ new String(responseBody, "UTF-8"));
                                JSONObject jb = new JSONObject(new String(responseBody, "UTF-8"));
                                DataContainer data =new DataContainer();
                                data.status=jb.getString("status");
                                data.user_id=jb.getString("user_id");
                                data.msg=jb.getString("msg");


                            }



                            // Find-other-user request. Status "1" fills the other user's six
                            // fields, status "0" fills only msg, and any other status fills
                            // neither; listOpponentActivity receives the data in every case.
                            if(requestNumber==54)
                            {
                                System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                                JSONObject jb = new JSONObject(new String(responseBody, "UTF-8"));
                                DataContainer data =new DataContainer();
                                data.status=jb.getString("status");

                                if (jb.getString("status").equals("1")) {

                                    data.other_user_id=jb.getString("other_user_id");
                                    data.other_session_id=jb.getString("other_session_id");
                                    data.other_profile=jb.getString("other_profile");
                                    data.other_username=jb.getString("other_username");
                                    data.other_age=jb.getString("other_age");
                                    data.other_gender=jb.getString("other_gender");

                                }

                                if(jb.getString("status").equals("0"))
                                {
                                    data.msg=jb.getString("msg");
                                }
                                listOpponentActivity.setResponseFindOtherUser(requestNumber,data);

                            }


                            // Requests 55 and 56 only need a JSON reply with a status key; nothing
                            // is reported to a screen.
                            if(requestNumber==55)
                            {
                                System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                                JSONObject jb = new JSONObject(new String(responseBody, "UTF-8"));
                                DataContainer data =new DataContainer();
                                data.status=jb.getString("status");
                            }



                            if(requestNumber== 56)
                            {
                                System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                                JSONObject jb = new JSONObject(new String(responseBody, "UTF-8"));
                                DataContainer data =new DataContainer();
                                data.status=jb.getString("status");

                            }
                            // Requires status, user_id and msg; status "1" shows "Session Closed"
                            // on the call screen, and any other status stays silent.
                            if(requestNumber== 57)
                            {
                                System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                                JSONObject jb = new JSONObject(new String(responseBody, "UTF-8"));
                                DataContainer data =new DataContainer();
                                data.status=jb.getString("status");
                                data.user_id=jb.getString("user_id");
                                data.msg=jb.getString("msg");
                                if(data.status.equals("1"))
                                {
                                    Toast.makeText(listCallActivity, "Session Closed", Toast.LENGTH_LONG).show();
                                }
                            }

                            // Needs the same keys as 57 but shows no toast and calls no screen.
                            if(requestNumber== 58)
                            {
                                System.out.println("response for find user=" + new String(responseBody, "UTF-8"));
                                JSONObject jb = new JSONObject(new String(responseBody, "UTF-8"));
                                DataContainer data =new DataContainer();
                                data.status=jb.getString("status");
                                data.user_id=jb.getString("user_id");
                                data.msg=jb.getString("msg");
                            }



                        }catch (Exception e)
                        {
                            System.out.println(e.toString());
                            reportFailure();
                        }finally {
                            dissmissDialog();
                        }





                    }

                });

    }

    /**
     * The profile screen is the one caller that waits behind a progress dialog: a failed request
     * closes it and tells the user, so the profile can be saved again.
     */
    private void reportFailure() {
        // Helpers built for any other screen leave listUpdateActivity null, so for them a failure
        // is silent.
        if (listUpdateActivity != null) {
            listUpdateActivity.progressDialog.dismiss();
            Toast.makeText(listUpdateActivity, "Profile not saved, please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the popup if it is showing, and clears the reference on both the normal and the
     * exception path, so a second call finds null and does nothing.
     */
    public void dissmissDialog() {
        try {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        } catch (Exception e) {
            popupWindow = null;
        }
    }

}
