package ru.ZalteVio.JCSP.tools.common.window.elements;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Random;

import ru.ZalteVio.JCSP.tools.common.window.CSPBio;
import ru.ZalteVio.JCSP.tools.common.window.DialogConstants;

/**
 * The touch area of the biometric entropy dialog: each touch goes to the provider's random
 * generator (CSPBio.onTouchEvent, registered by the provider's native library), which reports
 * the entropy gathered so far in extraData[0] and a non-zero result once it has enough; the
 * dialog then ends with RESULT 0. Message 0xABCD to the bio handler stands for one touch at a
 * random point (the Simulator's events).
 */
public class BioRndView extends AppCompatTextView {
    private static final int BIO_SIMULATOR_EVENT = 0xABCD;

    private final CSPBio dialog;
    private final Random random = new Random();
    private final Handler bioHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BIO_SIMULATOR_EVENT) {
                touch(random.nextInt(Math.max(1, getWidth())), random.nextInt(Math.max(1, getHeight())),
                        SystemClock.uptimeMillis());
            }
        }
    };
    private ProgressBar progressBar;
    private boolean finished;

    public BioRndView(Context context, LinearLayout frame, CSPBio dialog) {
        super(context);
        this.dialog = dialog;
    }

    public Handler getBioHandler() {
        return bioHandler;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** No more touches are taken after this. */
    public void setFinished() {
        finished = true;
        bioHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            touch((int) event.getX(), (int) event.getY(), event.getEventTime());
        }
        return true;
    }

    private void touch(int x, int y, long eventTime) {
        if (finished) {
            return;
        }
        int[] extraData = new int[1];
        int result = CSPBio.onTouchEvent(x, y, eventTime, extraData);
        if (progressBar != null) {
            progressBar.setProgress(extraData[0]);
        }
        if (result != 0) {
            setFinished();
            dialog.endDialog(DialogConstants.RESULT_OK, null);
        }
    }
}
