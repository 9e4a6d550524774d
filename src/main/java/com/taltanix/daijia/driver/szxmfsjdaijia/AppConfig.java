/*
 * Singleton that opens the private "config" preferences through DriverApp's instance, so it needs
 * DriverApp.onCreate to have run first.
 */
package com.taltanix.daijia.driver.szxmfsjdaijia;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return DriverApp.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
