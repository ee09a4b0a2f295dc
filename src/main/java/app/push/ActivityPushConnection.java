/*
 * Keeps a Messenger link to a bound push service and sends it numbered requests whose replies go
 * to a ReplyHandler tied to this connection. The bound flag and serviceMessenger are set together
 * on connect, and sendMessage does nothing until then. Once the service connects and the main
 * screen is ready, it asks for the push settings if they were never loaded.
 */
package app.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.ui.action.CompatWrapper;
import app.ui.binding.PushMessageBinding;
import app.util.DialogHelper;

public final class ActivityPushConnection implements ServiceConnection {
	public boolean bound;
	public final Messenger replyMessenger;
	public Messenger serviceMessenger;

	public final Activity activity;
	public final CompatWrapper listener;

	public ActivityPushConnection(Activity activity, CompatWrapper listener) {
		this.activity = activity;
		this.listener = listener;
		replyMessenger = new Messenger(new ReplyHandler(this));
	}

	public void sendMessage(int what, String obj) {
		// Requests made before the connection, or after a disconnect, are dropped rather than
		// queued, and a RemoteException below is ignored the same way.
		if (!bound) return;

		final Message message = Message.obtain(null, what);
		message.replyTo = replyMessenger;
		message.obj = obj;
		try {
			serviceMessenger.send(message);
		} catch (RemoteException ex1) {
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		serviceMessenger = new Messenger(service);
		bound = true;
		if (DialogHelper.isMainScreenReady(activity)) {
			final PushMessageBinding binding = (PushMessageBinding) listener.target;
			// push settings not loaded yet: request them
			if (((PushPromptState) binding.pushCore).infoPushOn == null) {
				((ActivityPushConnection) binding.headerLayout).sendMessage(1, null);
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		bound = false;
	}

}
