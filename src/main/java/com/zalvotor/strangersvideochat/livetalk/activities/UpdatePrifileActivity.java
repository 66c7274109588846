/*
 * Lets the user edit their display name and profile photo, starting from values cached in the
 * user_name SharedPreferences. Tapping the photo opens ImagePicker, and its result arrives in
 * onActivityResult, which keeps it in bitmap. Tapping start shows the spinner and does one of two
 * things. If a photo was picked, it uploads the photo first and then sends the edit request with
 * the returned path. Otherwise it sends the edit request with the name alone. setResponseUpdate
 * closes the spinner, writes the returned id, name and profile back into the same preferences, and
 * opens HomeActivity. The back button and the system back key also go to HomeActivity and finish
 * this screen.
 */
package com.zalvotor.strangersvideochat.livetalk.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mvc.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;
import com.zalvotor.strangersvideochat.livetalk.R;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class UpdatePrifileActivity extends Activity {
    ImageView imageView, backbutton;
    EditTextCustom username;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    AlertDialog progressDialog;
    TextViewCustom start, pofiletext;
    String struserid, strusername;
    String struseprofile;
    EarnCode er;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        er=new EarnCode();
        er.loadGoogleBannerAds(this,findViewById(R.id.linear_add));
        progressDialog = new SpotsDialog(this, R.style.Custom);
        backbutton = (ImageView) findViewById(R.id.backbutton);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdatePrifileActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        pofiletext = (TextViewCustom) findViewById(R.id.pofiletext);
        imageView = (ImageView) findViewById(R.id.imageView);
        username = (EditTextCustom) findViewById(R.id.username);
        // The preferences and their editor are kept in fields so that setResponseUpdate later
        // writes to the same file this screen read from.
        pref = getSharedPreferences("user_name", MODE_PRIVATE);
        edit = pref.edit();
        strusername = pref.getString("username", "");
        struserid = pref.getString("UserId", "");
        struseprofile = pref.getString("userprofile", "");

        username.setText(strusername);
        // An empty stored profile URL means there is no photo, so a background with the name's
        // first letter is shown instead. If a URL is set but fails to load, Picasso shows the
        // default profile drawable.
        if (!struseprofile.equals("")) {
            Picasso.with(this)
                    .load(struseprofile).error(R.drawable.profile)
                    .placeholder(R.drawable.profile)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.history_profilebg);
            // Math.min guards an empty name: length 0 gives substring(0, 0), an empty string,
            // instead of throwing. For example, "anna" becomes "A" after upper-casing.
            String firstLetter = strusername.substring(0, Math.min(1, strusername.length()));
            pofiletext.setVisibility(View.VISIBLE);
            pofiletext.setText(firstLetter.toUpperCase());
        }


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.pickImage(UpdatePrifileActivity.this, "Select your image:");
            }
        });
        ImagePicker.setMinQuality(600, 600);


        start = (TextViewCustom) findViewById(R.id.start);


        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();

                // A non-null bitmap means a photo was picked, so it must be uploaded before its
                // path can go into the edit request. Otherwise only the URL-encoded name and the
                // user id are sent.
                if (bitmap != null) {
                    updateImage(bitmap);
                } else {

                    WebAPIHelper helper = new WebAPIHelper(Constant.EDIT_USER, UpdatePrifileActivity.this, true);
                    String url = "update_userNew.php?username=" + Uri.encode(username.getText().toString()) + "&user_id=" + struserid;

                    helper.callRequest(url);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then HomeActivity is started explicitly before
        // this screen finishes.
        super.onBackPressed();
        startActivity(new Intent(UpdatePrifileActivity.this, HomeActivity.class));
        finish();
    }





    /**
     * Every activity result overwrites this field, so the last value getImageFromResult returned
     * decides whether start uploads a photo.
     */
    Bitmap bitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        bitmap = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);


        }


    }

    /**
     * Compresses the bitmap in memory to JPEG at quality 100 and posts it as the image field to
     * upload.php. On success, the path from the JSON body is added to the edit request as profile.
     * If the body is not JSON with a path, or the upload itself fails, the edit request still goes
     * out with the name only. In every branch the name change is therefore sent.
     */
    private void updateImage(Bitmap bitmap) {

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();



        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        params.put("image", new ByteArrayInputStream(byteArray));

        client.post(Constant.BasicUrl + "upload.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String response = null;
                try {
                    // Any error from decoding or JSON parsing lands in the catch block below,
                    // which falls back to the name-only request.
                    response = new String(bytes, "UTF-8");

                    JSONObject jsonObject = new JSONObject(response);
                    String imagepath= jsonObject.getString("path");

                    WebAPIHelper helper = new WebAPIHelper(Constant.EDIT_USER, UpdatePrifileActivity.this, true);
                    // The imagepath value is appended without encoding, unlike the username.
                    String url = "update_userNew.php?username=" + Uri.encode(username.getText().toString()) + "&profile="+imagepath+"&user_id=" + struserid;

                    helper.callRequest(url);

                } catch (Exception je) {
                    WebAPIHelper helper = new WebAPIHelper(Constant.EDIT_USER, UpdatePrifileActivity.this, true);
                    String url = "update_userNew.php?username=" + Uri.encode(username.getText().toString()) + "&user_id=" + struserid;

                    helper.callRequest(url);

                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                WebAPIHelper helper = new WebAPIHelper(Constant.EDIT_USER, UpdatePrifileActivity.this, true);
                String url = "update_userNew.php?username=" + Uri.encode(username.getText().toString()) + "&user_id=" + struserid;


                helper.callRequest(url);
            }
        });
    }

    public void setResponseUpdate(int requestCode, DataContainer dataContainer) {
        // The spinner is dismissed only if it exists and is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        struserid = dataContainer.user_id;
        strusername = dataContainer.username;
        struseprofile = dataContainer.profile;
        edit.putString("UserId", struserid);
        edit.putString("username", strusername);
        edit.putString("userprofile", struseprofile);
        // commit writes synchronously, so the new id, name and profile are stored before
        // HomeActivity is started.
        edit.commit();
        startActivity(new Intent(UpdatePrifileActivity.this, HomeActivity.class));
        finish();
    }
}
