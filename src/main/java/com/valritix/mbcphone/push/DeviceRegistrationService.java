/*
 * Lets bound clients talk to this service by Message: onBind hands out the binder of a Messenger
 * whose handler is a PushHandler given this service.
 */
package com.valritix.mbcphone.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.valritix.mbcphone.application.MBSClient;

import mbc.docs.sync.DocumentExecutor;

import push.PushHandler;


public class DeviceRegistrationService extends Service {

    public static final int DEFAULT_WHAT = 0;

    /**
     * Cast from the application component's holder at construction; a ClassCastException follows
     * if the holder returns something else.
     */
    public final DocumentExecutor pushClient;
    public final Messenger messenger;

    public DeviceRegistrationService() {
        this.pushClient = (DocumentExecutor) MBSClient.appComponent.paymentHolder.get();
        this.messenger = new Messenger(
                new PushHandler(this)
        );
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
