/*
 * Converts a RcmbBeanV3 into a column id, a column name and a list of ModeBean, one per entry of
 * the source's rcmb list, kept in source order. The no-argument constructor leaves the fields
 * empty for setter-based filling.
 */
package com.jalnotor.sdk.rcmb;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RcmbBean implements Serializable {

    private int               mColumnId;
    private String            mColumnName;
    private List<ModeBean>    mModes;

    public int getColumnId() {
        return mColumnId;
    }

    public void setColumnId(int mColumnId) {
        this.mColumnId = mColumnId;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public void setColumnName(String mColumnName) {
        this.mColumnName = mColumnName;
    }

    public List<ModeBean> getModes() {
        return mModes;
    }

    public void setModes(List<ModeBean> modes) {
        mModes = modes;
    }

    public RcmbBean() {
    }

    public RcmbBean(@NonNull RcmbBeanV3 rcmbBeanV3) {

        setColumnId(rcmbBeanV3.getColumnId());
        setColumnName(rcmbBeanV3.getColumnName());
        // A null source list leaves modes null, while an empty one yields an empty list. Each
        // ModeBean converts its own rows and items in turn, so this one call builds the whole
        // tree.
        List<ModeBean> modeBeen = null;
        List<RcmbBeanV3.RcmbBean> rcmbBeenV3 = rcmbBeanV3.getRcmb();
        if (rcmbBeenV3 != null) {
            modeBeen = new ArrayList<ModeBean>();
            for (int i = 0; i < rcmbBeenV3.size(); i++) {
                modeBeen.add(new ModeBean(rcmbBeenV3.get(i)));
            }
        }
        setModes(modeBeen);
    }

    @Override
    public String toString() {
        return "RcmbBean{" +
                "mColumnId=" + mColumnId +
                ", mColumnName='" + mColumnName + '\'' +
                ", mModes=" + mModes +
                '}';
    }
}
