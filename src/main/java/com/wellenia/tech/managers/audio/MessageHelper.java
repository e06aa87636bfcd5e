/*
 * Static helpers for chat messages without text: a fixed placeholder looked up by message kind,
 * and a local file path in the app root's images folder.
 */
package com.wellenia.tech.managers.audio;

import com.lorrovik.uis.AppConfig;

import java.io.File;

/**
 * Texts and places of chat messages that carry no text of their own.
 */
public class MessageHelper {

    /** The text of a message by its kind: 0, a big expression. */
    private static final String[] DEFAULT_CONTENTS = {"[动画表情]"};

    public static String getDefaultContent(int kind) {
        // Only kind 0 exists; any other kind throws an index error.
        return DEFAULT_CONTENTS[kind];
    }

    /** Where a message file of this name is kept: the app's images folder. */
    public static String getCachePath(String localUrl) {
        // Keeps only the last name segment, so "a/b/c.png" becomes root + "images/c.png"; null
        // gives the folder path itself.
        return AppConfig.getRootDir() + "images/" + new File(localUrl == null ? "" : localUrl).getName();
    }
}
