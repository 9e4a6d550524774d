// Stand-in for the push connection's service: the push server that sends the
// driver's messages can't be had here, so this service only runs and stops.
package com.taltanix.daijia.driver.szxmfsjdaijia;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
