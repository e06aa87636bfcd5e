/*
 * Binds chat messages to two row layouts, one for sent and one for received messages, and routes
 * taps back to the screen through listener. getItem and getRowView both turn a row position into a
 * list index as size - 1 - position, so the stored order and the shown order are opposite. Each
 * bound view gets fresh click listeners that hold that list index. Image rows without a local file
 * ask ChatPhotoView to download it.
 */
package com.wellenia.tech.interactor.adapters.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.UiCallbacks;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.interactor.api.ChatPhotoView;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.managers.audio.ChatTextFormatter;
import com.wellenia.tech.models.order.MessageRef;

import java.io.File;
import java.util.List;

/**
 * Messages of one chat as bubbles: type 0 the user's own (right), type 1 received (left). The
 * list holds the newest message first and is shown the other way round, oldest at the top; the
 * positions handed to the listeners are indexes into that list.
 */
public class ChatAdapter extends TechBaseAdapter<MessageRef> {

    /** Told of taps: 7001 avatar, 7002 resend, 7003 voice, 7004 image. */
    UiCallbacks.ModelCallback listener;
    UiCallbacks.EventCallback eventCallback;
    /** Told of long presses on a voice bubble; nothing sets it. */
    ModelLongClickListener longClickListener;
    /**
     * May stay null; then an image message with no local file shows an empty image and nothing is
     * fetched.
     */
    private ChatPhotoView chatPhotoView;

    /**
     * Receives long presses with the list index and an action code; only voice bubbles report
     * through it.
     */
    interface ModelLongClickListener {
        void onModelLongClicked(int position, int action);
    }

    /**
     * Holds a row's views so a recycled row is bound without searching its layout again. Only send
     * rows touch chat_progress and chat_failed, so a receive layout may lack them; both kinds of
     * row use the other views.
     */
    protected class ChatViewHolder {
        protected TextView time;
        protected ImageView icon;
        protected TextView txt;
        protected ImageView image;
        protected View voice;
        protected TextView voiceLength;
        protected View voiceUnread;
        protected View progress;
        protected View failed;

