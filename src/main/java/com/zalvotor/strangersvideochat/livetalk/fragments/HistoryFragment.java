/*
 * Loads the signed-in user's call history from the server and shows it as a horizontal strip of
 * tiles linked to a ViewPager with one page per entry. The user id comes from shared preferences;
 * getHistory fetches and parses the list, then builds the tiles and pages in list order. Tile j,
 * page j and contactList entry j therefore refer to the same entry, and the click and page-scroll
 * listeners rely on that index match. An entry with an empty profile gets a letter tile, and any
 * other entry gets a round image. An empty history hides both and shows a start button, which
 * leads, through an optional interstitial ad, to OpponentsActivity.
 */
package com.zalvotor.strangersvideochat.livetalk.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.zalvotor.strangersvideochat.livetalk.R;
import com.zalvotor.strangersvideochat.livetalk.activities.Constant;
import com.zalvotor.strangersvideochat.livetalk.activities.EarnCode;
import com.zalvotor.strangersvideochat.livetalk.activities.OpponentsActivity;
import com.zalvotor.strangersvideochat.livetalk.activities.TextViewCustom;
import com.zalvotor.strangersvideochat.livetalk.adapters.DemoPagerAdapter;
import com.zalvotor.strangersvideochat.livetalk.models.HistoryData;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryFragment extends Fragment{

    /**
     * Holds the tiles, added in contactList order, so child j belongs to entry j.
     */
    private LinearLayout hzswItemContainer;
    private HorizontalScrollView hzScrollView;
    private ViewPager viewPager;
    /**
     * Filled by getHistory's response handler; tiles, pages and listeners all index into it.
     */
    ArrayList<HistoryData> contactList=new ArrayList<>();
    /**
     * One plain TextView page per history entry, handed to DemoPagerAdapter together with
     * contactList.
     */
    ArrayList<View> pages;
    DemoPagerAdapter pagerAdapter;
    /**
     * Opened from the private "user_name" file; only "UserId" is read from it here.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    String struserid;
    /**
     * Shown only when the server returns an empty history.
     */
    TextViewCustom nodata,start;
    ImageView back;

    EarnCode er;
    /**
     * Loaded in onCreateView so it has time to be ready before the start button is tapped.
     */
    InterstitialAd fullScreenAds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        hzScrollView = (HorizontalScrollView)view.findViewById(R.id.horizontalScrollView);
        hzswItemContainer = (LinearLayout)view.findViewById(R.id.horizontalScrollViewItemContainer);

        er = new EarnCode();
        // Starting the load here gives the ad until the user taps start; proceedToTheNextActivity
        // shows it only if isLoaded() is true by then.
        fullScreenAds = er.loadGooglemInterstitialAds(getContext());

        viewPager = (ViewPager)view.findViewById(R.id.pager);


        //get data from shared preferance
        pref = this.getActivity().getSharedPreferences("user_name", Context.MODE_PRIVATE);
        edit = pref.edit();
        // Falls back to an empty id, which is still sent as user_id.
        struserid = pref.getString("UserId", "");

        // The path is relative; getHistory prefixes Constant.BasicUrl.
        getHistory("getHistory.php?user_id="+struserid);

        nodata = (TextViewCustom) view.findViewById(R.id.nodata);
        start = (TextViewCustom) view.findViewById(R.id.start);

        return view;
    }

    //Set center location
    private void setHzScrollViewCenter (View view) {
        // The pager's width stands in for the visible width of the strip.
        int vw = viewPager.getWidth();
        // Scroll offset that puts the tile's centre mid-screen, e.g. pager 1080 px, tile left 900,
        // width 200: 900 - 540 + 100 = 460, and the tile centre at 1000 then sits at 1000 - 460 =
        // 540. Early tiles give negative values, which the scroll view keeps within its range.
        int l = view.getLeft() - vw/2 + view.getWidth() /2;
        hzScrollView.smoothScrollTo(l, 0);
    }

    //get call history data
    public void getHistory(String url) {
        // Uses a new client for each call, with a 45-second timeout; only spaces in the path are
        // escaped.
        AsyncHttpClient mAsync = new AsyncHttpClient();
        mAsync.setTimeout(45000);
        mAsync.get(Constant.BasicUrl + url.replace(" ", "%20"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    // The raw body is decoded as UTF-8 before it is parsed as JSON.
                    String jsonResponse = new String(response, "UTF-8");
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // Cleared first so that a later response replaces the entries rather than
                    // adding to them.
                    contactList.clear();
                    // A missing "Data" array throws, and the catch at the end then ends the
                    // handler without changing any view.
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i=0;i<jsonArray.length();i++){

                        JSONObject obj = jsonArray.getJSONObject(i);
                        // Each getString throws if its key is absent, so one incomplete entry
                        // aborts the whole build, leaving only the entries parsed before it in the
                        // list.
                        String callhistoryId = obj.getString("callhistory_id");
                        String dialogId = obj.getString("dialog_id");
                        String yourId = obj.getString("yourid");
                        String sessionId = obj.getString("session_id");
                        String username = obj.getString("username");
                        String profile = obj.getString("profile");
                        String gender = obj.getString("gender");
                        String age = obj.getString("age");
                        String status = obj.getString("status");
                        String datetime = obj.getString("datetime");

                        HistoryData historyData=new HistoryData();
                        historyData.setCallhistoryId(callhistoryId);
                        historyData.setDialogId(dialogId);
                        // The server's "yourid" field is stored as the entry's id.
                        historyData.setId(yourId);
                        historyData.setSessionId(sessionId);
                        historyData.setUsername(username);
                        historyData.setProfile(profile);
                        historyData.setGender(gender);
                        historyData.setAge(age);
                        historyData.setLiveStatus(status);
                        historyData.setDateTime(datetime);

                        contactList.add(historyData);
                    }
                    if (contactList.size() > 0){


                        // One params object shared by every tile: 200×200 px, centred, with 30 px
                        // side margins and 10 px top and bottom margins.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
                        params.gravity = Gravity.CENTER;
                        params.setMargins(30, 10, 30, 10);

                        for (int i = 0; i < contactList.size(); i++) {
                            System.out.println("Usaername "+ contactList.get(i).getUsername());
                            // An empty profile URL selects a letter tile, and anything else
                            // selects an image tile; the listeners below repeat this same test to
                            // know each child's type.
                            if (contactList.get(i).getProfile().equals("")){
                                TextView listviewitem = new TextView(getContext());
                                // The ids run 8006, 8007, … in list order.
                                listviewitem.setId(8006+i);
                                // The first character becomes the tile's letter; an empty
                                // username gives an empty tile.
                                String name = contactList.get(i).getUsername();
                                // For example, "alex" gives "a", which setText shows as "A".
                                name = name.substring(0, Math.min(1, name.length()));

                                listviewitem.setBackgroundResource(R.drawable.history_profilebg);
                                listviewitem.setTextColor(Color.WHITE);
                                listviewitem.setText(name.toUpperCase());
                                listviewitem.setTextSize(30);
                                listviewitem.setGravity(Gravity.CENTER);
                                listviewitem.setLayoutParams(params);

                                listviewitem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Finds the tapped tile's index by comparing each child
                                        // with v; the type check mirrors the build-time choice, so
                                        // the index j is both the page and the entry.
                                        for (int j = 0; j < hzswItemContainer.getChildCount(); j++) {

                                            View view = hzswItemContainer.getChildAt(j);
                                            // Because CircleImageView is not a TextView, the
                                            // instanceof tests tell the two kinds of tile apart.
                                            if (contactList.get(j).getProfile().equals("")){
                                                if (view instanceof TextView) {
                                                    if (view.equals(v )) {
                                                        viewPager.setCurrentItem(j, true);
                                                        setHzScrollViewCenter(view);
                                                    }
                                                }
                                            }else {
                                                if (view instanceof CircleImageView) {
                                                    if (view.equals(v )) {
                                                        viewPager.setCurrentItem(j, true);
                                                        setHzScrollViewCenter(view);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                                hzswItemContainer.addView(listviewitem);
                            }else {
                                CircleImageView listviewitem = new CircleImageView(getContext());
                                listviewitem.setId(8006+i);

                                // Picasso loads the URL in the background and shows the default
                                // profile drawable while loading and on error.
                                Picasso.with(getContext()).load(contactList.get(i).getProfile()).error(R.drawable.profile).placeholder(R.drawable.profile).into(listviewitem);
                                listviewitem.setLayoutParams(params);

                                listviewitem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This performs the same lookup as the letter tile's
                                        // listener, so a tap on either kind selects page j and
                                        // centres tile j.
                                        for (int j = 0; j < hzswItemContainer.getChildCount(); j++) {

                                            View view = hzswItemContainer.getChildAt(j);
                                            if (contactList.get(j).getProfile().equals("")){
                                                if (view instanceof TextView) {
                                                    if (view.equals(v )) {
                                                        viewPager.setCurrentItem(j, true);
                                                        setHzScrollViewCenter(view);
                                                    }
                                                }
                                            }else {
                                                if (view instanceof CircleImageView) {
                                                    if (view.equals(v )) {
                                                        viewPager.setCurrentItem(j, true);
                                                        setHzScrollViewCenter(view);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                                hzswItemContainer.addView(listviewitem);
                            }
                        }

                        // The pages are built after the tiles and in the same order, so page index
                        // equals child index.
                        pages = new ArrayList<>();
                        for (int i = 0; i < contactList.size(); i++) {


                            TextView textView = new TextView(getContext());
                            textView.setText(contactList.get(i).getUsername());
                            textView.setTextColor(Color.BLACK);
                            pages.add(textView);
                        }
                        pagerAdapter= new DemoPagerAdapter(getContext(),contactList,pages);

                        // The adapter is set only when the list is non-empty, so the pager never
                        // shows an empty adapter.
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // This fires many times while the pager moves, with position being
                                // the leftmost visible page; that tile is dimmed to half opacity
                                // and centred, and every other tile is restored.
                                for (int i = 0; i < contactList.size(); i++) {
                                    if (contactList.get(i).getProfile().equals("")){
                                        // The cast holds because entry i's profile decided this
                                        // child's type when it was built.
                                        TextView textView = (TextView)hzswItemContainer.getChildAt(i);
                                        if (i == position) {
                                            textView.setAlpha(0.5f);
                                            setHzScrollViewCenter(textView);
                                        } else {
                                            textView.setAlpha(1.0f);
                                        }
                                    }else {
                                        CircleImageView imageView = (CircleImageView)hzswItemContainer.getChildAt(i);
                                        if (i == position) {
                                            imageView.setAlpha(0.5f);
                                            setHzScrollViewCenter(imageView);
                                        } else {
                                            imageView.setAlpha(1.0f);
                                        }
                                    }
                                }
                            }

                            // Selection needs nothing extra, since onPageScrolled already updates
                            // the tiles.
                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }else {
                        // The empty-history state hides the strip and the pager and shows the
                        // prompt and start button in their place.
                        hzScrollView.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);

                        nodata.setVisibility(View.VISIBLE);
                        start.setVisibility(View.VISIBLE);

                        start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // One tap is enough: more would open the next screen again.
                                view.setEnabled(false);
                                proceedToTheNextActivity();

                            }
                        });
                    }
                } catch (UnsupportedEncodingException e) {
                } catch (Exception e) {
                }
            }

            @Override
            public void onStart() {
                // called before request is started
            }

            // A failed request also leaves every view unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Registers the ad's close listener first, then after Constant.CHANGE_SCREEN_TIME_OUT posts a
     * check: if the ad is loaded it is shown and closing it opens OpponentsActivity; otherwise
     * OpponentsActivity opens at once. Both paths finish the current activity.
     */
    protected void proceedToTheNextActivity() {
        // show the interstitial ad, then open OpponentsActivity
        fullScreenAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Sets the shared ad flag to "offWork" and restarts EarnCode's full-screen ad
                // timer before moving on.
                Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                er.FullScreenAdsTimer();
                OpponentsActivity.start(getContext(), false);
                getActivity().finish();

            }
        });

        // Bound to the calling thread's looper; here that is the main thread, since the call comes
        // from a click.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // The user may have left this screen during the delay.
                if (getActivity() == null) {
                    return;
                }
                // If no ad is ready, the close listener never fires, so this branch does the
                // navigation itself.
                if (fullScreenAds.isLoaded()) {
                    fullScreenAds.show();
                }else {
                    OpponentsActivity.start(getContext(), false);
                    getActivity().finish();
                }
            }
        };
        handler.postDelayed(r, Constant.CHANGE_SCREEN_TIME_OUT);
    }

}
