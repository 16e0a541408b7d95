package com.base.emoji;

/**
 * One emoji of the picker, as the text it inserts.
 */
public class Emoji {

    private final String emoji;

    public Emoji(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
