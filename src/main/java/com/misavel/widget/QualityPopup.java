/*
 * Shows a list of quality codes in a focusable popup placed at the gravity and offsets fixed at
 * construction. setQualitys supplies the codes and the current one; the adapter labels each code
 * with getStringByQuality and colours the current one with the theme colour. Choosing a row stores
 * that code and dismisses, while an outside touch dismisses without changing it, so a dismiss
 * listener can only tell the two apart by comparing getQuality with the code it set.
 */
package com.misavel.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misavel.R;

/**
 * Quality chooser shown at a fixed place over a parent view. Picking a row sets the quality and
 * closes the popup; the owner reads getQuality() in its dismiss listener.
 */
public class QualityPopup extends PopupWindow {

    private final View mParent;
    private final int mGravity;
    private final int mX;
    private final int mY;
    /**
     * Starts empty so the list has no rows before setQualitys, and a null passed there also
     * becomes empty.
     */
    private int[] mQualitys = new int[0];
    /**
     * The highlighted code; if it is not in mQualitys, no row is highlighted.
     */
    private int mQuality;
    private final BaseAdapter mAdapter;

    public QualityPopup(View parent, int gravity, int x, int y, int width) {
        // Width comes from the caller; the height wraps the list.
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParent = parent;
        mGravity = gravity;
        mX = x;
        mY = y;
        ListView listView = new ListView(parent.getContext());
        listView.setBackgroundColor(parent.getResources().getColor(R.color.black_transparent_80));
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mQualitys.length;
            }

            @Override
            public Object getItem(int position) {
                return mQualitys[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                // Recycled rows are reused, and label and colour are set on every call, so a
                // reused row never keeps an earlier label or highlight.
                if (convertView == null) {
                    convertView = LayoutInflater.from(group.getContext()).inflate(R.layout.download_popup_list_item, group, false);
                }
                TextView text = (TextView) convertView.findViewById(R.id.dl_popup_item_text);
                // getStringByQuality returns a resource id, so setText(int) looks up the label
                // string.
                text.setText(getStringByQuality(mQualitys[position]));
                text.setTextColor(group.getResources().getColor(
                        mQualitys[position] == mQuality ? R.color.color_theme : R.color.white));
                return convertView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stored before dismiss, so a dismiss listener triggered by it already sees the
                // chosen code.
                mQuality = mQualitys[position];
                dismiss();
            }
        });
        setContentView(listView);
        // Focusable so the popup takes key events, letting back close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Without a background an outside touch does not dismiss on older platforms.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** String resource naming a quality: 0 (auto) and 1 to 4, anything else reads as 1. */
    public static int getStringByQuality(int quality) {
        // For example 2 gives quality_2, while 5 or -1 fall to the default and read as quality_1.
        switch (quality) {
            case 0:
                return R.string.quality_0;
            case 4:
                return R.string.quality_4;
            case 3:
                return R.string.quality_3;
            case 2:
                return R.string.quality_2;
            default:
                return R.string.quality_1;
        }
    }

    public void setQualitys(int[] qualitys, int quality) {
        mQualitys = qualitys != null ? qualitys : new int[0];
        mQuality = quality;
        // Refreshes so an open popup redraws with the new rows and highlight.
        mAdapter.notifyDataSetChanged();
    }

    public int getQuality() {
        return mQuality;
    }

    public void show() {
        // Refreshed on each show so the highlight follows the last stored code.
        mAdapter.notifyDataSetChanged();
        // Placed relative to the parent's window with the gravity and offsets fixed at
        // construction.
        showAtLocation(mParent, mGravity, mX, mY);
    }
}
