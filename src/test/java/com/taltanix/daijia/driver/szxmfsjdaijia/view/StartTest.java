package com.taltanix.daijia.driver.szxmfsjdaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltanix.daijia.driver.szxmfsjdaijia.AppConfig;
import com.taltanix.daijia.driver.szxmfsjdaijia.DriverApp;
import com.taltanix.daijia.driver.szxmfsjdaijia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherLogsInAndOpensWorkActivity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();

        login.findViewById(R.id.login).performClick();

        assertTrue(login.isFinishing());
        assertTrue(AppConfig.getInstance().getPreferences().getBoolean("isLogin", false));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), next.getComponent().getClassName());
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class, next).setup().get();
        assertTrue(work.getApplication() instanceof DriverApp);
    }
}
