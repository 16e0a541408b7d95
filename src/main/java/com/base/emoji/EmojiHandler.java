package com.base.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * The emojis of the picker and the sizing of emojis inside a text. They are drawn with the
 * system's emoji glyphs.
 */
public class EmojiHandler {

    /**
     * The picker's emojis: the Unicode emoticons block, U+1F600 to U+1F64F.
     */
    public static final List<Emoji> sEmojiList = new ArrayList<>();

    static {
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            sEmojiList.add(new Emoji(new String(Character.toChars(codePoint))));
        }
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    /**
     * Gives each emoji in text[index, index + length) the size emojiSize in px; a negative length
     * means up to the end. With useSystemDefault the emojis keep the text size.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize, int index, int length, boolean useSystemDefault) {
        if (useSystemDefault || emojiSize <= 0 || emojiSize == textSize) {
            return;
        }
        int end = (length < 0 || index + length > text.length()) ? text.length() : index + length;
        for (int i = Math.max(index, 0); i < end; ) {
            int codePoint = Character.codePointAt(text, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                text.setSpan(new AbsoluteSizeSpan(emojiSize), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
    }
}
