/*
 * Holds the one SDK instance and the state its static helpers share. init builds the executor,
 * scheduler, license storage and session state. It then reports root status and risky apps to keys
 * whose flags pass CryptoUtils.hasFlagBit2. Helpers that check instance degrade before init:
 * runOnMainThread runs inline, isDeviceRooted returns false and getHighRiskApps returns an empty
 * map. getTransaction and getOperation read instance.executor directly and need init first. As a
 * LifecycleObserver it renews the session id after a pause and detaches location updates in the
 * background. Once shutdown sets shutdownFlag, both handlers do nothing.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.license.LicenseManager;
import app.keys.ProjectionHost;
import tasks.StatusTask;

public class PCSDK implements LifecycleObserver {
    public static PCSDK instance;
    public Context context;
    public boolean initialized;
    public ProjectionHost executor;
    public LicenseManager storage;
    public DeviceInfoCollector sessionState;
    public ProjectionHost scheduler;
    public boolean shutdownFlag;
    public boolean inBackground = false;
    /**
     * excludedPackages exempts packages only from the permission rule in getHighRiskApps.
     * flaggedPackages lists packages reported whatever their permissions.
     */
    public static final AppPackageList excludedPackages = new AppPackageList(0);
    public static final AppPackageList flaggedPackages = new AppPackageList(1);

    /**
     * Posts r to the main looper only when an initialized SDK is called from another thread.
     * Before init, with no looper or thread, or already on the main thread, r runs synchronously,
     * so callers must not rely on r running later.
     */
    public static void runOnMainThread(Runnable r) {
        PCSDK sdkInstance = instance;
        if ((sdkInstance == null) || (sdkInstance.context == null) || (sdkInstance.initialized != true)) {
            r.run(); // если по какой-то причине эта функция вызвана из фонового потока до init(), исполнить процедуру в том же потоке
            return;
        }
        Looper mainLooper = instance.context.getMainLooper();
        if (mainLooper == null) {
            r.run(); // если по какой-то причине метод getMainLooper() вернул null, исполнить процедуру в том же потоке
            return;
        }
        if (mainLooper.getThread() == null) {
            r.run(); // если по какой-то причине метод getThread() вернул null, исполнить процедуру в том же потоке
            return;
        }
        if (mainLooper.getThread().equals(Thread.currentThread())) {
            r.run(); // если выполнение метода происходит в главном потоке, исполнить процедуру в том же потоке
            return;
        }
        Handler handler = new Handler(instance.context.getMainLooper());
        handler.post(r);
    }

    /**
     * Returns None for null, empty or unrecognised text. JSON keys are tested in a fixed priority:
     * auth_template first, then transaction_data or transaction_id, then user_id, then type equal
     * to login, then pc-kyc-connector-url. For example, {"user_id":"a","transaction_id":"b"} gives
     * PCTransaction.
     */
    public static OperationType detectMessageType(String messageText) {
        OperationType result = OperationType.None;
        if (messageText != null) if (!messageText.isEmpty()) { try {
            JSONObject jsonMessage = new JSONObject(messageText);

            if (jsonMessage.has("auth_template")) result = OperationType.PCRestoreRequisites;
            else if (jsonMessage.has("transaction_data") || (jsonMessage.has("transaction_id"))) {
                result = OperationType.PCTransaction;
            }
            else if (jsonMessage.has("user_id")) {
                result = OperationType.PCUser;
            }
            else if ((jsonMessage.has("type")) && (jsonMessage.getString("type").equals("login"))) {
                result = OperationType.PCLogin;
            }
            else if (jsonMessage.has("pc-kyc-connector-url")) result = OperationType.PCeKYC;

        } catch (Exception e) {
            // Text that is not JSON is read as lines, with carriage returns stripped so CRLF input
            // matches. A first line of 203 gives PCTransaction. A first line of 201 or 202 with 6
            // to 9 lines gives PCUser, so 201 followed by five more lines matches, while 201 with
            // four more lines stays None.
            if (messageText != null) { String[] pst = messageText.split("\\n");
                for (int index = 0; index < pst.length; index++) { pst[index] = pst[index].replaceAll("\\r", ""); }
                try {
                    if ((pst.length > 0) && (pst[0].length() == 3) && (Integer.valueOf(pst[0]).compareTo(Integer.valueOf(203)) == 0)) {
                        result = OperationType.PCTransaction;
                    } else
                    if ((pst.length >= 6) && (pst.length <= 9) && (pst[0].length() == 3)
                            && ((Integer.valueOf(pst[0]).compareTo(Integer.valueOf(201)) == 0) || (Integer.valueOf(pst[0]).compareTo(Integer.valueOf(202)) == 0))) {
                        result = OperationType.PCUser;
                    }
                } catch (NumberFormatException numberError) {
                    // первая строка не является числом - тип сообщения не распознан
                }
            }
        }}

        return result;
    }

    /**
     * Asks the key's server for one transaction awaiting confirmation. The answer, or the error,
     * reaches the listener on the main thread; a key that is missing or not registered with its
     * server (no alias) gets error 4 without a request.
     */
    public static void getTransaction(PcUser user, String transactionId, callbacks.TransactionListener listener) {
        if (user == null || user.alias == null || user.alias.isEmpty()) {
            runOnMainThread(new ResultDispatcher2(listener, new rennetia.error.RenneTiaError(4), 0));
            return;
        }
        ProjectionHost host = instance.executor;
        // getOperation follows the same path, differing only in its listener type and the final
        // argument 7 instead of 5.
        host.createServiceFor(user, new SessionTask(host, user, transactionId, listener, 5));
    }

    /**
     * Asks the key's server for one operation (a batch of transactions), like
     * {@link #getTransaction}; the operation or the error reaches the listener on the main thread.
     */
    public static void getOperation(PcUser user, String operationId, rennetia.error.DataListener listener) {
        if (user == null || user.alias == null || user.alias.isEmpty()) {
            runOnMainThread(new OutcomeTask(listener, new rennetia.error.RenneTiaError(4), 0));
            return;
        }
        ProjectionHost host = instance.executor;
        host.createServiceFor(user, new SessionTask(host, user, operationId, listener, 7));
    }

    /**
     * Runs checks in a fixed order and stops at the first hit. The order is root packages, extra
     * packages, the su binary, properties and paths, test-keys in Build.TAGS, the su command and
     * finally the native check.
     */
    public static boolean isDeviceRooted() {
        PCSDK sdkInstance = instance;
        if (sdkInstance == null) return false;

        boolean result = false;

        RootDetector rootChecker = new RootDetector(sdkInstance.context);
        rootChecker.loggingEnabled = CryptoUtils.debugFlag;
        // Only Error is caught, and it leaves result false. An Exception thrown by a check
        // propagates to the caller.
        try {
            ArrayList<String> flags = new ArrayList<>(); flags.addAll(Arrays.asList(RootDetector.ROOT_PACKAGES));
            boolean detected = rootChecker.isAnyPackageInstalled(flags);
            if (!detected) {
                ArrayList<String> devices = new ArrayList<>(); devices.addAll(Arrays.asList(RootDetector.EXTRA_PACKAGES));
                detected = rootChecker.isAnyPackageInstalled(devices)
                        || RootDetector.binaryExists("su")
                        || RootDetector.checkProperties()
                        || RootDetector.checkPaths();
                if (!detected) {
                    String tagName = android.os.Build.TAGS;
                    detected = ((tagName != null) && (tagName.contains("test-keys")))
                            || RootDetector.checkSuCommand()
                            || rootChecker.checkNative();
                }
            }

            result = detected;

        } catch (Error error) {
            // при сбое проверки root считается не обнаруженным
        }

        return result;
    }

    /**
     * Locks PCSDK.class like the static synchronized init and shutdown, so it waits for a running
     * init to finish rather than read a context not yet set.
     */
    public static Context getContext() {
        synchronized(PCSDK.class) {
            if (instance != null) { return instance.context; }
            else { return null; }
        }
    }

    /**
     * Replaces any earlier instance, so a second init discards the old executor, storage and
     * session. instance and context are set first because isDeviceRooted and getHighRiskApps read
     * them. initialized turns true only after every component exists, so until then
     * runOnMainThread runs work inline.
     */
    public static synchronized void init(Context context) {
        instance = new PCSDK();
        instance.context = context;
        instance.shutdownFlag = false;
        CryptoUtils.config = new TimeSync(context);
        new SessionTask(CryptoUtils.config).start();
        instance.executor = new ProjectionHost(23);
        instance.storage = new LicenseManager(context);
        DeviceInfoCollector sessionState = new DeviceInfoCollector();
        sessionState.cache = new HashSet<>();
        LocationTracker locationInfo = new LocationTracker();
        locationInfo.latitude = 0.0;
        locationInfo.longitude = 0.0;
        locationInfo.accuracy = 0.0;
        locationInfo.lastLocation = null;
        sessionState.locationInfo = locationInfo;
        // In this class sessionId is renewed later by startApp, while eventId is set only here.
        sessionState.sessionId = UUID.randomUUID().toString();
        sessionState.eventId = UUID.randomUUID().toString();
        instance.sessionState = sessionState;
        instance.scheduler = new ProjectionHost(21);
        MemoryCipher.getInstance().initialize();
        instance.initialized = true;

        // StatusTask(1) is queued rather than run, so when init is called on the main thread it
        // executes after init returns.
        Handler handler = new Handler(context.getMainLooper());
        StatusTask task = new StatusTask(1);
        handler.post(task);

        // Nothing is sent when there are no keys or none passes hasFlagBit2. The CallbackAdapter
        // tag 0 marks root reports, and 1 marks the risky-app report below.
        if (isDeviceRooted()) {

            ArrayList<PcUser> keys = KeyManager.getAllKeys();
            if (keys.size() > 0) {
                for (PcUser key : keys) {
                    if (CryptoUtils.hasFlagBit2(key.flags)) {
                        ApiRequest memo = new ApiRequest(KeyEvent2.RootDetected, 7);
                        CallbackAdapter callback = new CallbackAdapter(key, 0);
                        instance.executor.checkAndSend(key, memo, callback);
                    }
                }
            }
        }

        // Sends the package-to-label map and is skipped when the map is empty.
        HashMap<String,String> highRiskApps = getHighRiskApps();
        if (highRiskApps.isEmpty() != true) {
            ArrayList<PcUser> keys = KeyManager.getAllKeys();
            if (keys.size() > 0) {
                for (PcUser key : keys) {
                    if (CryptoUtils.hasFlagBit2(key.flags)) {
                        ApiRequest memo = new ApiRequest(KeyEvent2.HighRiskAppsDetected, highRiskApps,7);
                        CallbackAdapter callback = new CallbackAdapter(key, 1);
                        instance.executor.checkAndSend(key, memo, callback);
                    }
                }
            }
        }
    }

    /**
     * Ignores initialized and instead checks each component. It also reports false after shutdown,
     * even though the components still exist.
     */
    public static boolean isReady() {
        PCSDK sdkInstance = instance;
        if (sdkInstance == null) return false;

        boolean result = true;

        if (sdkInstance.shutdownFlag) result = false;
        if (sdkInstance.context == null) result = false;
        if (sdkInstance.executor == null) result = false;
        if (sdkInstance.storage == null) result = false;
        if (sdkInstance.sessionState == null) result = false;
        if (sdkInstance.scheduler == null) result = false;

        return result;
    }

    /**
     * Does nothing before init. Afterwards instance stays set, so getContext and runOnMainThread
     * keep working while isReady reports false.
     */
    public static synchronized void shutdown() {
        if (instance == null) return;
        ArrayList<PcUser> keys = KeyManager.getAllKeys();
        for (PcUser key : keys) key.forgetKeyIds();
        Handler handler = new Handler(instance.context.getMainLooper());
        StatusTask task = new StatusTask(2);
        handler.post(task);
        instance.shutdownFlag = true;
    }

    /**
     * Maps package name to label for packages that match either of two rules. No flags are read
     * here, so a package's requestedPermissions may be null and is then skipped only for the
     * permission rule.
     */
    public static HashMap<String, String> getHighRiskApps() {
        HashMap<String, String> result = new HashMap<>();

        PCSDK sdkInstance = instance;
        if (sdkInstance == null) return result;

        PackageManager packageManager = sdkInstance.context.getPackageManager();
        List<PackageInfo> apps = packageManager.getInstalledPackages(
                PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
        packages:
        for (PackageInfo pkg : apps) {
            if (pkg == null) continue;
            if (pkg.packageName == null) continue;
            if (pkg.requestedPermissions != null) {
                do {
                    // Leaves the whole loop iteration, including the flaggedPackages check, so the
                    // app's own package is never listed.
                    if (pkg.packageName.equals(instance.context.getPackageName())) continue packages;
                    List<String> platformPermissions = Arrays.asList(pkg.requestedPermissions);
                    if ((platformPermissions.contains("android.permission.PACKAGE_USAGE_STATS"))
                            && (platformPermissions.contains("android.permission.SYSTEM_ALERT_WINDOW"))) {
                        // Inside do-while(false), continue jumps to the false condition and leaves
                        // the block. Excluded and system packages therefore skip only this rule
                        // and still reach the flaggedPackages check.
                        if (excludedPackages.contains(pkg.packageName)) continue;
                        if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;

                        String friendlyName = packageManager.getApplicationLabel(pkg.applicationInfo).toString();
                        result.put(pkg.packageName, friendlyName);
                    }
                } while (false);
            }

            // A package matching both rules is put twice under one key, leaving a single entry.
            do {
                if (flaggedPackages.contains(pkg.packageName)) {
                    String friendlyName = packageManager.getApplicationLabel(pkg.applicationInfo).toString();
                    result.put(pkg.packageName, friendlyName);
                }
            } while (false);
        }
        return result;
    }

    /**
     * On ON_START, clears inBackground and evicts expired TimedByteCache entries. It issues a new
     * sessionId when at least 15000 ms passed since stopApp set lastUpdate. For example, a stop at
     * 100000 and a start at 112000 keep the id, while a start at 115000 changes it. Exceptions are
     * swallowed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void startApp() {
        synchronized (this) {
            try {
                if (shutdownFlag != true) {
                    inBackground = false; long currentTime = System.currentTimeMillis();
                    TimedByteCache.evictExpired(currentTime);

                    DeviceInfoCollector sessionState = this.sessionState;
                    if ((currentTime - sessionState.lastUpdate) >= (15 * 1000)) {
                        sessionState.sessionId = UUID.randomUUID().toString();
                    }
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * On ON_STOP, sets inBackground, refreshes TimedByteCache timestamps and removes location
     * updates when a manager and listener both exist. lastUpdate is written last, so if
     * removeUpdates throws it keeps its old value.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void stopApp() {
        synchronized (this) {
            try {
                if (shutdownFlag != true) {
                    inBackground = true; long currentTime = System.currentTimeMillis();
                    TimedByteCache.updateTimestamps(currentTime);

                    DeviceInfoCollector sessionState = this.sessionState;
                    if ((sessionState.locationManager != null) && (sessionState.locationInfo != null)) {
                        sessionState.locationManager.removeUpdates(sessionState.locationInfo); // сняли слушатель с датчика геопозиции
                    }
                    sessionState.lastUpdate = currentTime;
                }
            } catch (Exception e) {
                ;
            }
        }
    }
}
