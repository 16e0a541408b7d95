package com.base.upgrade;

import java.io.Serializable;

/**
 * A request to UpgradeService, passed as the "UpgradeAction" extra. action is 1001 (check url),
 * 1002/1003 (pause or resume the download) or 1004 (cancel it); prompt shows the progress to the
 * user; recycle repeats the check every intervalSecond seconds.
 */
public class UpgradeAction implements Serializable
{
    private static final long serialVersionUID = 1L;

    public int action;
    public String url;
    public boolean prompt;
    public boolean recycle;
    public int intervalSecond;

    public UpgradeAction(int action)
    {
        this.action = action;
    }

    public UpgradeAction(int action, String url, boolean prompt, boolean recycle, int intervalSecond)
    {
        this.action = action;
        this.url = url;
        this.prompt = prompt;
        this.recycle = recycle;
        this.intervalSecond = intervalSecond;
    }
}
