package app.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.callbacks.CallbackDispatcher;
import app.ui.action.CompatWrapper;
import app.ui.binding.PushMessageBinding;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.DeviceRegistrationService;
import com.valritix.mbcphone.push.PushHandlingService;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.push.PushSettingsService;

import java.util.List;

/**
 * Gives the push handler ({@link PushMessageBinding} kind 8) what it expects from outside while an
 * activity is in front: the activity as its context, and connections from that activity to the
 * push services. PushHandlingService marks pushes read ({@code fraudFilter}, with the handler's
 * CallbackDispatcher kind 21; its queue is the handler's list of pushes not yet handed on),
 * DeviceRegistrationService registers the device with the push tokens ({@code footerLayout}),
 * and PushSettingsService loads and changes the user's push settings ({@code headerLayout}, with
 * its CompatWrapper kind 28) where the user has pushes. The connections are let go when the
 * activity pauses; pushes that arrive meanwhile wait in the handler's lists.
 */
public final class PushActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    public final PushMessageBinding pushManager;

    public PushActivityCallbacks(PushMessageBinding pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PushMessageBinding push = pushManager;
        push.context = activity;
        QueuedPushConnection handling = new QueuedPushConnection(activity, (CallbackDispatcher) push.infoListener);
        handling.pending = (List<PushMessage>) push.deliveredMessages;
        push.fraudFilter = handling;
        ((MBSClient) push.client).pushConnection = handling;
        activity.bindService(new Intent(activity, PushHandlingService.class), handling, Context.BIND_AUTO_CREATE);
        PushRegistrationConnection registration = new PushRegistrationConnection();
        push.footerLayout = registration;
        activity.bindService(new Intent(activity, DeviceRegistrationService.class), registration, Context.BIND_AUTO_CREATE);
        push.headerLayout = null;
        if (push.isPushEnabled()) {
            ActivityPushConnection settings = new ActivityPushConnection(activity, (CompatWrapper) push.messageListener);
            push.headerLayout = settings;
            activity.bindService(new Intent(activity, PushSettingsService.class), settings, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PushMessageBinding push = pushManager;
        if (push.context != activity) {
            return;
        }
        push.context = null;
        // The system does not call onServiceDisconnected on an unbind, so the flags are put back here.
        ((QueuedPushConnection) push.fraudFilter).bound = false;
        activity.unbindService((QueuedPushConnection) push.fraudFilter);
        ((PushRegistrationConnection) push.footerLayout).bound = false;
        activity.unbindService((PushRegistrationConnection) push.footerLayout);
        if (push.headerLayout != null) {
            ((ActivityPushConnection) push.headerLayout).bound = false;
            activity.unbindService((ActivityPushConnection) push.headerLayout);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
