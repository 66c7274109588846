/*
 * Builds the in-call view from shared state: the partner's name comes from Constant and the
 * partner's QuickBlox id from the first opponent of WebRtcSessionManager's session. Typed messages
 * go to that id through QBChatService and are listed as this user's. Messages reaching the
 * listener, which is registered in onCreateView and removed in onDestroyView, are listed as the
 * partner's.
 */
package com.zalvotor.strangersvideochat.livetalk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBMessageListener;
import com.zalvotor.strangersvideochat.livetalk.R;
import com.zalvotor.strangersvideochat.livetalk.activities.CallActivity;
import com.zalvotor.strangersvideochat.livetalk.activities.Constant;
import com.zalvotor.strangersvideochat.livetalk.activities.EditTextCustom;
import com.zalvotor.strangersvideochat.livetalk.adapters.ChatAdapterVideo;
import com.zalvotor.strangersvideochat.livetalk.models.ChatMessage;
import com.zalvotor.strangersvideochat.livetalk.utils.WebRtcSessionManager;

import java.util.ArrayList;

/**
 * The in-call screen: the partner's name, a text chat with the partner and the hang-up button.
 */
public class VideoConversationFragment extends Fragment implements QBMessageListener {
    ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    ChatAdapterVideo chatAdapter;
    EditTextCustom message;
    Integer opponentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        ((TextView) view.findViewById(R.id.opponent_name)).setText(Constant.strother_username);
        // Sessions created in OpponentsActivity have exactly one opponent, so index 0 is the
        // partner.
        opponentId = WebRtcSessionManager.getInstance(getActivity()).getCurrentSession().getOpponents().get(0);
        chatAdapter = new ChatAdapterVideo(getActivity(), chatMessages);
        ((ListView) view.findViewById(R.id.chat_list)).setAdapter(chatAdapter);
        message = (EditTextCustom) view.findViewById(R.id.message);
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = message.getText().toString();
                QBChatService.getInstance().sendMessage(opponentId, body);
                // Listed locally right after sending and marked as this user's, so the adapter
                // draws it on the right.
                addMessage(body, true);
                message.setText("");
            }
        });
        // The click assumes the host is CallActivity; any other host throws ClassCastException.
        view.findViewById(R.id.hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CallActivity) getActivity()).hangUpCurrentSession();
            }
        });
        QBChatService.getInstance().addMessageListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removed as the view goes away, so later messages no longer reach this fragment's
        // adapter.
        QBChatService.getInstance().removeMessageListener(this);
        super.onDestroyView();
    }

    @Override
    public void processMessage(Integer senderId, String body) {
        addMessage(body, false);
    }

    private void addMessage(String body, boolean isMine) {
        chatAdapter.add(new ChatMessage(body, isMine));
        chatAdapter.notifyDataSetChanged();
    }
}
