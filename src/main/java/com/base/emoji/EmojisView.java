/*
 * Builds one page of the emoji keyboard: it inflates a GridView, fills it through an EmojiAdapter
 * over the page's emoji, and turns item taps into listener calls. The position just past the last
 * emoji is the delete cell that the adapter appends, and every other position maps directly to an
 * emoji in the list.
 */
package com.base.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
@Instrumented
public class EmojisView implements AdapterView.OnItemClickListener {

    private OnEmojiconClickedListener mOnEmojiconClickedListener = null;
    private ArrayList<Emoji> mData;
    private boolean mUseSystemDefault = false;

    protected EmojisView(Context context, ArrayList<Emoji> data, OnEmojiconClickedListener listener, int columns) {
        this(context, data, listener, columns, false);
    }

    protected EmojisView(Context context, ArrayList<Emoji> data, OnEmojiconClickedListener listener, int columns, boolean useSystemDefault) {
        // Inflated without a parent; the caller attaches the view returned by getRootView.
        mGridView = (GridView) LayoutInflater.from(context).inflate(R.layout.emojicon_grid, null);
        mData = data;
        mOnEmojiconClickedListener = listener;
        mColumns = columns;
        mUseSystemDefault = useSystemDefault;

        // The adapter gets the same list and listener, so grid positions line up with mData
        // indices.
        mEmojiAdapter = new EmojiAdapter(context, mData, mOnEmojiconClickedListener, mUseSystemDefault);
        mGridView.setNumColumns(mColumns);
        mGridView.setAdapter(mEmojiAdapter);
        mGridView.setOnItemClickListener(this);
    }

    private EmojiAdapter mEmojiAdapter = null;
    private GridView mGridView = null;
    private int mColumns = 8;

    public View getRootView(){
        return mGridView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CrashTrail.getInstance().onItemClickEnter(view, i, EmojisView.class);
        // Without a listener or data, taps are ignored.
        if(mOnEmojiconClickedListener == null || mData == null){
            return;
        }
        // For 23 emoji, positions 0 to 22 are emoji and 23 is the delete cell.
        if(i == mData.size()){
            mOnEmojiconClickedListener.onEmojiconDellete();
        }else{
            mOnEmojiconClickedListener.onEmojiconClicked(mData.get(i));
        }
    }

    /**
     * 持有一个需要获取点击事件的接口
     */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emoji emoji);
        /**
         * Reached both from a tap on the delete cell and from the adapter's press-and-hold
         * repeats.
         */
        void onEmojiconDellete();
    }
}
