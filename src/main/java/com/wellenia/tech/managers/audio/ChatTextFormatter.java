/*
 * Builds a display copy of a chat text. Every emoji token numbered below the emoji count (0 to 59)
 * is covered by an ImageSpan of its picture, sized 20 dp square. The characters themselves stay in
 * the text. Tokens out of range, or whose picture fails to load, stay as plain text.
 */
package com.wellenia.tech.managers.audio;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.lorrovik.uis.AppConfig;
import com.lorrovik.uis.common.util.ImageUtils;
import com.lorrovik.uis.image.ImageOptions;
import com.wellenia.tech.managers.text.MessageTextParser;

import java.util.regex.Matcher;

/**
 * Shows a chat text with each emoji token ("[em_N]", MessageTextParser.EMOJI_TOKEN) as the
 * emoji's picture; the text itself keeps the tokens.
 */
public class ChatTextFormatter {

    public static CharSequence format(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int size = AppConfig.dp2px(20.0F);
        Matcher matcher = MessageTextParser.EMOJI_TOKEN.matcher(spannable);
        while (matcher.find()) {
            String digits = matcher.group(1);
            // The length check runs first, so a long digit run such as "[em_99999999999]" is
            // skipped before parseInt could overflow; four digits always parse.
            if (digits.length() > 4 || Integer.parseInt(digits) >= ChatManager.getLargeEmojiCount()) {
                continue;
            }
            int index = Integer.parseInt(digits);
            Drawable drawable = ImageUtils.getInstance().loadDrawable(ChatManager.getFaceIcon(index),
                    ImageOptions.DEFAULT);
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
