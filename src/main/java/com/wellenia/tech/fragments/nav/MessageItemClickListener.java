package com.wellenia.tech.fragments.nav;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMConversation;
import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.models.order.ConversationItem;
import com.wellenia.tech.utils.MediaUtils;

/**
 * Routes taps on the message list. The tapped position is shifted down by one first. Shifted index
 * 0 opens the notice screen and index 1 opens the contact screen with type 1, each through an
 * action formed from the package name plus a suffix. Higher indexes open a single or group chat
 * for the conversation at that index. The slide-in transition is applied after any screen was
 * launched.
 */
class MessageItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final MessageFrg messageFrg;

    MessageItemClickListener(MessageFrg frg)
    {
        messageFrg = frg;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // The shift skips a leading list row, so tapped row 1 becomes index 0 and row 3 becomes 2.
        i--;
        if (i == 0)
        {
            messageFrg.launch((new Intent()).setAction((new StringBuilder()).append(AppConfig.getPackageName()).append(".notice").toString()));
        } else
        if (i == 1)
        {
            messageFrg.launch((new Intent()).setAction((new StringBuilder()).append(AppConfig.getPackageName()).append(".contact").toString()).putExtra("type", 1));
        } else
        {
            // The shifted index addresses conversations directly, so conversations.get(2) is read
            // for tapped row 3; entries 0 and 1 are never opened as chats here.
            ConversationItem item = messageFrg.conversations.get(i);
            String chatId = item.getChatId();
            // Without a chat id nothing opens, so the transition below is skipped too.
            if (TextUtils.isEmpty(chatId))
            {
                return;
            }
            // Only the Chat conversation type opens a single chat; every other type opens a group
            // chat.
            if (item.getConversation().getType() == EMConversation.EMConversationType.Chat)
            {
                messageFrg.startActivity(MediaUtils.createSingleChatIntent(chatId));
            } else
            {
                messageFrg.startActivity(MediaUtils.createGroupChatIntent(chatId));
            }
        }
        messageFrg.getActivity().overridePendingTransition(R.anim.slide_in_right, 0);
    }
}