        public ChatViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.time);
            icon = (ImageView) view.findViewById(R.id.icon);
            txt = (TextView) view.findViewById(R.id.txt);
            image = (ImageView) view.findViewById(R.id.chat_image);
            voice = view.findViewById(R.id.chat_voice);
            voiceLength = (TextView) view.findViewById(R.id.chat_voice_length);
            voiceUnread = view.findViewById(R.id.chat_voice_unread);
            progress = view.findViewById(R.id.chat_progress);
            failed = view.findViewById(R.id.chat_failed);
        }
    }

    public ChatAdapter(Context context) {
        super(context);
        // Two view types match the 0 and 1 that getRowType returns, so a recycled view is reused
        // only for a row of the same layout.
        viewTypeCount = 2;
    }

    /**
     * Returns the adapter's own list in its stored order, newest first, which is the order the
     * listeners' positions index.
     */
    public List<MessageRef> getMessages() {
        return items;
    }

    public void setModelCallback(UiCallbacks.ModelCallback listener) {
        this.listener = listener;
    }

    public void setEventCallback(UiCallbacks.EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void setChatPhotoView(ChatPhotoView chatPhotoView) {
        this.chatPhotoView = chatPhotoView;
    }

    @Override
    public MessageRef getItem(int position) {
        // The last element comes first: with three messages, position 0 gives items[2] and
        // position 2 gives items[0].
        return items.get(items.size() - 1 - position);
    }

    @Override
    public int getRowType(int position) {
        EMMessage message = getItem(position).getMessage();
        // A row without a message counts as sent and uses the send layout.
        return message == null || message.direct == EMMessage.Direct.SEND ? 0 : 1;
    }

    @Override
    public View getRowView(int type, int position, View convertView) {
        ChatViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(0 == type ? R.layout.list_row_chat_send : R.layout.list_row_chat_receive, null);
            holder = new ChatViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        // The index is computed here instead of calling getItem, because the time check and the
        // click listeners need the list index itself.
        int index = items.size() - 1 - position;
        EMMessage message = items.get(index).getMessage();
        // Without a message nothing is bound, and the view is returned as inflated or as last
        // used.
        if (message == null) {
            return convertView;
        }

        // the time shows above the oldest message and wherever 5 minutes passed since the one before
        EMMessage older = index + 1 < items.size() ? items.get(index + 1).getMessage() : null;
        // Index + 1 is the message shown just above this one, because the list holds the newest
        // message first.
        if (older == null || DateTimeUtils.isExpired(message.getMsgTime(), older.getMsgTime())) {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(DateTimeUtils.formatChatTime(message.getMsgTime()));
        } else {
            holder.time.setVisibility(View.GONE);
        }

        String from = message.getFrom();
        String icon;
        // Messages from the service account use a fixed icon value instead of a stored person's
        // icon.
        if (AppConfig.getString(R.string.service_uid).equals(from)) {
            icon = "id:2130837646";
        } else {
            // Any other sender's icon is looked up in PersonStore by the sender id.
            icon = new PersonStore().getPersonBrief(from).getIcon();
        }
        AppConfig.getImageLoader().display(holder.icon, icon,
                TechManager.newRoundedCircleOptions().setReferer(ApiConfig.appendAuthParams(icon)).build());
        holder.icon.setOnClickListener(new ChatAvatarClickListener(this, index));

        // Every content view is hidden first, because a recycled row may still show the previous
        // message's type; each case then shows only its own view.
        holder.txt.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.voice.setVisibility(View.GONE);
        holder.voiceUnread.setVisibility(View.GONE);
        switch (message.getType()) {
            case TXT:
                // A big expression is shown as an image from the em_expression_id attribute and,
                // unlike a photo, has no click action.
                if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setOnClickListener(null);
                    AppConfig.getImageLoader().display(holder.image, message.getStringAttribute("em_expression_id", ""));
                } else {
                    holder.txt.setVisibility(View.VISIBLE);
                    holder.txt.setText(ChatTextFormatter.format(((TextMessageBody) message.getBody()).getMessage()));
                }
                break;
            case IMAGE:
                holder.image.setVisibility(View.VISIBLE);
                // The image is cleared first so a recycled row never shows the previous photo
                // while this one loads or downloads.
                holder.image.setImageDrawable(null);
                String localUrl = ((FileMessageBody) message.getBody()).getLocalUrl();
                if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
                    AppConfig.getImageLoader().display(holder.image, localUrl);
                } else if (chatPhotoView != null) {
                    // not here yet: fetch it, the list is shown again once it is
                    chatPhotoView.downloadMessageFile(message);
                }
                holder.image.setOnClickListener(new ChatImageClickListener(this, index));
                break;
            case VOICE:
                VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
                holder.voice.setVisibility(View.VISIBLE);
                // The length is followed by a double-quote sign, so a length of 5 shows as 5".
                holder.voiceLength.setText(voiceBody.getLength() + "\"");
                // A voice bubble is drawn as selected while its is_voice_play attribute is true.
                holder.voice.setSelected(message.getBooleanAttribute("is_voice_play", false));
                // Only received voice messages that have not been listened to get the unread dot;
                // sent ones never show it.
                if (1 == type && !message.isListened()) {
                    holder.voiceUnread.setVisibility(View.VISIBLE);
                }
                holder.voice.setOnClickListener(new ChatVoiceClickListener(this, index));
                holder.voice.setOnLongClickListener(new ChatVoiceLongClickListener(this, index));
                break;
            // Any other message type falls back to a fixed text.
            default:
                holder.txt.setVisibility(View.VISIBLE);
                holder.txt.setText("[文件]");
                break;
        }

        // Progress and failure markers exist only on send rows; the failed marker's click listener
        // is set every time, even while the marker is hidden.
        if (0 == type) {
            holder.progress.setVisibility(message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
            holder.failed.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
            holder.failed.setOnClickListener(new ChatResendClickListener(this, index));
        }
        return convertView;
    }
}
