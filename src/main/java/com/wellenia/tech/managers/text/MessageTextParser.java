/*
 * Holds the emoji token pattern that ChatManager and ChatTextFormatter also use. For previews, it
 * replaces every token, whatever its number, with one fixed placeholder; null gives "".
 */
package com.wellenia.tech.managers.text;

import java.util.regex.Pattern;

/**
 * Turns a chat text into its plain preview: each emoji token, as ChatManager inserts it, becomes
 * "[表情]".
 */
public class MessageTextParser {

    /** An emoji token in a message text, for example "[em_12]" for small emoji 12. */
    public static final Pattern EMOJI_TOKEN = Pattern.compile("\\[em_(\\d+)\\]");

    public static String parseText(String text) {
        return text == null ? "" : EMOJI_TOKEN.matcher(text).replaceAll("[表情]");
    }
}
