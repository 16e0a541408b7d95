/*
 * Exit sequence run on its own thread. Without inserted code it exits at once. With an inactive
 * agent it clears saved data and returns without calling exit. Otherwise it may upload harvested
 * data, starts ExitSaveThread, waits 500 ms so the save has time to run, then calls
 * monitor.exit().
 */
package com.welvilio.dispatch;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.upload.ExitUploader;

/**
 * 退出处理线程。
 */
final class ExitThread extends Thread {
    private Monitor monitor;

    ExitThread(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        Monitor.logger.info("Bye...");
        if (!ActivityInfo.isCodeInserted()) {
            monitor.exit();
            return;
        }
        if (!Monitor.agent.isActive()) {
            Monitor.logger.info("Exit, clear saved datas and return");
            Monitor.agent.getDataStore().clear();
            return;
        }

        // 退出时上传.
        if (Config.uploadOnExit) {
            ExitUploader.upload(Monitor.agent.getHarvester().takeData());
        }

        // 保存退出时间.
        new ExitSaveThread(this).start();

        // 等待500ms.
        try {
            Thread.sleep(500);
        } catch (Exception igore) {
            // do nothing.
        }
        monitor.exit();
    }
}
