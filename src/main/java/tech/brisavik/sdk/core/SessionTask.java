/*
 * SessionTask is one class whose untyped fields change meaning depending on which constructor ran.
 * The time-sync constructor pairs with start and finish: start launches a background fetch, and
 * finish records the TimeCorrectionResult and notifies the callback once. The DeviceInfoCollector
 * constructor gathers either network or app details, which toDeviceJson or toAppJson then
 * serialize. The remaining constructors store listeners and hosts so that the callback methods can
 * cast them back and post results to the main thread. A method only works on an instance built by
 * the constructor whose field types it casts to.
 */
package tech.brisavik.sdk.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Objects;

import app.keyvault.HttpDateParser;
import app.parse.FragmentStringUtils;
import dispatch.DispatchRunnable;
import app.keys.ProjectionHost;
import rennetia.error.ActionResult;
import rennetia.error.CancelListener;
import rennetia.error.DataListener;
import callbacks.TransactionListener;
import rennetia.error.RenneTiaError;
import request.RequestResult;
import timesync.TimeSyncCallback;

import org.json.JSONObject;

public final class SessionTask implements rennetia.error.ResultListener, ResultListener2, ResultListener {
    /**
     * Fixed by the constructor: 2 by default, 1 for time sync, 8 for the operations constructor, 0
     * for the host and settings one, and the caller's value otherwise. Only
     * onError(PaymentApiClient) and onResult(RenneTiaError) switch on it.
     */
    public final int kind;
    /**
     * These Object slots are reused per constructor. In time sync, for example, data is the
     * ProgressState, primary the TimeSync, secondary the callback captured by start, and owner the
     * final result.
     */
    public Object owner;
    public Serializable data;
    public Object primary;
    public Object secondary;
    /** Key-pair result of {@link CryptoUtils#generateKeyPair}: private key bytes, key-store alias. */
    public Object state;
    public Object payload;

    public SessionTask() {
        this.kind = 2;
    }

    /**
     * The task starts as NOT_STARTED, so the first start() call launches the fetch.
     */
    public SessionTask(TimeSync timeSync) {
        this.kind = 1;
        this.data = ProgressState.NOT_STARTED;
        this.primary = timeSync;
    }

    /**
     * Runs at most once: once data is DONE, later calls return without notifying again. owner
     * keeps the result so that start() can replay it.
     */
    public final void finish(TimeCorrectionResult timeCorrectionResult) {
        if (this.data == ProgressState.DONE) {
            return;
        }
        this.data = ProgressState.DONE;
        this.owner = timeCorrectionResult;
        // secondary is the callback captured at the last start(); if it is null, nobody is
        // notified now.
        TimeSyncCallback callback = (TimeSyncCallback) this.secondary;
        if (callback != null) {
            callback.onResult(timeCorrectionResult);
        }
    }

    /**
     * Only the HTTP Date header of a GET is used; the body is never read. Any header or parse
     * failure surfaces as an IOException.
     */
    public final long fetchNetworkTime() throws IOException {
        HttpURLConnection connection = BaseApiRequest.openConnection2(null, "https://www.google.com", "GET");
        try {
        // getResponseCode sends the request. The status value itself is ignored, so any response
        // with a usable Date header is accepted.
        connection.getResponseCode();
        try {
            String header = connection.getHeaderField("Date");
            try {
                return HttpDateParser.parse(header).getTime();
            } catch (Exception unused) {
                throw new IOException("Invalid Date header format in response: \"" + header + "\"");
            }
        } catch (Exception unused2) {
            throw new IOException("No Date header in response");
        }
        } finally {
            // Disconnects on success and on every failure alike.
            connection.disconnect();
        }
    }

