package app.push;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.config.AuthActivityHost;
import app.config.SignInPresenter;
import app.config.SignInScreenState;
import app.util.DialogHelper;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.screen.model.common.DocumentError;

/**
 * Takes the push services' replies on the main thread for the connection that asked. The settings
 * service answers 2 (settings loaded), 3 (settings not obtained, obj the text), 5 (info push
 * switched) and 6 (info push not switched, obj the text); the handling service answers 3 with the
 * push message it has marked read; the registration service answers 2 (device registered) or 3
 * (not registered, obj the text).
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

    public ReplyHandler(PushRegistrationConnection connection) {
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
        if (connection instanceof PushRegistrationConnection) {
            registered((String) msg.obj);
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

    /**
     * The end of the push registration that PushReceiver started: the sign-in screen still loading
     * its data goes on, with the error if there is one; another screen shows the error.
     */
    private static void registered(String error) {
        Context context = (Context) MBSClient.instance.pushManager.context;
        if (context instanceof AuthActivityHost) {
            SignInPresenter presenter = ((AuthActivity) context).authPresenter;
            if (presenter.loginState == SignInScreenState.LOADING_INIT_DATA) {
                if (error != null) {
                    presenter.errors.add(new DocumentError(error));
                }
                presenter.onInitDataLoaded();
            }
        } else if (error != null && context != null) {
            DialogHelper.showToast(context, error);
        }
    }
}
