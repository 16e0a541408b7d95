/*
 * Agent2 that does nothing: both status checks report false, every getter returns null, and stop,
 * exit and release return at once. Callers therefore have to cope with null handlers, settings and
 * configs.
 */
package com.welvilio.dispatch;

import android.os.Handler;

import com.welvilio.agent.android.harvest.ConfigRequester;
import com.welvilio.agent.android.harvest.HarvestConfiguration;

/**
 * 不执行任何操作的 Agent2 实现。
 */

public final class NoopAgent implements Agent2{

	@Override
    public final void stop() {
    }

	@Override
    public final boolean isEnabled() {
        return false;
    }

	@Override
    public final boolean isRunning() {
        return false;
    }

	@Override
    public final Storage getStorage() {
        // Null rather than an empty Storage, so a caller that dereferences it without a check will
        // throw.
        return null;
    }

	@Override
	public final Handler getWorkHandler() {
        return null;
    }

	@Override
    public final Handler getHandler() {
        return null;
    }

	@Override
	public final Config getSettings() {
		return null;
	}
	
	@Override
	public final ConfigRequester getConfig() {
    	return null;
    }
	
	@Override
    public final HarvestConfiguration getHarvestConfig() {
        return null;
    }

	@Override
    public final void exit() {
    }

	@Override
	public final void release() {
	}
}
