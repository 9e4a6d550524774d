/*
 * Base screen that the app's activities extend: it puts each instance on the shared activity stack
 * in onCreate and releases its ActivityRecycler in onDestroy. Between onStart and onStop it
 * registers eight broadcast receivers and then unregisters them, so app-wide events reach only
 * started screens. Those events cover push reconnects, network changes, token expiry, new notices,
 * forced logout, gaining or losing a work car and location failures. Each is registered with a
 * broadcast permission, so only senders holding it are delivered. Shared helpers cover the loading
 * dialog, a translucent status bar and a GPS/Wi-Fi check.
 */
package com.taltanix.daijia.driver.szxmfsjdaijia.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.taltanix.daijia.driver.szxmfsjdaijia.AppConfig;
import com.taltanix.daijia.driver.szxmfsjdaijia.ActivityStackManager;
import com.taltanix.daijia.driver.szxmfsjdaijia.DriverApp;
import com.taltanix.daijia.driver.szxmfsjdaijia.R;
import com.taltanix.daijia.driver.szxmfsjdaijia.widget.LoadingDialog;

import dq.ActivityRecycler;
import dt.LocationUtils;
import dt.StringUtils;
import dt.ToastUtils;
import dt.AppUtils;

import java.util.Locale;

/**
 * Receivers are registered in onStart and unregistered in onStop as a pair, so a subclass
 * overriding either method must call super to keep the pair intact.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created once per instance in onCreate and released in onDestroy, so it lives for the whole
     * activity lifetime.
     */
    protected ActivityRecycler sessionRecycler;

    /**
     * Each onStart creates fresh receiver instances, and onStop unregisters the same ones, so
     * these fields must not be replaced while the activity is started.
     */
    protected GetuiReconnectReceiver getuiReconnectReceiver;
    protected NetReceiver netReceiver;
    protected TokenOutDateReceiver tokenOutDateReceiver;
    protected NewNoticeReceiver newNoticeReceiver;
    protected ForceOfflineReceiver forceOfflineReceiver;
    protected LoseWorkCarReceiver loseWorkCarReceiver;
    protected GetWorkCarReceiver getWorkCarReceiver;
    protected LocFailedReceiver locFailedReceiver;

    /**
     * Intent action names for the receivers below; the token-expiry action is a literal in onStart
     * instead of a constant here.
     */
    public static final String RECONNECTED_GETUI = "com.taltanix.daijia.driver.szxmfsjdaijia.view.RECONNECTED_GETUI";//个推重连
    public static final String RECONNECTED_NET = "com.taltanix.daijia.driver.szxmfsjdaijia.view.RECONNECTED_NET";//网络状态改变
    public static final String NEW_NOTICE = "com.taltanix.daijia.driver.szxmfsjdaijia.view.NEW_NOTICE";//有新通告
    public static final String FORCE_OFFLINE = "com.taltanix.daijia.driver.szxmfsjdaijia.view.FORCE_OFFLINE";//后台强制下线
    public static final String HAVE_ORDER_PAY = "com.taltanix.daijia.driver.szxmfsjdaijia.view.HAVE_ORDER_PAY";//订单支付
    public static final String LOSE_WORKCAR = "com.taltanix.daijia.driver.szxmfsjdaijia.view.LOSE_WORKCAR";//失去工作车辆
    public static final String GET_WORKCAR = "com.taltanix.daijia.driver.szxmfsjdaijia.view.GET_WORKCAR";//获得工作车辆
    public static final String LOC_FAILED = "com.taltanix.daijia.driver.szxmfsjdaijia.view.LOC_FAILED";//定位失败
    /**
     * Passed as the broadcastPermission argument of registerReceiver, so a broadcast is delivered
     * only if its sender holds this permission.
     */
    private static final String BROADCAST_PERMISSION = "com.taltanix.daijia.driver.szxmfsjdaijia.permission.BROADCAST";//只收本应用发的广播
    /**
     * Overwritten by each showLoading call, so dismissLoading can only close the most recently
     * shown dialog.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Keeps at most one no-network dialog open even when several network broadcasts arrive in a
     * row.
     */
    private boolean netDialogShowing = false;

    /**
     * Cleared in onStop rather than onPause, so it stays true while the screen is paused but still
     * started.
     */
    protected boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionRecycler = new ActivityRecycler();
        // Registering here lets the stack manager reach this screen for finishAll and the work-car
        // callbacks.
        ActivityStackManager.getInstance().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getuiReconnectReceiver = new GetuiReconnectReceiver();
        IntentFilter getuiReconnectFilter = new IntentFilter(RECONNECTED_GETUI);
        registerReceiver(getuiReconnectReceiver, getuiReconnectFilter, BROADCAST_PERMISSION, null);

        netReceiver = new NetReceiver();
        IntentFilter netFilter = new IntentFilter(RECONNECTED_NET);
        registerReceiver(netReceiver, netFilter, BROADCAST_PERMISSION, null);

        tokenOutDateReceiver = new TokenOutDateReceiver();
        // The token-expiry action is built from the location package name, unlike the view-package
        // constants above.
        IntentFilter tokenOutDateFilter = new IntentFilter("com.taltanix.daijia.driver.szxmfsjdaijia.location.TOKEN_OUT_DATE");
        registerReceiver(tokenOutDateReceiver, tokenOutDateFilter, BROADCAST_PERMISSION, null);

        newNoticeReceiver = new NewNoticeReceiver();
        IntentFilter newNoticeFilter = new IntentFilter(NEW_NOTICE);
        registerReceiver(newNoticeReceiver, newNoticeFilter, BROADCAST_PERMISSION, null);

        forceOfflineReceiver = new ForceOfflineReceiver();
        IntentFilter forceOfflineFilter = new IntentFilter(FORCE_OFFLINE);
        registerReceiver(forceOfflineReceiver, forceOfflineFilter, BROADCAST_PERMISSION, null);

        loseWorkCarReceiver = new LoseWorkCarReceiver();
        IntentFilter loseWorkCarFilter = new IntentFilter(LOSE_WORKCAR);
        registerReceiver(loseWorkCarReceiver, loseWorkCarFilter, BROADCAST_PERMISSION, null);

        getWorkCarReceiver = new GetWorkCarReceiver();
        IntentFilter getWorkCarFilter = new IntentFilter(GET_WORKCAR);
        registerReceiver(getWorkCarReceiver, getWorkCarFilter, BROADCAST_PERMISSION, null);

        locFailedReceiver = new LocFailedReceiver() ;
        IntentFilter locFailedFilter = new IntentFilter(LOC_FAILED) ;
        registerReceiver(locFailedReceiver,locFailedFilter, BROADCAST_PERMISSION, null) ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only warns when the whole app has gone to the background, for example after pressing
        // Home, and not when moving between the app's own screens.
        if (AppUtils.isAppInBackground(this)) {
            Toast.makeText(this, String.format(Locale.CHINESE, "已离开%s，注意信息安全", getString(R.string.app_name)), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        resumed = false;
        // onStart and onStop alternate, so each receiver is registered exactly once when it is
        // unregistered here.
        unregisterReceiver(getuiReconnectReceiver);
        unregisterReceiver(netReceiver);
        unregisterReceiver(tokenOutDateReceiver);
        unregisterReceiver(newNoticeReceiver);
        unregisterReceiver(forceOfflineReceiver);
        unregisterReceiver(loseWorkCarReceiver);
        unregisterReceiver(getWorkCarReceiver);
        unregisterReceiver(locFailedReceiver);
        super.onStop();
        // Closes any loading dialog so it is not left attached to a stopped screen.
        dismissLoading();
    }

    public void showLoading(boolean cancel) {
      loadingDialog = LoadingDialog.show(this, StringUtils.getString(this, R.string.wait), false, cancel, null);
    }

    public void dismissLoading() {
        // The null check covers a call made before showLoading; the isShowing check skips a dialog
        // that is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Looks up the root of the inflated layout so it can be padded below the
            // now-translucent status bar.
            ViewGroup contentView = findViewById(Window.ID_ANDROID_CONTENT);
            // getChildAt(0) is null before setContentView, so this method only takes effect when
            // called after the layout is set.
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                ViewCompat.setFitsSystemWindows(rootView, true);
            }
        }
    }

    /**
     * Only a disabled GPS makes this return false and shows a blocking dialog; missing GPS
     * availability or Wi-Fi just shows toasts. Example: GPS on and Wi-Fi off gives a toast and
     * returns true.
     */
    protected boolean checkLocationSettings() {
        boolean result = true;
        if (!LocationUtils.isGpsAvailable(this)) {
            ToastUtils.showToast(this, this.getResources().getString(R.string.no_gps), Toast.LENGTH_LONG);
        }

        if (!LocationUtils.isWifiEnabled(this)) {
            ToastUtils.showToast(this, this.getResources().getString(R.string.closed_wifi), Toast.LENGTH_LONG);
        }

        if (!LocationUtils.isGpsEnabled(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getResources().getString(R.string.hint));
            builder.setMessage(this.getResources().getString(R.string.please_open_gps));
            builder.setNegativeButton(this.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-checks GPS on click, because the user may have enabled it while
                            // the dialog was open; if it is on, the dialog simply closes.
                            if (!LocationUtils.isGpsEnabled(BaseActivity.this)) {
                                try {
                                    // On one manufacturer's devices the settings screen is not
                                    // opened and the user only sees a toast; on other devices, a
                                    // failed settings launch falls through to the same toast in
                                    // the catch block.
                                    if ("ZTE".equalsIgnoreCase(Build.MANUFACTURER)) {
                                        ToastUtils.showToast(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.please_open_gps));
                                    } else {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        BaseActivity.this.startActivity(intent);
                                    }

                                } catch (Exception ex) {
                                    ToastUtils.showToast(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.please_open_gps));
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
            builder.show();
            result = false;
        }
        return result;
    }

    /**
     * Has a View parameter so layouts can bind it through android:onClick on a back button.
     */
    public void backAction(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sessionRecycler.release();
    }

    //接收个推重连的广播
    class GetuiReconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Offers a restart of the push service; Cancel closes the dialog without any other
            // action.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringUtils.getString(BaseActivity.this, R.string.hint));
            builder.setMessage(StringUtils.getString(BaseActivity.this, R.string.yi_chang));
            builder.setPositiveButton(StringUtils.getString(BaseActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.restartPushService(BaseActivity.this);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(StringUtils.getString(BaseActivity.this, R.string.cancel), null);
            builder.show();
        }
    }

    //接收网络状态改变
    class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra defaults to 0 and is treated as no network, so it
            // opens the dialog.
            int flag = intent.getIntExtra("flag", 0);//0代表无网络

            // Only the dialog is suppressed while one is open; the WorkActivity callbacks below
            // still run for every broadcast.
            if (!netDialogShowing) {
                if (flag == 0) {
                    netDialogShowing = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setTitle(StringUtils.getString(BaseActivity.this, R.string.hint));
                    builder.setMessage(StringUtils.getString(BaseActivity.this, R.string.no_net));
                    // Back press or an outside tap cancels the dialog without a button click, so
                    // the flag must be cleared here too.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            netDialogShowing = false;
                        }
                    });
                    builder.setPositiveButton(StringUtils.getString(BaseActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            netDialogShowing = false;
                        }
                    }).show();
                }
            }

            // Any flag other than 0 counts as restored; for example, 1 calls onNetRestored.
            if (BaseActivity.this instanceof WorkActivity) {
                WorkActivity workActivity = (WorkActivity) BaseActivity.this;
                if (flag == 0) {
                    workActivity.onNetLost();
                } else {
                    workActivity.onNetRestored();
                }
            }
        }
    }

    //接收token过期的广播
    class TokenOutDateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.showToast(context, BaseActivity.this.getResources().getString(R.string.login_out_date));

            // Marks the user as logged out; apply writes in the background, and the in-memory
            // value updates at once for the screens started next.
            SharedPreferences.Editor spEdit = AppConfig.getInstance().getPreferences().edit();
            spEdit.putBoolean("isLogin", false);
            spEdit.apply();

            // The stack is cleared first and the login screen is started afterwards, so the login
            // screen is not finished along with the others.
            ActivityStackManager.getInstance().finishAll();
            Intent accountIntent = new Intent();
            accountIntent.setClass(BaseActivity.this, LoginActivity.class);
            BaseActivity.this.startActivity(accountIntent);
        }
    }

    //接收收到新通告的广播
    class NewNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the work screen reacts to new notices; on other screens this broadcast is
            // ignored.
            if (BaseActivity.this instanceof WorkActivity) {
                ((WorkActivity) BaseActivity.this).onNewNotice();
            }
        }
    }

    //强制下线
    class ForceOfflineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Login data is cleared before exiting, so the next launch starts logged out.
            DriverApp.getInstance().clearLoginInfo();
            DriverApp.getInstance().exitApp();
        }
    }

    //失去工作车辆
    class LoseWorkCarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every started BaseActivity has its own receiver, so with two screens started the
            // manager is called twice for one broadcast.
            ActivityStackManager.getInstance().onLoseWorkCar();
        }
    }

    //获得工作车辆
    class GetWorkCarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same fan-out as losing a car: one manager call per started screen for each
            // broadcast.
            ActivityStackManager.getInstance().onGetWorkCar();
        }
    }

    //定位失败
    class LocFailedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only shows a message; no location retry is made here.
            ToastUtils.showToast(context, context.getString(R.string.lc_failed));
        }
    }
}
