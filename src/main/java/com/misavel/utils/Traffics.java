/*
 * Samples the device-wide received and transmitted byte totals from TrafficStats on a Timer thread
 * and reports how many bytes moved since the previous sample. Each tick copies the current totals
 * into the *Last fields, reads new totals, and computes the differences. It then posts them to the
 * main looper, where the TrafficsListener receives them. Either start method begins sampling only
 * when no timer is running, and stop cancels it so a start can be called again.
 */
package com.misavel.utils;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听全部网络程序 字节 上 下行流量变化，基于android.net.TrafficStats获取流量的变化。
 */
public class Traffics
{
    /**
     * These counters are written and read on the Timer thread. The runnable posted to the main
     * looper gets the deltas of its own tick.
     */
    public long mSend = 0;

    /**
     * Holds the previous tick's total. The first tick compares against the totals read in start,
     * so its delta covers only the short gap before that tick.
     */
    public long mSendLast = 0;

    public long mReceive = 0;

    public long mReceiveLast = 0;

    /**
     * Bound to the main looper so the listener runs on the UI thread, whichever thread built this
     * object.
     */
    private Handler mHandler = null;

    /**
     * Non-null while sampling, and start uses it to ignore repeated calls.
     */
    private Timer mTimer = null;

    private TrafficsListener mTrafficsListener = null;

    public Traffics(TrafficsListener trafficsListener)
    {
        mTrafficsListener = trafficsListener;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 是否支持统计
     *
     * @return
     */
    public static boolean isStatsSupport()
    {
        // Devices without these counters return TrafficStats.UNSUPPORTED (-1).
        return TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED;
    }

    /**
     * 停止定时统计
     */
    public void stop()
    {
        if (mTimer != null)
        {
            // Runnables already posted to the main looper are not cancelled, so one more callback
            // can still arrive after stop.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 开始定时统计，每秒一次
     */
    public void start()
    {
        if (mTimer == null)
        {
            mTimer = new Timer();
            mReceive = TrafficStats.getTotalRxBytes();

            mSend = TrafficStats.getTotalTxBytes();
            // The first tick runs at once and each later one a second after the previous one ends,
            // so each delta is roughly bytes per second; totals going from 10000 to 12048 report
            // 2048.
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    mReceiveLast = mReceive;
                    mSendLast = mSend;
                    mReceive = TrafficStats.getTotalRxBytes();
                    mSend = TrafficStats.getTotalTxBytes();
                    // An unsupported counter is passed on as UNSUPPORTED instead of a meaningless
                    // difference.
                    final long receive = mReceive == TrafficStats.UNSUPPORTED ? TrafficStats.UNSUPPORTED : mReceive - mReceiveLast;
                    final long send = mSend == TrafficStats.UNSUPPORTED ? TrafficStats.UNSUPPORTED : mSend - mSendLast;
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mTrafficsListener.change(receive, send);
                        }
                    });

                }
            }, new Date(System.currentTimeMillis()), 1000);
        }
    }

    public void start(final int times)
    {
        if (mTimer == null)
        {
            mTimer = new Timer();
            mReceive = TrafficStats.getTotalRxBytes();
            mSend = TrafficStats.getTotalTxBytes();
            // times must be positive: the period is times seconds and each delta is divided by
            // times to give a per-second average, so times=3 with 6000 bytes reports 2000; zero
            // gives an invalid period.
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    mReceiveLast = mReceive;
                    mSendLast = mSend;
                    mReceive = TrafficStats.getTotalRxBytes();
                    mSend = TrafficStats.getTotalTxBytes();
                    final long receive = mReceive == TrafficStats.UNSUPPORTED ? TrafficStats.UNSUPPORTED : (mReceive - mReceiveLast) / times;
                    final long send = mSend == TrafficStats.UNSUPPORTED ? TrafficStats.UNSUPPORTED : (mSend - mSendLast) / times;
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mTrafficsListener.change(receive, send);
                        }
                    });

                }
            }, new Date(System.currentTimeMillis()), (times * 1000));
        }
    }

}
