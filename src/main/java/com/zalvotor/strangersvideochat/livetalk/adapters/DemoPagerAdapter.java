/*
 * Pages through a history of past chat partners, one history_display card per entry, each with a
 * button that places a new video call to that partner. The page count comes from the pages list,
 * while each card's contents come from the HistoryData list at the same position. A click first
 * checks the chat login, then copies the partner's details into Constant's static fields and opens
 * a QuickBlox video session to the partner's session id. It then sends a push, and after a delay
 * either shows an interstitial ad or goes straight to CallActivity, finishing the current activity
 * in both cases.
 */
package com.zalvotor.strangersvideochat.livetalk.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.squareup.picasso.Picasso;
import com.zalvotor.strangersvideochat.livetalk.R;
import com.zalvotor.strangersvideochat.livetalk.activities.CallActivity;
import com.zalvotor.strangersvideochat.livetalk.activities.Constant;
import com.zalvotor.strangersvideochat.livetalk.activities.EarnCode;
import com.zalvotor.strangersvideochat.livetalk.models.HistoryData;
import com.zalvotor.strangersvideochat.livetalk.services.CallService;
import com.zalvotor.strangersvideochat.livetalk.utils.PushNotificationSender;
import com.zalvotor.strangersvideochat.livetalk.utils.SharedPrefsHelper;
import com.zalvotor.strangersvideochat.livetalk.utils.WebRtcSessionManager;

import java.util.ArrayList;

public class DemoPagerAdapter extends PagerAdapter {
    /**
     * Static, so all instances share it, and each new adapter replaces it with its own results
     * list.
     */
    private static ArrayList<HistoryData> searchArrayList;
    private LayoutInflater mInflater;
    private ArrayList<View> pages;
    Context context;
    /**
     * These view fields are overwritten by every instantiateItem call and end up pointing at the
     * last card built; the click listener relies only on its captured position.
     */
    ImageView pofilephoto;
    TextView pofiletext,username,info,datetime,purchase;
    EarnCode er;
    InterstitialAd fullScreenAds;
    SharedPrefsHelper sharedPrefsHelper;


    /**
     * c must be an Activity because startCall casts it to finish the screen. results needs at
     * least as many entries as pages, since getCount counts pages but each card reads results at
     * the same position.
     */
    public DemoPagerAdapter(Context c, ArrayList<HistoryData> results, ArrayList<View> pages) {


        this.pages = pages;
        searchArrayList=results;

        context=c;
        mInflater = LayoutInflater.from(c);
        sharedPrefsHelper = new SharedPrefsHelper(c);
        er=new EarnCode();
        // The interstitial is requested here, which gives it from construction until the click to
        // load before startCall checks whether it is ready.
        fullScreenAds=er.loadGooglemInterstitialAds(c);

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.history_display, container, false);
        pofilephoto=(ImageView)layout.findViewById(R.id.pofilephoto);
        pofiletext=(TextView)layout.findViewById(R.id.pofiletext);
        username=(TextView)layout.findViewById(R.id.username);
        info=(TextView)layout.findViewById(R.id.info);
        datetime=(TextView)layout.findViewById(R.id.datetime);
        purchase=(TextView)layout.findViewById(R.id.purchase);

        // With an empty profile URL, the first letter of the username is shown uppercased, e.g.
        // "user" shows "U". An empty username shows no letter.
        if(!searchArrayList.get(position).getProfile().equals(""))
        {
            pofilephoto.setVisibility(View.VISIBLE);
            pofiletext.setVisibility(View.INVISIBLE);
            Picasso.with(context).load(searchArrayList.get(position).getProfile()).error(R.drawable.profile).placeholder(R.drawable.profile).into(pofilephoto);
        }else
        {
            pofilephoto.setVisibility(View.INVISIBLE);
            pofiletext.setVisibility(View.VISIBLE);
            String fl=searchArrayList.get(position).getUsername();
            fl=fl.substring(0,Math.min(1,fl.length()));
            pofiletext.setText(fl.toUpperCase());
        }

        username.setText(searchArrayList.get(position).getUsername());
        // For example, age "25" and gender "Male" give "25 Years - Male".
        info.setText(searchArrayList.get(position).getAge()+" Years - "+searchArrayList.get(position).getGender());

