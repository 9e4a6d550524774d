/*
 * Android helpers. One reports whether this app's process is not at foreground importance. The
 * other restarts PushService by stopping it and then starting it again.
 */
package dt;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.taltanix.daijia.driver.szxmfsjdaijia.PushService;

public class AppUtils {
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this app's process by comparing process names with the package name.
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                // Any importance other than foreground counts as background, for example the
                // cached value the tests set.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When no process matches, the app counts as in the background.
        return true;
    }

    public static void restartPushService(Context context) {
        Intent intent = new Intent(context, PushService.class);
        context.stopService(intent);
        context.startService(intent);
    }
}
