/*
 * Serves bound clients through a Messenger whose handler is a PushHandler given this service, and
 * provides a static helper that sends a setting name back on a client's reply Messenger under a
 * what code the caller chooses.
 */
package com.valritix.mbcphone.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.valritix.mbcphone.application.MBSClient;

import mbc.docs.sync.DocumentExecutor;

import push.PushHandler;


public class PushSettingsService extends Service {

    public static final int DEFAULT_WHAT = 0;

    public final DocumentExecutor pushClient;
    public final Messenger messenger;

    public static void sendSetting(PushSettingsService service, Messenger replyTo, int what, String settingName) {
        Message request = Message.obtain();

        request.what = what;
        request.obj = settingName;
        // A RemoteException from send is caught and ignored, so the caller cannot tell whether the
        // setting reached the client.
        try {
            replyTo.send(request);
        } catch (RemoteException e) { }
    }

    public PushSettingsService() {
        this.pushClient = (DocumentExecutor) MBSClient.appComponent.paymentHolder.get();
        this.messenger = new Messenger(
            new PushHandler(this)
        );
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

}
