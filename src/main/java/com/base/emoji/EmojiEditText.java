package com.base.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.misavel.R;

/**
 * Input for comments. Typed or picked emojis get the emoji size of the XML attributes, as in
 * EmojiTextView; without attributes they keep the text size.
 */
public class EmojiEditText extends AppCompatEditText {

    private int mEmojiconSize;
    private boolean mUseSystemDefault = false;

    public EmojiEditText(Context context) {
        super(context);
        init(null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mEmojiconSize = (int) getTextSize();
        if (attrs != null) {
            // Same indexes as EmojiTextView: 0 is the size, 3 the system-default flag.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.emoji);
            mEmojiconSize = (int) a.getDimension(0, getTextSize());
            mUseSystemDefault = a.getBoolean(3, false);
            a.recycle();
        }
        // Text set from XML came in before the size was known.
        if (getText() != null) {
            EmojiHandler.addEmojis(getContext(), getText(), mEmojiconSize, (int) getTextSize(), 0, -1, mUseSystemDefault);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only the inserted range is new. The constructors handle the text set before init.
        if (mEmojiconSize > 0 && getText() != null) {
            EmojiHandler.addEmojis(getContext(), getText(), mEmojiconSize, (int) getTextSize(), start, lengthAfter, mUseSystemDefault);
        }
    }
}
