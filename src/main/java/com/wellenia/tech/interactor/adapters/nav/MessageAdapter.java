package com.wellenia.tech.interactor.adapters.nav;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.DateTimeUtils;
import com.lorrovik.uis.image.ImageOptions;
import com.wellenia.tech.R;
import com.wellenia.tech.api.ApiConfig;
import com.wellenia.tech.interactor.account.FriendStore;
import com.wellenia.tech.interactor.account.PersonStore;
import com.wellenia.tech.interactor.adapters.TechBaseAdapter;
import com.wellenia.tech.interactor.api.ApiInteractor;
import com.wellenia.tech.managers.ChatManager;
import com.wellenia.tech.managers.TechManager;
import com.wellenia.tech.managers.sort.MessageTimeComparator;
import com.wellenia.tech.models.info.UserInfo;
import com.wellenia.tech.models.order.ConversationItem;

import java.util.Collections;

/**
 * Conversation list: kind 0 rows are chat conversations, kind 1 rows are fixed entries (the forum
 * at position 0, new friend requests at any other position).
 */
public class MessageAdapter extends TechBaseAdapter<ConversationItem> {

    public MessageAdapter(Context context) {
        super(context);
        viewTypeCount = 2;
    }

    @Override
    public int getRowType(int item) {
        return items.get(item).getKind();
    }

    @Override
    public View getRowView(int type, int position, View convertView) {
        MessageHolder holder;
        if (convertView == null) {

            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_row_message, null);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_row_message_comm, null);
                    break;
            }
            holder = new MessageHolder(convertView, type);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        switch (type) {
            case 0:
                EMConversation conversation = items.get(position).getConversation();
                // Sorts the SDK's message list in place, and the code then takes element 0 as the
                // last message, so the comparator has to put the newest message first.
                Collections.sort(conversation.getAllMessages(), new MessageTimeComparator());
                EMMessage lastMessage = null;
                if (conversation.getAllMsgCount() > 0) {
                    lastMessage = conversation.getAllMessages().get(0);
                }

                // A conversation with no messages leaves every field as the recycled view had it.
                if (lastMessage != null) {
                    boolean isGroupChat = lastMessage.getChatType() == EMMessage.ChatType.GroupChat;

                    setMarkCount(holder.markNum, conversation.getUnreadMsgCount());
                    holder.time.setText(DateTimeUtils.formatDayLabel(lastMessage.getMsgTime()));

                    CharSequence content = "";
                    if (lastMessage.getType() == EMMessage.Type.TXT) {
                        EMMessage message = lastMessage;
                        TextMessageBody textMessageBody = (TextMessageBody) message.getBody();
                        content = com.wellenia.tech.managers.audio.ChatTextFormatter.format(textMessageBody.getMessage());
                    } else if (lastMessage.getType() == EMMessage.Type.VOICE) {
                        content = "[语音]";
                    } else if (lastMessage.getType() == EMMessage.Type.IMAGE) {
                        content = "[图片]";
                    } else if (lastMessage.getType() == EMMessage.Type.FILE) {
                        content = "[文件]";
                    }
                    // Any other message type keeps the previous text, so a recycled row may show
                    // content from another conversation.
                    if (content.length() > 0) {
                        holder.txt.setText(content);
                    }

                    String uid = conversation.getUserName();
                    ImageOptions.Builder builder;
                    String url;
                    String nick;
                    // Group rows always use an empty url, so only the builder's setUrl image is
                    // shown. The group id is used as the name when no group name is known.
                    if (isGroupChat) {
                        builder = TechManager.newRoundedCircleOptions().setUrl("id:2130903076");

                        nick = ChatManager.getInstance().getGroupName(uid);
                        if (TextUtils.isEmpty(nick)) {
                            nick = uid;
                            url = "";
                        } else {
                            url = "";
                        }

                    } else {
                        builder = TechManager.newRoundedCircleOptions().setUrl("id:2130903122");
                        // The service account uses a fixed name and resource icon instead of a
                        // person lookup.
                        if (AppConfig.getString(R.string.service_uid).equals(uid)) {

                            nick = AppConfig.getString(R.string.service_name);
                            url = "id:2130837646";

                        } else {

                            UserInfo info = new PersonStore().getPersonBrief(uid);
                            nick = info.getDisplayName();
                            url = info.getIcon();
                            // The referer is set only for person icons, built from the icon URL
                            // with the auth params added.
                            builder.setReferer(ApiConfig.appendAuthParams(url));

                        }
                    }
                    holder.name.setText(nick);
                    AppConfig.getImageLoader().display(holder.icon, url, builder.build());
                }

                break;
            case 1:
                // The forum entry is assumed to be at position 0; any other kind-1 row is treated
                // as new friend requests.
                if (position == 0) {
                    holder.name.setText(inflater.getContext().getResources().getString(R.string.message_bbs));
                    AppConfig.getImageLoader().display(holder.icon, "id:2130903125");

                    long bbsNum = ApiInteractor.getInstance().getUnreadMessageCount();
                    setMarkCount(holder.markNum, bbsNum);
                } else {
                    holder.name.setText(inflater.getContext().getResources().getString(R.string.message_new));
                    long newNum = new FriendStore().countUnreadRequests();
                    setMarkCount(holder.markNum, newNum);
                    AppConfig.getImageLoader().display(holder.icon, "id:2130903126");

                }
                break;
            default:
        }

        return convertView;
    }

    /**
     * Counts of zero or below hide the badge, so a recycled row never shows an old count.
     */
    private void setMarkCount(TextView view, long count) {
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(count + "");
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected class MessageHolder {
        protected ImageView icon;

        protected TextView name;
        protected TextView markNum;

        protected TextView time;
        protected TextView txt;

        /**
         * Only type 0 looks up the time and text views.
         */
        public MessageHolder(View view, int type) {

            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            markNum = (TextView) view.findViewById(R.id.mark_num);

            if (type == 0) {
                time = (TextView) view.findViewById(R.id.time);
                txt = (TextView) view.findViewById(R.id.txt);
            }
        }

    }

}