        datetime.setText(searchArrayList.get(position).getDateTime());
        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedInChat()){
                    // The stored session id must be a decimal integer string such as "12345". It
                    // is parsed before any Constant field is written, so a parse exception leaves
                    // them all unchanged.
                    int sessionId = Integer.parseInt(searchArrayList.get(position).getSessionId());
                    // These statics are filled before startCall, which starts the sequence that
                    // opens CallActivity.
                    Constant.strother_userid=searchArrayList.get(position).getId();
                    Constant.strother_username=searchArrayList.get(position).getUsername();
                    Constant.strother_gender=searchArrayList.get(position).getGender();
                    Constant.strother_profile=searchArrayList.get(position).getProfile();
                    Constant.strother_age=searchArrayList.get(position).getAge();
                    Constant.claaname="ChatActivity";
                    startCall(true, sessionId);

                }
            }
        });
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
        // so the cards follow the current lists.
        return POSITION_NONE;
    }

    public int addView (View newPage) {
        return addView(newPage, pages.size());
    }

    /**
     * Inserts into pages without notifying, so the caller must call notifyDataSetChanged; position
     * must be in the range 0 to size.
     */
    public int addView (View newPage, int position) {
        pages.add(position, newPage);
        return position;
    }

    /**
     * view must be in pages, because indexOf returns -1 otherwise and remove(-1) throws.
     */
    public int removeView (ViewPager pager, View view) {
        return removeView(pager, pages.indexOf(view));
    }

    public int removeView (ViewPager pager, int position) {
        // Detaching and reattaching the adapter makes the pager rebuild its pages without the
        // removed one.
        pager.setAdapter(null);
        pages.remove(position);
        pager.setAdapter(this);
        return position;
    }

    public View getView (int position) {
        return pages.get(position);
    }




    private boolean isLoggedInChat() {
        // When the chat is not logged in, a click only shows the error and starts a relogin if a
        // user is stored; the user has to click again after it succeeds.
        if (!QBChatService.getInstance().isLoggedIn()) {
            Toast.makeText(context, R.string.dlg_signal_error, Toast.LENGTH_SHORT)
                    .show();
            tryReLoginToChat();
            return false;
        }
        return true;
    }

    private void tryReLoginToChat() {
        if (sharedPrefsHelper.hasQbUser()) {
            QBUser qbUser = sharedPrefsHelper.getQbUser();
            CallService.start(context,qbUser);
        }
    }
    private void startCall(boolean isVideoCall, int sessionId) {
        ArrayList<Integer> opponentsList=new ArrayList<>();
        QBRTCTypes.QBConferenceType conferenceType = isVideoCall
                ? QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO
                : QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;


        opponentsList.clear();
        // The call has exactly one opponent: the partner's session id.
        opponentsList.add(sessionId);

        QBRTCClient rtcClient = QBRTCClient.getInstance(context);
        QBRTCSession newQbRtcSession = rtcClient.createNewSessionWithOpponents(opponentsList, conferenceType);

        // The new session is registered as the current one before CallActivity is started.
        WebRtcSessionManager.getInstance(context).setCurrentSession(newQbRtcSession);

        PushNotificationSender.sendPushMessage(opponentsList, "Test");

        // The listener is attached before the delayed check, so when the ad is shown, closing it
        // is what opens CallActivity.
        fullScreenAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                Constant.IS_FULL_ADS_RUNNABLE="offWork";
                er.FullScreenAdsTimer();
                CallActivity.start(context, false);
                ((Activity)context).finish();

            }
        });

        // After Constant.CHANGE_SCREEN_TIME_OUT ms, CallActivity is opened from onAdClosed if the
        // ad is loaded and shown, or directly in the else branch if it is not. The no-argument
        // Handler posts to the looper of the thread that handled the click.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (fullScreenAds.isLoaded()) {
                                    fullScreenAds.show();
                                } else {

                                    CallActivity.start(context, false);
                                    ((Activity)context).finish();

                                }
                            }
                        }, Constant.CHANGE_SCREEN_TIME_OUT);

    }

}
