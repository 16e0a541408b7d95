/*
 * Builds a fixed lookup table that tells greenrobot EventBus which methods of each subscriber
 * class receive which event types, so registration can read handler metadata from this table
 * instead of scanning the class. The static initializer fills the map once, entry by entry through
 * putIndex, before any caller can reach getSubscriberInfo, which then only reads it. Every handler
 * listed here is delivered on ThreadMode.MAIN, so it runs on the Android main thread whatever
 * thread posted the event. Only the two FragmentVideoPlayer entries with extra arguments are
 * sticky.
 */
package com.misavel.event;

import com.misavel.activity.personal.EventVip;
import com.misavel.base.eventbus.BusContent;
import com.misavel.base.eventbus.PlaybackBusContent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus calls getSubscriberInfo with the exact class of an object being registered. A handler
 * method that is added, renamed or given a new parameter type in a listed class must be mirrored
 * here, because the name string and event class are used together to find the method.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the concrete subscriber class, not by event type; a lookup does not match
     * subclasses, so a class missing from the map gets null even if its parent is listed.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is used because every write happens inside this static block, which the
        // JVM runs once during class initialization before other code can use the class.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument lets EventBus go on to the superclass after this class, so handlers
        // declared in a parent are still found. Each SubscriberMethodInfo pairs a method name with
        // the single parameter type it takes; for example, a posted PlaybackBusContent reaches
        // onPlaybackBusContentEvent of each registered PlaybackPlayerFragment.
        putIndex(new SimpleSubscriberInfo(com.misavel.player.playback.PlaybackPlayerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlaybackBusContentEvent", PlaybackBusContent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.fragment.PersonalFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", EventVip.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.fragment.vod.FragmentMediaDetail.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEnterFullScreenEvent", EnterFullScreenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshLiveTitleEvent", RefreshLiveTitleEvent.class, ThreadMode.MAIN),
        }));

        // VodCategoryEvent has three subscribers in this table: this activity, VipTvListFragment
        // and VodChannelActivity. One post is delivered to every registered instance of each of
        // them, all on the main thread.
        putIndex(new SimpleSubscriberInfo(com.misavel.player.playback.PlaybackVodChannelActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", VodCategoryEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.adapter.style.MediaAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOrderStatusChangeEvent", OrderStatusChangeEvent.class, ThreadMode.MAIN),
        }));

        // MainActivity lists onLoginSuccessEvent twice, once with EventVip and once with
        // LoginSuccessEvent; the pair of name and parameter type picks the overload, so each event
        // type reaches its own method.
        putIndex(new SimpleSubscriberInfo(com.misavel.activity.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", EventVip.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLiveTabClickEvent", LiveTabClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFlagChangeEvent", FlagChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSubHasNewEvent", SubHasNewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onExitFinishedUpgradeEvent", com.misavel.event.ExitUnFinishedUpgradeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onModifyUserInfoEvent", ModifyUserInfoEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.adapter.vod.playback.PlaybackVodPlayAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.adapter.vod.ModeAnthologyAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSwitchVarietySerialEvent", SwitchVarietySerialEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onModeSwitchSerialEvent", ModeSwitchSerialEvent.class, ThreadMode.MAIN),
        }));

        // The five-argument entries set priority 0 and sticky true. On registration, the latest
        // RefreshAuthenEvent or BusContent posted as sticky is handed to the new fragment at once,
        // so a player created after the post still receives it. The two plain entries only see
        // events posted while the fragment is registered.
        putIndex(new SimpleSubscriberInfo(com.misavel.fragment.vod.FragmentVideoPlayer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMediaChangeEvent", MediaChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshAuthenEvent", RefreshAuthenEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEvent", BusContent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onEnterFullScreenEvent", EnterFullScreenEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.fragment.vod.FragmentVODDetailsBody.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", com.misavel.base.eventbus.RrefreshPlayerEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.fragment.vip.VipTvListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", VodCategoryEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.popupwindow.playback.PlaybackAnthologyView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRefreshAnthologyEvent", com.misavel.base.eventbus.RefreshAnthologyEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.model.LoginModelImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBindPhoneEvent", com.misavel.event.BindPhoneEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.fragment.vip.FragmentVip.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetUserInfoEvent", GetUserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginSuccessEvent", EventVip.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.adapter.vod.ModeVodPlayAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.fragment.live.FragmentLive.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRefreshFragmentLiveEvent", RefreshFragmentLiveEvent.class, ThreadMode.MAIN),
        }));

        // Method name strings are matched exactly, including case, so the capitalized
        // OnPlaybackWindowSerialClickEvent must stay spelled as the method is in
        // PlaybackBottomFragment.
        putIndex(new SimpleSubscriberInfo(com.misavel.player.playback.PlaybackBottomFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPlaybackRefreshPlayerEvent", com.misavel.base.eventbus.PlaybackRefreshPlayerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("OnPlaybackWindowSerialClickEvent", PlaybackWindowSerialClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRefreshAnthologyEvent", com.misavel.base.eventbus.RefreshAnthologyEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.fragment.HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTabLayoutTabClickEvent", TabLayoutTabClickEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.adapter.vod.TvAnthologyAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSwitchSerialEvent", SwitchSerialEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.widget.style.BannerView2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBannerViewEvent", BannerViewEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.adapter.vod.AnthologyAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSwitchVarietySerialEvent", SwitchVarietySerialEvent.class, ThreadMode.MAIN),
        }));

        // Indexed under VideoPlayerBase only. Because of the superclass flag, a registering
        // subclass still reaches these two network handlers when EventBus walks up to this class.
        putIndex(new SimpleSubscriberInfo(com.misavel.player.VideoPlayerBase.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetWorkConnectEvent", com.misavel.base.eventbus.NetWorkConnectEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.adapter.vod.VodPlayAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.activity.personal.PayActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPayResultEvent", PayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.adapter.live.LivePlayContentAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSwitch2NextEpgEvent", Switch2NextEpgEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.activity.personal.VipCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccessEvent", EventVip.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPayResultEvent", PayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.activity.personal.PayMemberActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPayResultEvent", PayResultEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.base.download.NotDownloadFragement.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDownLoadNetworkEvent", DownLoadNetworkEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.widget.style.BannerPlayerView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBannerViewEvent", BannerViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipBannerPlayerEvent", VipBannerPlayerEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.misavel.activity.VodChannelActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", VodCategoryEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys each entry by the class the info describes. A second call for the same class would
     * replace the earlier entry rather than merge the method lists, so all handlers of one class
     * belong in one SimpleSubscriberInfo.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns the prebuilt entry for subscriberClass, or null when the class is not listed.
     * EventBus reads null as no indexed data for that class and falls back to scanning it by
     * reflection.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
