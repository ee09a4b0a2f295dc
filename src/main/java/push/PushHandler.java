package push;

import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.callbacks.NotificationManagerHolder;
import app.network.DeviceIdProvider;
import app.push.DeviceInfoCallback;
import app.push.PushConfirmCallback;
import app.push.PushRegistrationConnection;
import app.push.PushSettingsCallback;
import app.push.SetInfoPushCallback;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.push.DeviceRegistrationService;
import com.valritix.mbcphone.push.PushHandlingService;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.push.PushSettingsService;
import com.valritix.mbcphone.push.xmldocs.ConfirmPushRequest;
import com.valritix.mbcphone.push.xmldocs.DeviceInfoRequest;
import com.valritix.mbcphone.push.xmldocs.PushSettingsRequest;
import com.valritix.mbcphone.push.xmldocs.SetInfoPushRequest;
import com.valritix.mbcphone.structures.ServerSettings;

/**
 * Takes the requests the app's screens send to one of the push services and passes them to the
 * bank; the reply goes back to the sender's messenger through the service's callbacks.
 * PushHandlingService confirms that a push was read (codes 1 info, 2 other kinds, the message as
 * obj); PushSettingsService loads the user's push settings (code 1) and switches info pushes on
 * or off (code 4, "1" or "0" as obj); DeviceRegistrationService registers this device with the
 * saved push tokens (PushRegistrationConnection.REGISTER_DEVICE).
 */
public final class PushHandler extends Handler {
    public final Service service;

    public PushHandler(PushSettingsService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    public PushHandler(PushHandlingService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    public PushHandler(DeviceRegistrationService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (service instanceof PushHandlingService) {
            confirmRead((PushHandlingService) service, msg);
        } else if (service instanceof PushSettingsService) {
            PushSettingsService settingsService = (PushSettingsService) service;
            switch (msg.what) {
                case 1:
                    loadSettings(settingsService, msg);
                    break;
                case 4:
                    setInfoPush(settingsService, msg);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        } else if (msg.what == PushRegistrationConnection.REGISTER_DEVICE) {
            registerDevice((DeviceRegistrationService) service, msg);
        } else {
            super.handleMessage(msg);
        }
    }

    private static void confirmRead(PushHandlingService service, Message msg) {
        if (!(msg.obj instanceof PushMessage)) {
            return;
        }
        PushMessage message = (PushMessage) msg.obj;
        ConfirmPushRequest request = new ConfirmPushRequest();
        request.pushUID = message.data.getString("messageid");
        service.pushClient.send(request, new PushConfirmCallback(msg.replyTo, service, message));
    }

    private static void loadSettings(PushSettingsService service, Message msg) {
        PushSettingsRequest request = new PushSettingsRequest();
        request.userSessionId = sessionId();
        request.pushUID = DeviceIdProvider.getDeviceId(service.getApplicationContext());
        service.pushClient.send(request, new PushSettingsCallback(service, msg.replyTo));
    }

    private static void setInfoPush(PushSettingsService service, Message msg) {
        String flag = (String) msg.obj;
        SetInfoPushRequest request = new SetInfoPushRequest();
        request.userSessionId = sessionId();
        request.settingInfo.pushUID = DeviceIdProvider.getDeviceId(service.getApplicationContext());
        request.settingInfo.settingValue = flag;
        service.pushClient.send(request, new SetInfoPushCallback(msg.replyTo, service, flag));
    }

    private static void registerDevice(DeviceRegistrationService service, Message msg) {
        Context context = service.getApplicationContext();
        ServerSettings settings = MBSClient.instance.sessionManager.getServerSettings();
        DeviceInfoRequest request = new DeviceInfoRequest();
        request.deviceInfo.deviceId = DeviceIdProvider.getDeviceId(context);
        request.deviceInfo.pushId = settings.pushId;
        request.deviceInfo.pcpushId = settings.pcPushId;
        request.deviceInfo.notificationsState = new NotificationManagerHolder(context).notificationManager.areNotificationsEnabled() ? 1 : 0;
        request.deviceInfo.deviceName = DeviceIdProvider.getDeviceName(context);
        request.deviceInfo.osName = "Android";
        request.deviceInfo.osVersion = Build.VERSION.RELEASE;
        request.deviceInfo.appVersion = "4.8.1.48";
        service.pushClient.send(request, new DeviceInfoCallback(service, msg.replyTo));
    }

    private static String sessionId() {
        MBSClient client = MBSClient.instance;
        return client.service != null && client.service.sessionState != null ? client.service.sessionState.sessionId : null;
    }
}
