package com.android.wjtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older app's resource APK and R (com.android.wjtv and the support library's) agree under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {
    @Test
    public void appAndLibraryResourcesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.android.wjtv", app.getPackageName());
        assertEquals("app_name", app.getResources().getResourceEntryName(R.string.app_name));
        assertEquals("wjtv", app.getString(R.string.app_name));
        TypedArray a = new ContextThemeWrapper(app, R.style.AppTheme)
                .obtainStyledAttributes(new int[] {R.attr.colorPrimary});
        assertTrue(a.hasValue(0));
        a.recycle();
    }
}
