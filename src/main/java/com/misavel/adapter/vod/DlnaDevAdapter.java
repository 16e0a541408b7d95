/*
 * Lists DLNA devices found by Cling in an ArrayAdapter-backed list, each row showing the device's
 * friendly name and a fixed icon.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misavel.R;
import com.cyvatix.dlna.entity.ClingDevice;

import org.fourthline.cling.model.meta.Device;

/**
 * 设备adapter
 */

public class DlnaDevAdapter extends ArrayAdapter<ClingDevice> {
    private LayoutInflater mInflater;


    /**
     * Resource id 0 is passed because getView inflates its own row layout.
     */
    public DlnaDevAdapter(@NonNull Context context) {
        super(context, 0);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DevHolder devHolder;
        // A new row stores its views in a DevHolder tag; a reused row takes them back from the tag
        // instead of searching again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dmr_item, null);
            devHolder = new DevHolder();
            devHolder.devTextview = (TextView) convertView.findViewById(R.id.dmr_item_dev);
            devHolder.deviceIcon =  (ImageView) convertView.findViewById(R.id.device_icon);
            convertView.setTag(devHolder);
        } else {
            devHolder = (DevHolder) convertView.getTag();
        }
        ClingDevice clingDevice = getItem(position);
        // An entry with a null wrapper or null device is returned without binding.
        if (clingDevice == null || clingDevice.getDevice() == null) {
            return convertView;
        }
        Device device = clingDevice.getDevice();
        devHolder.devTextview.setText((device.getDetails().getFriendlyName()));
        devHolder.deviceIcon.setImageResource(R.drawable.dlna_dev_p_1);

        return convertView;

    }

    /**
     * The row id is simply the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public  final class DevHolder {
        public TextView devTextview;
        public ImageView deviceIcon;
    }
}
