package app.push;

/**
 * What the app knows about the user's push notifications and which push notices it has shown in
 * this session: the bank's push settings (registration, info and code pushes and their texts),
 * the pending prompt, and the alerts about pushes and PC keys.
 */
public final class PushPromptState {

    /** The device's push token; null until push registration has one. */
    public String token;

    // the bank's push settings
    public boolean registered;
    public Boolean infoPushOn;
    public Boolean authCodePushOn;
    public String infoPushActivatedText;
    public String authCodePushDisabledWarningText;

    // the prompt to turn pushes on
    public boolean promptShown;
    public boolean promptPostponed;
    public boolean shown;
    public boolean dismissed;
    public CharSequence title;
    public CharSequence message;
    public Object positiveAction;
    public Object negativeAction;

    // alerts about pushes that are off
    public boolean alertsAllowed;
    public Boolean usualPushAlertNeeded;
    public String pushAlertMessage;
    public boolean pushAlertShown;
    public Boolean pcPushEnabled;
    public String pcAlertMessage;
    public boolean pcAlertShown;

    // the notice about the PC key
    public boolean keyNoticeEnabled;
    public boolean keyNoticeReady;
    public boolean keyNoticePending;
    public boolean keyNoticeShown;
    public String keyNoticeMessage;
}