    /**
     * Kind 4 fills the network fields that toDeviceJson reads: primary MAC, secondary IP, data
     * SSID and owner user agent. Any other kind fills the app fields that toAppJson reads.
     */
    public SessionTask(DeviceInfoCollector deviceInfoCollector, int kind) {
        int i;
        this.kind = kind;
        if (kind == 4) {
            String wifiIp;
            if (deviceInfoCollector.wifiManager == null || deviceInfoCollector.wifiInfo == null) {
                wifiIp = null;
            } else {
                // The address is packed into an int with the first octet in the lowest byte
                int ipAsInt = deviceInfoCollector.wifiInfo.getIpAddress();
                // Java's >> is arithmetic, so the shifted value can be negative; masking with 255
                // keeps every octet between 0 and 255.
                wifiIp = (ipAsInt & 255) + "." + ((ipAsInt >> 8) & 255) + "." + ((ipAsInt >> 16) & 255) + "." + ((ipAsInt >> 24) & 255);
            }
            this.secondary = DeviceInfoCollector.trimOrEmpty(wifiIp);
            
            String wifiSsid = (deviceInfoCollector.wifiManager == null || deviceInfoCollector.wifiInfo == null) ? null : deviceInfoCollector.wifiInfo.getSSID();
            // Every double quote is removed, so a name that arrives quoted is stored bare.
            this.data = DeviceInfoCollector.trimOrEmpty(wifiSsid).replaceAll("\"", "");
            
            // Joins the WebView default user agent and the http.agent property with "__". The
            // value is null when there is no context.
            String defaultUserAgent = PCSDK.getContext() != null ? WebSettings.getDefaultUserAgent(PCSDK.getContext()) + "__" + System.getProperty("http.agent") : null;
            this.owner = DeviceInfoCollector.trimOrEmpty(defaultUserAgent);

            String wlanMac = null;
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface nextElement = networkInterfaces.nextElement();
                    byte[] hardwareAddress = nextElement.getHardwareAddress();
                    if (hardwareAddress != null && hardwareAddress.length != 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : hardwareAddress) {
                            // %02X turns each byte into two uppercase hex digits, mapping a
                            // negative byte to its unsigned value. For example, bytes 0x0A and -1
                            // build "0A:FF:", and the trailing colon is then removed, giving
                            // "0A:FF".
                            sb.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        String mac = sb.toString();
                        // Only the interface named wlan0 is kept; if enumeration throws, wlanMac
                        // stays null.
                        if (nextElement.getName().equals("wlan0")) {
                            wlanMac = mac;
                        }
                    }
                }
            } catch (Exception unused) {
            }
            this.primary = DeviceInfoCollector.trimOrEmpty(wlanMac);
        } else {
            String string = "";
            deviceInfoCollector.getClass();
            String versionName = "";
            try {
                // Any lookup failure leaves versionName as the empty string.
                versionName = DeviceInfoCollector.trimOrEmpty(PCSDK.getContext().getPackageManager().getPackageInfo(PCSDK.getContext().getPackageName(), 0).versionName);
            } catch (Exception unused2) {
            }
            this.primary = versionName;
            try {
                i = PCSDK.getContext().getPackageManager().getPackageInfo(PCSDK.getContext().getPackageName(), 0).versionCode;
            } catch (Exception unused3) {
                // The version code falls back to 0 when the package lookup fails.
                i = 0;
            }
            this.secondary = Integer.valueOf(i);
            this.data = DeviceInfoCollector.trimOrEmpty(PCSDK.getContext().getPackageName());
            // The app label is set only when both a context and a PackageManager exist. Otherwise
            // owner is left unset.
            if (PCSDK.getContext() != null) {
                PackageManager packageManager = PCSDK.getContext().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = null;
                
                    try {
                        applicationInfo = packageManager.getApplicationInfo(PCSDK.getContext().getApplicationInfo().packageName, 0);
                    } catch (PackageManager.NameNotFoundException unused4) {
                    }
                    if (applicationInfo != null) {
                        string = (String) packageManager.getApplicationLabel(applicationInfo);
                    }
                    String str = DeviceInfoCollector.trimOrEmpty(string);
                    
                    this.owner = str;
                    return;
                }
            }
        }
    }

    /**
     * Feeds onError(RequestResult), which copies secondary into the operation id and reads the
     * user's fields from data.
     */
    public SessionTask(OperationsApi operationsApi, DataListener dataListener, String string, PcUser pcUser) {
        this.kind = 8;
        this.owner = operationsApi;
        this.primary = dataListener;
        this.secondary = string;
        this.data = pcUser;
    }

    /**
     * Reads the fields set by a non-4 DeviceInfoCollector constructor. Any failure, including a
     * failed cast, returns null instead of throwing.
     */
    public final JSONObject toAppJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("appVersionName", (String) this.primary);
            json.put("appVersionCode", (Integer) this.secondary);
            json.put("packageName", (String) this.data);
            json.put("appName", (String) this.owner);
            return json;
        } catch (Exception unused) {
            return null;
        }
    }

    public final JSONObject toDeviceJson(int i) {
        try {
            JSONObject jSONObject = new JSONObject();
            // The MAC address is added only when isLegacyLevel accepts the given level.
            if (DeviceInfoCollector.isLegacyLevel(i)) {
                jSONObject.put("macAddress", (String) this.primary);
            }
            jSONObject.put("localIp", (String) this.secondary);
            jSONObject.put("SSID", (String) this.data);
            jSONObject.put("userAgent", (String) this.owner);
            return jSONObject;
        } catch (Exception unused) {
            return null;
        }
    }

    public SessionTask(ProjectionHost projectionHost, PcUser pcUser, GibSettings gibSettings) {
        this.kind = 0;
        this.primary = projectionHost;
        this.secondary = null;
        this.data = pcUser;
        this.owner = gibSettings;
    }

    public final void start() {
        // Captured again on every call, so a call after completion replays the stored result to
        // the callback that is current at that moment.
        this.secondary = CryptoUtils.timeSyncCallback;
        switch ((ProgressState) this.data) {
            case NOT_STARTED:
                // The state moves to IN_PROGRESS before the thread starts, so a start() during the
                // fetch falls into default and does not launch a second thread.
                this.data = ProgressState.IN_PROGRESS;
                new Thread(new TimeSyncRunnable(this, 0)).start();
                break;
            case DONE: {
                TimeSyncCallback callback = (TimeSyncCallback) this.secondary;
                if (callback != null) {
                    callback.onResult((TimeCorrectionResult) this.owner);
                }
                break;
            }
            default:
                break;
        }
    }

    public SessionTask(ProjectionHost projectionHost, PcUser pcUser, Object obj, Object formFieldHolder, int kind) {
        this.kind = kind;
        this.owner = projectionHost;
        this.data = pcUser;
        this.primary = obj;
        this.secondary = formFieldHolder;
    }

    @Override
    public final void onStream(PaymentSession paymentSession) {
        ProjectionHost projectionHost = (ProjectionHost) this.primary;
        // The session itself is not used; the host is only notified through ErrorNotifier.
        PCSDK.runOnMainThread(new ErrorNotifier(projectionHost));
    }

    @Override
    public final void onMessage(ActionResult actionResult) {
        ProjectionHost projectionHost = (ProjectionHost) this.primary;
        PCSDK.runOnMainThread(new DispatchRunnable(11, projectionHost, actionResult));
    }

    /**
     * Kind 5 and the default case re-run the request through the host, using different ApiRequest
     * codes. Kind 6 hands the message to the client directly.
     */
    @Override
    public final void onError(PaymentApiClient paymentApiClient) {
        switch (this.kind) {
            case 5:
                // Kinds 5 and default differ only in the ApiRequest code, 15 versus 17. Both pass
                // this task along so that the rerun reports back here.
                ProjectionHost.runInBackground((ProjectionHost) this.owner, paymentApiClient, (PcUser) this.data, new ApiRequest(15, this, paymentApiClient));
                return;
            case 6:
                paymentApiClient.handleMessage((PcUser) this.data, (ApiRequest) this.primary, (CancelListener) this.secondary);
                return;
            default:
                ProjectionHost.runInBackground((ProjectionHost) this.owner, paymentApiClient, (PcUser) this.data, new ApiRequest(17, this, paymentApiClient));
                return;
        }
    }

    @Override
    public final void onError(RequestResult requestResult) {
        // On success the operation id and each transaction's description and reference are
        // overwritten from this task's stored values before delivery. A RequestFail whose result
        // is neither RenneTiaError nor ActionResult delivers nothing.
        Runnable statusRunnable;
        // Checks run in order: cancellation first, then request failure, and anything else is
        // treated as success carrying a PCOperation.
        if (requestResult.status != ResponseStatus.TaskCancelled) {
            if (requestResult.status != ResponseStatus.RequestFail) {
                PCOperation pCOperation = (PCOperation) requestResult.getResult();
                // The id comes from secondary. Each description is set to the user's userId and
                // each reference to the user's serial.
                pCOperation.id = (String) this.secondary;
                String str = ((PcUser) this.data).userId;
                for (Transaction next : (ArrayList<Transaction>) pCOperation.transactions) {
                    next.description = ((PcUser) this.data).userId;
                    next.reference = ((PcUser) this.data).serial;
                }
                DataListener dataListener = (DataListener) this.primary;
                statusRunnable = new DispatchRunnable(28, dataListener, pCOperation);
            } else if (requestResult.getResult() instanceof RenneTiaError) {
                DataListener dataListener = (DataListener) this.primary;
                statusRunnable = new DispatchRunnable(27, dataListener, requestResult);
            } else if (!(requestResult.getResult() instanceof ActionResult)) {
                return;
            } else {
                ((ActionResult) requestResult.getResult()).report();
                DataListener dataListener = (DataListener) this.primary;
                // StatusRunnable kind 4 falls into its default branch and reports RenneTiaError 3.
                statusRunnable = new StatusRunnable(dataListener, 4);
            }
        } else {
            DataListener dataListener = (DataListener) this.primary;
            // Fails immediately on the calling thread if the listener is missing, instead of later
            // inside the posted runnable. StatusRunnable kind 3 then reports nothing.
            Objects.requireNonNull(dataListener);
            statusRunnable = new StatusRunnable(dataListener, 3);
        }
        PCSDK.runOnMainThread(statusRunnable);
    }

    @Override
    public final void onFile(SessionConfig sessionConfig) {
        // A config that carries an error goes back to the host through ResponseTask kind 0, and
        // the method stops here.
        if (sessionConfig.error != null) {
            ProjectionHost projectionHost = (ProjectionHost) this.primary;
            PCSDK.runOnMainThread(new ResponseTask(projectionHost, sessionConfig, 0));
            return;
        }
        // This request wraps this task and the config; it is what ActionTask or the
        // WorkerController receives.
        ApiRequest apiCall = new ApiRequest(0, this, sessionConfig);
        FragmentStringUtils.checkNullCast(this.secondary);
        ProjectionHost executor = PCSDK.instance.executor;
        PcUser pcUser = (PcUser) this.data;
        String transactionId = sessionConfig.transaction.id;
        Credentials credentials = sessionConfig.credentials;
        Objects.requireNonNull(executor);
        // With no user, or with a user that has no alias, the result goes to ActionTask codes 9
        // and 10 and no authorization is attempted.
        if (pcUser == null) {
            PCSDK.runOnMainThread(new ActionTask(apiCall, 9));
        } else {
            String keyId = pcUser.alias;
            // Only a non-empty alias leads to creating the service, which uses WorkerController
            // code 18.
            if (keyId != null && !keyId.isEmpty()) {
                executor.createServiceFor(pcUser, new app.worker.WorkerController(executor, pcUser, transactionId, credentials, null, apiCall, 18));
            } else {
                PCSDK.runOnMainThread(new ActionTask(apiCall, 10));
            }
        }
    }

    @Override
    public final void onResult(RenneTiaError renneTiaError) {
        // secondary must hold the listener type that this kind casts to: TransactionListener for
        // 5, CancelListener for 6 and DataListener for every other kind.
        switch (this.kind) {
            case 5:
                TransactionListener operationListener = (TransactionListener) this.secondary;
                PCSDK.runOnMainThread(new ResultDispatcher2(operationListener, renneTiaError, 0));
                return;
            case 6:
                CancelListener cancelListener = (CancelListener) this.secondary;
                PCSDK.runOnMainThread(new ErrorDispatchRunnable(cancelListener, renneTiaError, 6));
                return;
            default:
                DataListener dataListener = (DataListener) this.secondary;
                PCSDK.runOnMainThread(new OutcomeTask(dataListener, renneTiaError, 0));
                return;
        }
    }

    @Override
    public final void onResult(ThreadTagHolder threadTagHolder) {
        // Reads the listener from primary, whereas onResult(RenneTiaError) reads it from
        // secondary.
        DataListener dataListener = (DataListener) this.primary;
        PCSDK.runOnMainThread(new DispatchRunnable(26, dataListener, threadTagHolder));
    }
}
