package app.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.PushMessage;

/**
 * Takes the push services' replies on the main thread for the connection that asked. The settings
 * service answers 2 (settings loaded), 3 (settings not obtained, obj the text), 5 (info push
 * switched) and 6 (info push not switched, obj the text); the handling service answers 3 with the
 * push message it has marked read.
 */
public final class ReplyHandler extends Handler {
    public final Object connection;

    public ReplyHandler(ActivityPushConnection connection) {
        super(Looper.getMainLooper());
        this.connection = connection;
    }

    public ReplyHandler(QueuedPushConnection connection) {
        super(Looper.getMainLooper());
        this.connection = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        if (connection instanceof QueuedPushConnection) {
            // The read message now holds its text and codes; the connection's listener is told.
            if (msg.what == 3) {
                ((QueuedPushConnection) connection).listener.onPushResult((PushMessage) msg.obj);
            }
            return;
        }
        Activity activity = ((ActivityPushConnection) connection).activity;
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 3:
                new ShowMessageTask(activity, (String) msg.obj, 0).run();
                break;
            case 5: {
                String text = ((PushPromptState) MBSClient.instance.pushManager.pushCore).infoPushActivatedText;
                if (!TextUtils.isEmpty(text)) {
                    new ShowMessageTask(activity, text, 0).run();
                }
                break;
            }
            case 6:
                // The switch goes back to where it was, as the change did not reach the bank.
                new ShowMessageTask(activity, (String) msg.obj, 1).run();
                break;
            default:
                break;
        }
    }
}
