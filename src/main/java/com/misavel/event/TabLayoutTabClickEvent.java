/*
 * Event carrying the target column id, which is set once in its constructor.
 */
package com.misavel.event;

import com.misavel.base.BaseEvent;

/**
 * @描述 TabLayout的右边一般tab被切换出来触发该事件，用于跳转跳转到新版tablayout的新的位置
 */
public class TabLayoutTabClickEvent extends BaseEvent {
    public int colunmId;

    /**
     * @param colunmId 跳转栏目的id
     */
    public TabLayoutTabClickEvent(int colunmId) {
        this.colunmId = colunmId;
    }
}
