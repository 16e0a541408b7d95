/*
 * Shows text with emoji characters turned into image spans by EmojiHandler.addEmojis or, in delete
 * mode, replaces any text with one placeholder character that carries the delete-icon span. Icon
 * size, start, length and the system-default flag come from the emoji styleable attributes when
 * inflated from XML, and otherwise fall back to the current text size and defaults.
 */
package com.base.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.misavel.R;

public class EmojiTextView extends AppCompatTextView {

    private int mEmojiconSize = 0;
    private int mTextStart = 0;
    private int mTextLength = -1;
    private int mEmojiconTextSize = 0;
    private boolean mUseSystemDefault = false;
    private boolean mAsDel = false;

    public EmojiTextView(Context context) {
        super(context);
        init(null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The float text size is truncated to whole pixels.
        mEmojiconTextSize = (int) getTextSize();
        if (attrs == null) {
            mEmojiconSize = (int) getTextSize();
        } else {
            // Attributes are read by index from the emoji styleable: 0 size, 1 length (default
            // -1), 2 start, 3 system-default flag.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.emoji);
            mEmojiconSize = (int) a.getDimension(0, getTextSize());
            mTextStart = a.getInteger(2, 0);
            mTextLength = a.getInteger(1, -1);
            mUseSystemDefault = a.getBoolean(3, false);
            a.recycle();
        }
        // Any XML text was set by the superclass constructor before these fields were filled, so
        // it is set again to be processed with the loaded sizes.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {

        CharSequence result = text;
        // In delete mode the passed text is ignored entirely.
        if (mAsDel) {
            SpannableStringBuilder spannable = new SpannableStringBuilder("d");
            spannable.setSpan(new EmojiSpan(getContext(), R.mipmap.emoji_del, mEmojiconSize, mEmojiconTextSize), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            result = spannable;
        } else {
            // Null or empty text passes through unchanged.
            if (!TextUtils.isEmpty(text)) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                EmojiHandler.addEmojis(this.getContext(), spannable, mEmojiconSize, mEmojiconTextSize, mTextStart, mTextLength, mUseSystemDefault);
                result = spannable;
            }
        }
        super.setText(result, type);
    }

    public void setAsDel(boolean isDel) {
        // Takes effect only on the next setText call; callers must set text afterwards.
        mAsDel = isDel;
    }

    public void setEmojiconSize(int size) {
        mEmojiconSize = size;
        // TextView.setText(CharSequence) forwards to the overridden two-argument setText, so the
        // current text is processed again at the new size.
        super.setText(getText());
    }

    public int getEmojiconSize(){
        return mEmojiconSize;
    }

    public int getEmojiconTextSize(){
        return mEmojiconTextSize;
    }

    public void setUseSystemDefault(boolean useSystemDefault){
        // Like setAsDel, affects only text set afterwards.
        mUseSystemDefault = useSystemDefault;
    }
}
