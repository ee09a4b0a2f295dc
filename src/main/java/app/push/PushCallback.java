package app.push;

import com.valritix.mbcphone.push.PushMessage;

/** Told by a connection to the push handling service when the service has handled a push. */
public interface PushCallback {

    /** The push, marked read, with the text and codes the bank gave for it. */
    void onPushResult(PushMessage pushMessage);
}
