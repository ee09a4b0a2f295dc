/*
 * Holds a Messenger link to a bound push service and forwards PushMessage objects to it. Messages
 * that could not be sent stay in the pending list. When the service connects and PushUiHelper
 * allows the push prompt, flushPending retries the whole list.
 */
package app.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.callbacks.CallbackDispatcher;
import app.util.PushUiHelper;

import com.valritix.mbcphone.push.PushMessage;

import java.util.List;
import java.util.ListIterator;

public final class QueuedPushConnection implements ServiceConnection {

	public boolean bound;
	public final Messenger replyMessenger;
	public Messenger serviceMessenger;

	public List<PushMessage> pending;

	public final Activity activity;
	public final CallbackDispatcher listener;

	public QueuedPushConnection(Activity activity, CallbackDispatcher listener) {
		this.activity = activity;
		this.listener = listener;
		replyMessenger = new Messenger(new ReplyHandler(this));
	}

	public boolean sendMessage(PushMessage message) {
		// Returning false rather than throwing lets flushPending keep the message for a later
		// attempt.
		if (!bound) return false;
		// info pushes use message code 1, all others code 2
		int what = message.type == PushType.INFO ? 1 : 2;

		boolean success = false;
		final Message msg = Message.obtain(null, what);
		msg.obj = message;
		msg.replyTo = replyMessenger;
		try {
			serviceMessenger.send(msg);
			success = true;
		} catch (RemoteException e) {
		}
		return success;
	}

	public void flushPending() {
		// The pending list must be set before this runs. Each message that is sent is removed
		// through the iterator, and failures stay in their original order.
		for (final ListIterator<PushMessage> it = pending.listIterator(); it.hasNext();) {
			if (sendMessage(it.next())) it.remove();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		serviceMessenger = new Messenger(service);
		bound = true;
		if (PushUiHelper.isPushPromptAllowed(activity)) flushPending();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		bound = false;
	}

}
