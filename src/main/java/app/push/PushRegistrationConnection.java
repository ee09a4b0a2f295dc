package app.push;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Binds the device registration service. Once the push tokens have been saved in the server
 * settings, executePending asks the service to register this device with them at the bank; the
 * service's answer comes back to {@link ReplyHandler}.
 */
public final class PushRegistrationConnection implements ServiceConnection {
    /** The request the registration service takes: register with the saved tokens. */
    public static final int REGISTER_DEVICE = 1;

    public boolean bound;
    public Messenger serviceMessenger;
    public final Messenger replyMessenger = new Messenger(new ReplyHandler(this));

    /** Silently does nothing when unbound; a failed send is dropped, as the next token refresh asks again. */
    public void executePending() {
        if (!bound) {
            return;
        }
        Message message = Message.obtain(null, REGISTER_DEVICE);
        message.replyTo = replyMessenger;
        try {
            serviceMessenger.send(message);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        serviceMessenger = new Messenger(service);
        bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bound = false;
    }
}
