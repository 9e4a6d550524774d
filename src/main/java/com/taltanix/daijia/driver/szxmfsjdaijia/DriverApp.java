/*
 * Application that publishes itself as a static instance, clears the isLogin flag in the config
 * preferences, and exits by finishing the activities ActivityStackManager holds.
 */
package com.taltanix.daijia.driver.szxmfsjdaijia;

import android.app.Application;

public class DriverApp extends Application {
    private static DriverApp instance;

    public static DriverApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, and AppConfig depends on that value.
        instance = this;
    }

    public void clearLoginInfo() {
        AppConfig.getInstance().getPreferences().edit().putBoolean("isLogin", false).apply();
    }

    public void exitApp() {
        ActivityStackManager.getInstance().finishAll();
    }
}
