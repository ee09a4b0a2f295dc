/*
 * Shows a failed confirmation code with a circular countdown until the code expires, plus a Cancel
 * button that closes the dialog and hands a copy of its arguments to listener. The expiry moment
 * arrives as an elapsedRealtime value in PC_CODE_EXPIRED_TIME. onCreateDialog derives how many
 * seconds have passed, and onResume starts a linear animator over the seconds left.
 * AnimatorUpdateDispatcher kind 0 writes each frame into remainingSeconds and posts tickTask on
 * handler. onPause clears handler so frames stop posting, and onStop cancels and drops the
 * animator so the next onResume builds a new one.
 */
package com.valritix.mbcphone.dialogs;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.valritix.mbcphone.view.styled.CircularTimeProgress;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;

import dialog.DialogResultListener;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;

public class CodeExpiredDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener
{
    /**
     * Created in onResume only when it is null and seconds remain; cancelled and set to null in
     * onStop.
     */
    public ValueAnimator timer;
    /**
     * Main-thread handler that animator frames post tickTask to; null between onPause and the next
     * onResume.
     */
    public Handler handler;
    /**
     * Set on each frame to startSeconds plus the animated value, so it holds the seconds used
     * since the time limit began.
     */
    public float remainingSeconds;
    /**
     * Seconds of the limit already used when the dialog was built.
     */
    public float startSeconds;

    public androidx.appcompat.app.AlertDialog dialog;
    public View view;

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    public DialogResultListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        view = LayoutInflater.from(getContext()).inflate(LayoutIds.dialog_pc_online_confirm_failed, null);

        String whatFailed = getArguments().getString("PC_ONLINE_CONFIRM_FAILED_TEXT");
        String confirmationCode = getArguments().getString("PC_CONFIRMATION_CODE");
        String errors = getArguments().getString("Errors");
        int timeLimit = getArguments().getInt("CODE_TIME");

        String timeText = ResourceStrings.format(getContext(),ResourceIds.pctransactionCodeValidTimeTmpl,timeLimit);
        String errorsMessage = ResourceStrings.format(getContext(),ResourceIds.pctransactionConfirmErrorTmpl,errors);
        // The remaining milliseconds are cast to int before the division, so the seconds are
        // truncated. Example: CODE_TIME 120 with 45700 ms left gives 45, so startSeconds is 75.
        startSeconds = timeLimit - (int) (getArguments().getLong("PC_CODE_EXPIRED_TIME") - SystemClock.elapsedRealtime()) / 1000;
        ((CircularTimeProgress)view.findViewById(ViewIds.circle_timer)).setTotalSeconds(timeLimit);
        ((CircularTimeProgress)view.findViewById(ViewIds.circle_timer)).setProgress(startSeconds);
        ((TextView)view.findViewById(ViewIds.code_valid_time_text)).setText(timeText);
        ((TextView)view.findViewById(ViewIds.what_failed_text)).setText(whatFailed);
        ((TextView)view.findViewById(ViewIds.confirmation_code)).setText(confirmationCode);
        ((TextView)view.findViewById(ViewIds.errorsText)).setText(errorsMessage);

        Button btnCancel = (Button) view.findViewById(ViewIds.btn_cancel);
        btnCancel.setText(ResourceStrings.get(getContext(), ResourceIds.cancel));
        btnCancel.setOnClickListener(this);

        StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(getContext(), Styles.BasicAlertDialog);
        builder.setView(view);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches can't close the dialog; only the Cancel button does.
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        handler = new Handler(Looper.getMainLooper());
        boolean isExpired = true;
        // Remaining seconds are recomputed from the clock on each resume, truncated as in
        // onCreateDialog; zero or less counts as expired.
        int seconds = (int) (getArguments().getLong("PC_CODE_EXPIRED_TIME") - SystemClock.elapsedRealtime()) / 1000;
        if(seconds > 0)
        {
            isExpired = false;
        }

        // Shows the valid-time text while seconds remain and the expired text otherwise.
        updateVisibility(seconds);

        if(isExpired == false)
        {
            if(timer == null)
            {
                // Guarded by the null check, so a resume without an intervening onStop doesn't
                // start a second animator.
                timer = ValueAnimator.ofFloat(0f, seconds);
                // One animated second per real second, from 0 up to the remaining count.
                timer.setDuration(seconds * 1000);
                timer.setInterpolator(new LinearInterpolator());
                timer.addUpdateListener(new AnimatorUpdateDispatcher(0, this));
                // Also receives the animator's lifecycle events through MultiAnimatorListener kind
                // 2.
                timer.addListener(new app.util.MultiAnimatorListener(2, this));
                timer.start();
            }
        }
        else
        {
            ((CircularTimeProgress)view.findViewById(ViewIds.circle_timer)).setProgress(0);
        }
    }

    public final void updateVisibility(int seconds)
    {
        view.findViewById(ViewIds.code_valid_time_text).setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(ViewIds.code_valid_time_expired_text).setVisibility(seconds <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // AnimatorUpdateDispatcher checks this for null, so frames arriving while paused post
        // nothing.
        handler = null;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Posted to handler from each animator frame while handler is set.
     */
    public final app.util.CountdownTickRunnable tickTask = new app.util.CountdownTickRunnable(13, this);

    public final app.util.KindRunnable expireTask = new app.util.KindRunnable(8, this);

    @Override
    public void onClick(View view)
    {
        dismiss(); //закрываем диалоговое окно
        if(listener != null)
        {
            // The listener gets a copy of the arguments, so changes it makes don't reach this
            // fragment's own arguments.
            Bundle result = new Bundle(getArguments());
            listener.onDialogResult(result);
        }
    }
}
