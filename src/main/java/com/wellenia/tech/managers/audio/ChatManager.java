/*
 * Static lookups that the chat panel grids read by position: counts, asset paths of emoji
 * pictures, and the names and icons of menu entries. It also has two editing helpers for the text
 * input. insertItem writes an emoji as its bracket token and formats it through ChatTextFormatter
 * so it shows as a picture. removeLast deletes such a token as one unit using the same
 * MessageTextParser pattern, so insertion and deletion stay in step.
 */
package com.wellenia.tech.managers.audio;

import android.text.Editable;
import android.widget.EditText;

import com.lorrovik.uis.AppConfig;
import com.wellenia.tech.R;
import com.wellenia.tech.managers.text.MessageTextParser;

import java.util.regex.Matcher;

/**
 * The tables behind the chat panel grids: the emoji typed into the text (grid 1000, written as
 * "[em_N]" tokens), the big expressions sent as a message of their own (grid 1001) and the extend
 * menu (grid 1002: camera, pictures, file). Not to be confused with managers.ChatManager.
 */
public class ChatManager {

    /** Emoji of the text input, three pages of 20. */
    private static final int LARGE_EMOJI_COUNT = 60;

    /** Big expressions, two pages of 8; each id names its picture in assets/emoji. */
    public static final String[] mediumEmojis = {"big_0", "big_1", "big_2", "big_3", "big_4", "big_5",
            "big_6", "big_7", "big_8", "big_9", "big_10", "big_11", "big_12", "big_13", "big_14", "big_15"};

    /** Extend menu entries, in the order ChatMenuItemClickListener reads the position. */
    private static final int[] MENU_NAMES = {R.string.chat_menu_camera, R.string.chat_menu_picture,
            R.string.chat_menu_file};
    /**
     * Must keep the same length and order as MENU_NAMES, since both arrays are indexed by the same
     * menu position.
     */
    private static final int[] MENU_ICONS = {R.mipmap.chat_menu_camera, R.mipmap.chat_menu_picture,
            R.mipmap.chat_menu_file};

    public static int getLargeEmojiCount() {
        return LARGE_EMOJI_COUNT;
    }

    public static String getFaceIcon(int index) {
        return "assets:emoji/em_" + index + ".png";
    }

    /** The picture of big expression index; sent as the message's em_expression_id. */
    public static String getItemPath(int index) {
        return "assets:emoji/" + mediumEmojis[index] + ".png";
    }

    public static int getSmallEmojiCount() {
        // Returns the number of extend menu entries (three), not a count of emoji.
        return MENU_NAMES.length;
    }

    public static String getMenuName(int index) {
        return AppConfig.getString(MENU_NAMES[index]);
    }

    public static int getMenuIconId(int index) {
        return MENU_ICONS[index];
    }

    /** Puts the token of emoji index at the cursor, shown as its picture. */
    public static void insertItem(EditText edit, int index) {
        // getSelectionStart gives -1 when the field has no cursor; clamping to 0 puts the token at
        // the front instead of failing.
        int start = Math.max(edit.getSelectionStart(), 0);
        edit.getText().insert(start, ChatTextFormatter.format("[em_" + index + "]"));
    }

    /** Deletes what stands before the cursor: a whole emoji token, or else one character. */
    public static void removeLast(EditText edit) {
        Editable text = edit.getText();
        int end = Math.max(edit.getSelectionStart(), 0);
        if (end == 0) {
            return;
        }
        int start = end - 1;
        // Only the text before the cursor is scanned, and the last token ending exactly at the
        // cursor sets the start. For example, "ab[em_3]" with the cursor at 8 deletes from 2,
        // while "ab[em_3]c" at 9 deletes only "c".
        Matcher matcher = MessageTextParser.EMOJI_TOKEN.matcher(text.subSequence(0, end));
        while (matcher.find()) {
            if (matcher.end() == end) {
                start = matcher.start();
            }
        }
        text.delete(start, end);
    }
}
