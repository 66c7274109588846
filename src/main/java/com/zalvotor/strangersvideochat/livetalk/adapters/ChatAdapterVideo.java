/*
 * Renders a chat list in which each row is one chatbubble layout, showing its message either as
 * text or as an emoji or sticker image. The caller owns the message list: add and remove change it
 * directly, and the caller must trigger the redraw. getView picks a mode for each message from the
 * text after its last dot, then aligns the row right for the user's own messages and left for
 * others.
 */
package com.zalvotor.strangersvideochat.livetalk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotor.strangersvideochat.livetalk.R;
import com.zalvotor.strangersvideochat.livetalk.models.ChatMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A body ending in ".emoji" or ".sticker" is drawn as that image from assets; any other body, or
 * one whose image is missing, is drawn as a text bubble.
 */
public class ChatAdapterVideo extends BaseAdapter {
    /**
     * Static, so all adapters share one inflater, and each new adapter replaces it with one from
     * its own Activity.
     */
    private static LayoutInflater inflater = null;
    ArrayList<ChatMessage> chatMessageList;
    Context context;

    public ChatAdapterVideo(Activity c, ArrayList<ChatMessage> chatMessageList) {
        this.chatMessageList = chatMessageList;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;

    }

    @Override
    public int getCount() {
        return chatMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ChatMessage; code that needs the message reads
        // chatMessageList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ChatMessage message = chatMessageList.get(position);

        View vi = view;
        // Rows are recycled, so every branch below sets the visibility of all three views, the
        // background and the gravity; leaving one out would keep the state of whichever message
        // this row showed last.
        if (vi == null)
            vi = inflater.inflate(R.layout.chatbubble, null);

        LinearLayout bubble_layout = (LinearLayout) vi.findViewById(R.id.bubble_layout);
        LinearLayout bubble_layout_parent = (LinearLayout) vi.findViewById(R.id.bubble_layout_parent);
        TextView message_text = (TextView) vi.findViewById(R.id.message_text);

        ImageView emoji = (ImageView) vi.findViewById(R.id.emoji);
        ImageView sticker = (ImageView) vi.findViewById(R.id.sticker);

        // A body with no dot skips the suffix checks, because lastIndexOf would give -1 and
        // substring(-1) would throw.
        if (message.body.contains(".")) {
            // Only the text from the last dot counts: "a.b.emoji" is an emoji, while "x.emoji.png"
            // is text.
            if (message.body.substring(message.body.lastIndexOf(".")).equals(".emoji")) {
                // "smile.emoji" becomes "smile" and opens the asset "Emoji/smile".
                String img = message.body.replace(".emoji", "");
                // A body whose asset is missing is drawn as text.
                try {
                    InputStream ims = context.getAssets().open("Emoji/" + img);
                    Drawable d = Drawable.createFromStream(ims, null);
                    emoji.setImageDrawable(d);
                    ims.close();
                    message_text.setVisibility(View.GONE);
                    sticker.setVisibility(View.GONE);
                    emoji.setVisibility(View.VISIBLE);
                    // right
                    if (message.isMine) {
                        // Background 0 removes the bubble drawable, so the emoji is shown without
                        // a bubble.
                        bubble_layout.setBackgroundResource(0);
                        bubble_layout_parent.setGravity(Gravity.RIGHT);
                    }
                    // left
                    else {
                        bubble_layout.setBackgroundResource(0);
                        bubble_layout_parent.setGravity(Gravity.LEFT);
                    }
                } catch (IOException ex) {
                    showAsText(message, message_text, emoji, sticker, bubble_layout, bubble_layout_parent);
                }
            } else if (message.body.substring(message.body.lastIndexOf(".")).equals(".sticker")) {
                String img = message.body.replace(".sticker", "");
                try {
                    // Stickers load from the "Sticker/" asset folder, in the same way emoji use
                    // "Emoji/".
                    InputStream ims = context.getAssets().open("Sticker/" + img);
                    Drawable d = Drawable.createFromStream(ims, null);
                    sticker.setImageDrawable(d);
                    ims.close();
                    message_text.setVisibility(View.GONE);
                    emoji.setVisibility(View.GONE);
                    sticker.setVisibility(View.VISIBLE);
                    // right
                    if (message.isMine) {
                        bubble_layout.setBackgroundResource(0);
                        bubble_layout_parent.setGravity(Gravity.RIGHT);
                    }
                    // left
                    else {
                        bubble_layout.setBackgroundResource(0);
                        bubble_layout_parent.setGravity(Gravity.LEFT);
                    }
                } catch (IOException ex) {
                    showAsText(message, message_text, emoji, sticker, bubble_layout, bubble_layout_parent);
                }

            } else {
                // A body with a dot but another suffix, such as "see you.", lands here and is
                // drawn exactly like text without a dot.
                message_text.setText(message.body);
                emoji.setVisibility(View.GONE);
                sticker.setVisibility(View.GONE);
                message_text.setVisibility(View.VISIBLE);
                // right
                if (message.isMine) {
                    bubble_layout.setBackgroundResource(R.drawable.my_message);
                    bubble_layout_parent.setGravity(Gravity.RIGHT);
                    // Text is white on both sides; only the background drawable and gravity
                    // differ.
                    message_text.setTextColor(Color.parseColor("#FFFFFF"));
                }
                // left
                else {
                    bubble_layout.setBackgroundResource(R.drawable.their_message);
                    bubble_layout_parent.setGravity(Gravity.LEFT);
                    message_text.setTextColor(Color.parseColor("#FFFFFF"));
                }

            }
        } else {
            message_text.setText(message.body);
            emoji.setVisibility(View.GONE);
            sticker.setVisibility(View.GONE);
            message_text.setVisibility(View.VISIBLE);
            // right
            if (message.isMine) {
                bubble_layout.setBackgroundResource(R.drawable.my_message);
                bubble_layout_parent.setGravity(Gravity.RIGHT);
                message_text.setTextColor(Color.parseColor("#FFFFFF"));
            }
            // left
            else {
                bubble_layout.setBackgroundResource(R.drawable.their_message);
                bubble_layout_parent.setGravity(Gravity.LEFT);
                message_text.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        return vi;
    }

    /**
     * Draws the message as a text bubble, for a body whose emoji or sticker asset is missing.
     */
    private void showAsText(ChatMessage message, TextView message_text, ImageView emoji, ImageView sticker,
                            LinearLayout bubble_layout, LinearLayout bubble_layout_parent) {
        message_text.setText(message.body);
        message_text.setTextColor(Color.parseColor("#FFFFFF"));
        message_text.setVisibility(View.VISIBLE);
        emoji.setVisibility(View.GONE);
        sticker.setVisibility(View.GONE);
        // Unlike the image path, this restores a bubble background, which a recycled emoji or
        // sticker row would have cleared.
        bubble_layout.setBackgroundResource(message.isMine ? R.drawable.my_message : R.drawable.their_message);
        bubble_layout_parent.setGravity(message.isMine ? Gravity.RIGHT : Gravity.LEFT);
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the list to redraw.
     */
    public void add(ChatMessage obj) {
        chatMessageList.add(obj);
    }

    public void remove(int position) {
        // Removes by index; an index outside 0 to size-1 throws IndexOutOfBoundsException.
        chatMessageList.remove(position);
    }
}
