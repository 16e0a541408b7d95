/*
 * Filter selection event: column id, one of the TYPE_ constants, and the chosen content text.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 *@描述 筛选选择了分类
 */
public class VodCategoryEvent extends BaseEvent {
    public static final int TYPE_VIP = 8;
    public static final int TYPE_YEAR = 3;
    public static final int TYPE_AREA = 2;
    public static final int TYPE_CATEGORY = 1;

    public int mColumnId;
    public int mType;
    public String mContent;
}
