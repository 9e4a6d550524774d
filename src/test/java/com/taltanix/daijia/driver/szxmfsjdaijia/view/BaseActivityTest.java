/*
 * Robolectric tests that reach WorkActivity the way a user does: launcher, login click, then the
 * started screen. They then check what WorkActivity inherits from BaseActivity: the
 * background-leave toast, the loading dialog, translucent status, location-setting checks, the
 * back button, session release on destroy, and the reactions to broadcasts for network, push
 * reconnect, token expiry, forced offline, location failure, notices and work car. Broadcasts take
 * effect only after the main looper is idled, and dialog buttons are clicked on the latest shown
 * dialog, so each helper idles after acting. Every test starts from the state startTheApp builds.
 */
package com.taltanix.daijia.driver.szxmfsjdaijia.view;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltanix.daijia.driver.szxmfsjdaijia.AppConfig;
import com.taltanix.daijia.driver.szxmfsjdaijia.DriverApp;
import com.taltanix.daijia.driver.szxmfsjdaijia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private Activity login;
    private ActivityController<WorkActivity> controller;
    private WorkActivity work;

    //the start: the launcher, its login button, then the screen it opens
    @Before
    public void startTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher class comes from the manifest, not from a name in the test, so the start
        // path is the one the manifest declares; that activity's layout must contain R.id.login.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, resume and makes the activity visible, so the login button can
        // be clicked.
        ActivityController<? extends Activity> start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        login = start.get();
        login.findViewById(R.id.login).performClick();
        // The login screen has already called finish, so it is taken through destroy the way the
        // system would.
        start.pause().stop().destroy();
        // WorkActivity is built from the intent the login click started, so its getIntent holds
        // the component the first test checks.
        controller = Robolectric.buildActivity(WorkActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        work = controller.get();
    }

    /**
     * Sends from the work screen with the given flag extra, then idles the main looper so
     * registered receivers run before the asserts.
     */
    private void send(String action, int flag) {
        work.sendBroadcast(new Intent(action).putExtra("flag", flag));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button on the most recent dialog, idles so work posted by the click finishes, and
     * returns the dialog so its message can be read.
     */
    private AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private String shown(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) work.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherLogsInAndOpensWorkActivity() {
        // isLogin is read with default false, so true proves the login click wrote it.
        assertTrue(login.isFinishing() && AppConfig.getInstance().getPreferences().getBoolean("isLogin", false));
        assertEquals(WorkActivity.class.getName(), work.getIntent().getComponent().getClassName());
        assertTrue(work.getApplication() instanceof DriverApp);
    }

    @Test
    public void leavingTheAppWarnsOnlyFromTheBackground() {
        // No toast exists before the pause, so any toast afterwards comes from pausing.
        assertNull(ShadowToast.getLatestToast());
        // The faked process list holds only this package at cached importance, so a foreground
        // check reports background when the screen pauses.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(work.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) work.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        controller.pause();
        assertEquals("已离开代驾司机，注意信息安全", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingShowsWaitCancelableAsAskedUntilDismissedOrStopped() {
        work.showLoading(true);
        // showLoading(true) must show the wait text and make the dialog cancelable.
        assertEquals(work.getString(R.string.wait), shadowOf(work.loadingDialog).getMessage());
        assertTrue(shadowOf(work.loadingDialog).isCancelable());
        // Only the dismissal after stop is asserted, not the state after pause alone.
        controller.pause().stop();
        assertFalse(work.loadingDialog.isShowing());
    }

    @Test
    public void translucentStatusFitsTheRootViewToSystemWindows() {
        work.setTranslucentStatus();
        // A nonzero masked result means the translucent status flag is set on the window.
        assertNotEquals(0, work.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Child zero of the content frame is the root of the inflated layout.
        assertTrue(((ViewGroup) work.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());
    }

    @Test
    public void locationSettingsToastNoGpsAndWifiOff() {
        // The default environment passes the check without any toast.
        assertTrue(work.checkLocationSettings());
        assertNull(ShadowToast.getLatestToast());
        // With GPS removed and Wi-Fi off, one check must raise both toasts, not stop after the
        // first.
        shadowOf((LocationManager) work.getSystemService(Context.LOCATION_SERVICE)).removeProvider(LocationManager.GPS_PROVIDER);
        ((WifiManager) work.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        work.checkLocationSettings();
        assertTrue(ShadowToast.showedToast(work.getString(R.string.no_gps)));
        assertTrue(ShadowToast.showedToast(work.getString(R.string.closed_wifi)));
    }

    @Test
    public void gpsOffAsksToOpenTheLocationSettings() {
        // GPS exists but is disabled, so the check fails and a dialog asks to open GPS; its
        // negative button must open the location source settings.
        shadowOf((LocationManager) work.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(work.checkLocationSettings());
        assertEquals(work.getString(R.string.please_open_gps), shown(click(BUTTON_NEGATIVE)));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(work).getNextStartedActivity().getAction());
        // With this manufacturer value, the same button starts no activity and shows the message
        // as a toast instead.
        ShadowBuild.setManufacturer("ZTE");
        work.checkLocationSettings();
        click(BUTTON_NEGATIVE);
        assertNull(shadowOf(work).getNextStartedActivity());
        assertEquals(work.getString(R.string.please_open_gps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonFinishesTheScreen() {
        work.findViewById(R.id.back).performClick();
        assertTrue(work.isFinishing());
    }

    //Android hands a receiver the screen that registered it; Robolectric's broadcasts hand the ContextImpl under it
    private void sendAsAndroid(String action) {
        Intent intent = new Intent(action);
        for (BroadcastReceiver receiver : shadowOf(work.getApplication()).getReceiversForIntent(intent)) {
            receiver.onReceive(work, intent);
        }
    }

    @Test
    public void pushReconnectRestartsThePushServiceOnlyOnOk() {
        // A reconnect dialog dismissed with the negative button must leave the push service
        // untouched.
        sendAsAndroid(BaseActivity.RECONNECTED_GETUI);
        assertEquals(work.getString(R.string.yi_chang), shown(click(BUTTON_NEGATIVE)));
        assertNull(shadowOf(work.getApplication()).getNextStoppedService());
        // A second reconnect confirmed with the positive button must stop PushService and start a
        // service again, the pair AppUtils.restartPushService issues.
        sendAsAndroid(BaseActivity.RECONNECTED_GETUI);
        click(BUTTON_POSITIVE);
        assertEquals("com.taltanix.daijia.driver.szxmfsjdaijia.PushService", shadowOf(work.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertNotNull(shadowOf(work.getApplication()).getNextStartedService());
    }

    @Test
    public void destroyReleasesTheSession() {
        // A one-element array lets the lambda change the count, and a count of exactly 1 proves
        // destroy closed the session item once.
        final int[] closed = {0};
        work.sessionRecycler.add(() -> closed[0]++);
        controller.pause().stop().destroy();
        assertEquals(1, closed[0]);
    }

    @Test
    public void netLostShowsOneDialogAtATimeAndNetRestoredNone() {
        // The first lost broadcast changes the state text.
        send(BaseActivity.RECONNECTED_NET, 0);
        assertEquals(work.getString(R.string.net_lost), text(R.id.net_state));
        send(BaseActivity.RECONNECTED_NET, 0);
        // getShownDialogs counts every dialog ever shown, so 1 after two lost broadcasts means the
        // second added none while the first was open.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(work.getString(R.string.no_net), shown(click(BUTTON_POSITIVE)));
        send(BaseActivity.RECONNECTED_NET, 0);
        // After the positive click closes the first dialog, a new lost broadcast shows a second
        // one.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        send(BaseActivity.RECONNECTED_NET, 1);
        // Flag 1 means restored: it adds no dialog and only changes the state text.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(work.getString(R.string.net_restored), text(R.id.net_state));
    }

    @Test
    public void tokenOutDateLogsOutToTheLoginScreen() {
        // The action is written out as a literal string rather than a BaseActivity constant.
        send("com.taltanix.daijia.driver.szxmfsjdaijia.location.TOKEN_OUT_DATE", 0);
        assertEquals(work.getString(R.string.login_out_date), ShadowToast.getTextOfLatestToast());
        // isLogin is read with default true, so false proves it was written.
        assertFalse(AppConfig.getInstance().getPreferences().getBoolean("isLogin", true));
        assertTrue(work.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forceOfflineClearsLoginAndFinishesEveryScreenButNotFromAnotherApp() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "other.app";
        shadowOf(work.getPackageManager()).installPackage(other);
        // The same action sent from another package's context must not finish the screen.
        work.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(BaseActivity.FORCE_OFFLINE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(work.isFinishing());
        // A second screen is created so the test shows force offline finishes every open screen,
        // not only the one that received the broadcast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        send(BaseActivity.FORCE_OFFLINE, 0);
        assertFalse(AppConfig.getInstance().getPreferences().getBoolean("isLogin", true));
        assertTrue(work.isFinishing() && login.isFinishing());
    }

    @Test
    public void locationFailureNoticeAndWorkCarNewsShowOnTheWorkScreen() {
        // Location failure only shows a toast, while notice and work-car broadcasts must write the
        // same texts WorkActivity's callbacks set.
        send(BaseActivity.LOC_FAILED, 0);
        assertEquals(work.getString(R.string.lc_failed), ShadowToast.getTextOfLatestToast());
        send(BaseActivity.NEW_NOTICE, 0);
        assertEquals(work.getString(R.string.new_notice), text(R.id.notice));
        send(BaseActivity.LOSE_WORKCAR, 0);
        assertEquals(work.getString(R.string.lose_work_car), text(R.id.work_car));
        send(BaseActivity.GET_WORKCAR, 0);
        assertEquals(work.getString(R.string.get_work_car), text(R.id.work_car));
    }
}
