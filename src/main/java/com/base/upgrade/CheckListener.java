package com.base.upgrade;

/**
 * Progress of an UpgradeCheck, reported to UpgradeService.
 */
public interface CheckListener
{
    void startCheck();

    void checking();

    void downloading();

    void finish(UpgradeBean bean);

    void timeOut();

    void errorUrl(String url);

    void errorXml(String xml);
}
