/*
 * Serves bound clients through a Messenger backed by a PushHandler given this service, and offers
 * a static helper that posts a PushMessage back to a client's reply Messenger.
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


public class PushHandlingService extends Service {

    public static final int DEFAULT_WHAT = 0;

    public final DocumentExecutor pushClient;
    public final Messenger messenger;

    public static void sendMessage(PushHandlingService service, Messenger replyTo, PushMessage message) {
        Message request = Message.obtain();

        // The reply always uses what code 3 and carries the PushMessage in obj, so the receiving
        // handler must read obj as a PushMessage.
        request.what = 3;
        request.obj = message;
        try {
            replyTo.send(request);
        } catch (RemoteException e) { }
    }

    public PushHandlingService() {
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
