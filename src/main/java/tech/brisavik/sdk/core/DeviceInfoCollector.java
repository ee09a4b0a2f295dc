/*
 * Gathers a snapshot of the device into typed holder objects: sensor, telephony, build, display,
 * storage, root and location data. collectDeviceInfo fills the holder fields, acquiring system
 * services only when PCSDK is ready and the matching permission is granted. buildInfo returns a
 * matching cached payload if one is under ten minutes old; otherwise it runs collection and
 * assembles JSON whose layout depends on whether mode is at most 6. buildEvent separately writes
 * the event and session identifiers with a timestamp.
 */
package tech.brisavik.sdk.core;

import android.content.Context;

import androidx.core.content.ContextCompat;
import android.app.ActivityManager;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import rennetia.error.PcError;

public final class DeviceInfoCollector {

    /**
     * Raw set of TimestampedPayload entries that buildInfo reads and replaces. It must be assigned
     * before buildInfo runs, because it is iterated without a null check.
     */
    public HashSet cache;
    /**
     * The service handles below are set by collectDeviceInfo only while PCSDK is ready. A later
     * call made when it is not ready keeps the previous handles.
     */
    public WifiManager wifiManager;
    public WindowManager windowManager;
    public TelephonyManager telephonyManager;
    public ActivityManager activityManager;
    public LocationManager locationManager;
    public Sensor sensor;
    public WifiInfo wifiInfo;
    public SensorInfo sensorInfo;
    public TelephonyInfo simInfo;
    public SessionTask wifiState;
    public DeviceInfo deviceInfo;
    public SessionTask appInfo;
    public StorageInfo memoryInfo;
    /**
     * Must be non-null before collectDeviceInfo runs whenever a LocationManager was obtained,
     * because its fields are read and updated and it is registered as the location listener.
     */
    public LocationTracker locationInfo;
    public long lastUpdate;
    /**
     * buildEvent writes sessionId and eventId as they are. A null value leaves its key out, since
     * org.json's put removes a key when given null.
     */
    public String sessionId;
    public String eventId;

    /**
     * Refreshes the holder fields in sequence: service handles, then sensor, telephony, device,
     * storage and location data. Each section reads only its own handle, so a missing handle or
     * permission yields empty strings, zeros or false instead of an error. Exceptions inside the
     * guarded sections are swallowed.
     */
    public final void collectDeviceInfo() {
        if (PCSDK.isReady()) {
            Context permissionContext = PCSDK.getContext();
            this.wifiManager = (WifiManager) PCSDK.getContext().getApplicationContext()
                    .getSystemService("wifi");
            // Connection info needs both the service and ACCESS_WIFI_STATE; a permission result of
            // 0 means granted.
            if (this.wifiManager != null && ContextCompat.checkSelfPermission(permissionContext, "android.permission.ACCESS_WIFI_STATE") == 0) {
                this.wifiInfo = this.wifiManager.getConnectionInfo();
            }
            if (ContextCompat.checkSelfPermission(permissionContext, "android.permission.READ_PHONE_STATE") == 0) {
                this.telephonyManager = (TelephonyManager) PCSDK.getContext().getSystemService("phone");
            }

            // Either fine or coarse location permission is enough to get the LocationManager.
            if (ContextCompat.checkSelfPermission(permissionContext, "android.permission.ACCESS_FINE_LOCATION") == 0
                    || ContextCompat.checkSelfPermission(permissionContext, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                this.locationManager = (LocationManager) PCSDK.getContext().getSystemService("location");
            }

            this.activityManager = (ActivityManager) PCSDK.getContext().getSystemService("activity");
            this.windowManager = (WindowManager) PCSDK.getContext().getSystemService("window");
            SensorManager sensorManager = (SensorManager) PCSDK.getContext().getSystemService("sensor");
            // Sensor type 1 is the accelerometer. The field stays unchanged when the device has
            // none.
            if (sensorManager != null && sensorManager.getDefaultSensor(1) != null) {
                this.sensor = sensorManager.getDefaultSensor(1);
            }
        }

        SensorInfo sensorData = new SensorInfo();
        Sensor currentSensor = this.sensor;
        // With no sensor, every value falls back to an empty string or zero, so the holder is
        // always filled.
        sensorData.available = currentSensor != null;
        sensorData.name = trimOrEmpty(currentSensor != null ? currentSensor.getName() : null);
        sensorData.vendor = trimOrEmpty(currentSensor != null ? currentSensor.getVendor() : null);
        sensorData.version = currentSensor != null ? currentSensor.getVersion() : 0;
        sensorData.type = currentSensor != null ? currentSensor.getType() : 0;
        sensorData.resolution = currentSensor != null ? currentSensor.getResolution() : 0.0F;
        sensorData.minDelay = currentSensor != null ? currentSensor.getMinDelay() : 0.0F;
        sensorData.maxRange = currentSensor != null ? currentSensor.getMaximumRange() : 0.0F;
        this.sensorInfo = sensorData;

        TelephonyInfo telephonyData = new TelephonyInfo();
        TelephonyManager phone = this.telephonyManager;
        String phoneType;
        if (phone != null) {
            // Phone type 1 maps to GSM, 2 to CDMA and anything else to Unknown. With no manager,
            // the null becomes an empty string.
            int type = phone.getPhoneType();
            phoneType = type != 1 ? type != 2 ? "Unknown" : "CDMA" : "GSM";
        } else {
            phoneType = null;
        }
        telephonyData.phoneType = trimOrEmpty(phoneType);
        telephonyData.networkOperatorName = trimOrEmpty(phone != null ? phone.getNetworkOperatorName() : null);
        telephonyData.simOperatorName = trimOrEmpty(phone != null ? phone.getSimOperatorName() : null);
        telephonyData.roaming = phone != null && phone.isNetworkRoaming();
        telephonyData.networkCountryIso = trimOrEmpty(phone != null ? phone.getNetworkCountryIso() : null);
        telephonyData.simCountryIso = trimOrEmpty(phone != null ? phone.getSimCountryIso() : null);
        // On API 30 and above the active modem count is used, and before that the phone count; the
        // value is 0 when there is no manager.
        telephonyData.simCount = phone != null
                ? (Build.VERSION.SDK_INT >= 30 ? phone.getActiveModemCount() : phone.getPhoneCount())
                : 0;
        telephonyData.mmsAgent = trimOrEmpty(phone != null ? phone.getMmsUserAgent() : null);
        telephonyData.mmsUrl = trimOrEmpty(phone != null ? phone.getMmsUAProfUrl() : null);
        this.simInfo = telephonyData;
        this.wifiState = new SessionTask(this, 4);

        DeviceInfo device = new DeviceInfo();
        device.releaseBuildVersion = trimOrEmpty(Build.VERSION.RELEASE);
        device.buildVersionCodeName = trimOrEmpty(Build.VERSION.CODENAME);
        device.manufacturer = trimOrEmpty(Build.MANUFACTURER);
        device.model = trimOrEmpty(Build.MODEL);
        String bluetoothName;
        // Before API 31 no runtime permission is checked for the adapter name; from API 31 on,
        // BLUETOOTH_CONNECT must be granted. Any exception, such as a missing adapter, leaves the
        // name empty.
        try {
            if (Build.VERSION.SDK_INT < 31
                    || ContextCompat.checkSelfPermission(PCSDK.getContext(), "android.permission.BLUETOOTH_CONNECT") == 0) {
                bluetoothName = ((BluetoothManager) PCSDK.getContext().getSystemService("bluetooth"))
                        .getAdapter().getName();
            } else {
                bluetoothName = null;
            }
        } catch (Exception e) {
            bluetoothName = null;
        }
        device.name = bluetoothName == null ? "" : bluetoothName;
        device.product = trimOrEmpty(Build.PRODUCT);
        device.fingerprint = trimOrEmpty(Build.FINGERPRINT);
        device.hardware = trimOrEmpty(Build.HARDWARE);
        device.radioVersion = trimOrEmpty(Build.getRadioVersion());
        device.device = trimOrEmpty(Build.DEVICE);

        String androidId;
        try {
            // The android_id lookup falls back to an empty string when there is no context or the
            // read throws.
            if (PCSDK.getContext() != null) {
                androidId = Settings.Secure.getString(PCSDK.getContext().getContentResolver(), "android_id");
            } else {
                androidId = null;
            }
        } catch (Exception e) {
            androidId = null;
        }
        device.deviceId = trimOrEmpty(androidId);
        // Unlike the neighbouring build strings, buildID is stored without trimOrEmpty.
        device.buildID = Build.ID;
        device.board = trimOrEmpty(Build.BOARD);
        device.displayVersion = trimOrEmpty(Build.DISPLAY);
        device.buildBrand = trimOrEmpty(Build.BRAND);
        device.buildHost = trimOrEmpty(Build.HOST);
        device.buildTime = Build.TIME;
        device.buildUser = trimOrEmpty(Build.USER);
        device.osVersion = trimOrEmpty(Build.VERSION.RELEASE);
        device.sdkVersion = Build.VERSION.SDK_INT;
        // The density scale is densityDpi divided by 160, so 480 dpi gives "3.0". It is empty when
        // there is no context.
        device.screenDensityValue = PCSDK.getContext() == null ? ""
                : String.valueOf(PCSDK.getContext().getResources().getDisplayMetrics().densityDpi / 160.0F);

        String densityBucket;
        if (PCSDK.getContext() == null) {
            densityBucket = null;
        } else {
            int densityDpi = PCSDK.getContext().getResources().getDisplayMetrics().densityDpi;
            // Exact dpi values map to buckets: 120 ldpi, 160 mdpi, 240 hdpi, 320 xhdpi, 480 xxhdpi
            // and 640 xxxhdpi. The values 420 and 560 keep their number as text, and any other
            // value, say 400, gives "other".
            densityBucket = trimOrEmpty(densityDpi != 120
                    ? densityDpi != 160
                    ? densityDpi != 240
                    ? densityDpi != 320
                    ? densityDpi != 420
                    ? densityDpi != 480
                    ? densityDpi != 560
                    ? densityDpi != 640 ? "other" : "xxxhdpi"
                    : "560" : "xxhdpi" : "420" : "xhdpi" : "hdpi" : "mdpi" : "ldpi");
        }
        device.screenDensity = densityBucket;
        // This line and the next fall back to zero when there is no context, like the lines above.
        device.densityDpi = PCSDK.getContext() == null ? 0
                : PCSDK.getContext().getResources().getDisplayMetrics().densityDpi;
        device.scaledDensity = PCSDK.getContext() == null ? 0.0F
                : PCSDK.getContext().getResources().getDisplayMetrics().scaledDensity;

        // Shared library names are sorted, joined with no separator, hashed with SHA-256 and
        // Base64-encoded, so the value depends only on the set of names. HashCodec signals failure
        // through target as a PcError, and any failure leaves the value empty.
        String sharedLibraries = "";
        try {
            List<String> libraryNames = Arrays.asList(PCSDK.getContext().getPackageManager()
                    .getSystemSharedLibraryNames());
            Collections.sort(libraryNames);
            StringBuilder builder = new StringBuilder();
            for (String libraryName : libraryNames) {
                builder.append(libraryName);
            }
            ApiRequest result = HashCodec.getInstance()
                    .sha256(builder.toString().getBytes(StandardCharsets.UTF_8));
            if (result.target != null) {
                throw new IllegalArgumentException(((PcError) result.target).describe());
            }
            sharedLibraries = ByteUtils.encodeBase64((byte[]) result.source);
        } catch (Exception e) {
        }
        device.sysSharedLibraryNames = sharedLibraries;

        // Feature names go through the same sort, join, hash and encode steps, skipping features
        // whose name is null.
        String features = "";
        try {
            FeatureInfo[] availableFeatures = PCSDK.getContext().getPackageManager().getSystemAvailableFeatures();
            ArrayList<String> featureNames = new ArrayList<>();
            for (FeatureInfo feature : availableFeatures) {
                String featureName = feature.name;
                if (featureName != null) {
                    featureNames.add(featureName);
                }
            }
            Collections.sort(featureNames);
            StringBuilder builder = new StringBuilder();
            for (String featureName : featureNames) {
                builder.append(featureName);
            }
            ApiRequest result = HashCodec.getInstance()
                    .sha256(builder.toString().getBytes(StandardCharsets.UTF_8));
            if (result.target != null) {
                throw new IllegalArgumentException(((PcError) result.target).describe());
            }
            features = ByteUtils.encodeBase64((byte[]) result.source);
        } catch (Exception e) {
        }
        device.sysAvailableFeatures = features;

        // Width and height come from separate reads of the default display size. Both stay 0
        // without a WindowManager.
        int screenHeight = 0;
        if (this.windowManager != null) {
            Display display = this.windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        device.screenHeight = screenHeight;

        int screenWidth = 0;
        if (this.windowManager != null) {
            Display display = this.windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        device.screenWidth = screenWidth;

        // Emulator heuristics based on build properties
        device.simulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.contains("vbox86p")
                || Build.DEVICE.contains("vbox86p")
                || Build.HARDWARE.contains("vbox86");
        // The bootloader, the time zone ID and the language code of the configuration locale are
        // trimmed. The language is empty without a context.
        device.bootloader = trimOrEmpty(Build.BOOTLOADER);
        device.timeZone = trimOrEmpty(TimeZone.getDefault().getID());
        device.locale = trimOrEmpty(PCSDK.getContext() != null
                ? PCSDK.getContext().getResources().getConfiguration().locale.getLanguage() : null);

        String browserPackage = null;
        if (PCSDK.getContext() != null) {
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
            ResolveInfo resolved = PCSDK.getContext().getPackageManager().resolveActivity(viewIntent, 65536);
            if (resolved != null) {
                browserPackage = resolved.activityInfo.packageName;
            }
        }
        device.defaultBrowser = trimOrEmpty(browserPackage);

        String smsPackage = null;
        if (PCSDK.getContext() != null) {
            // A plain-text SEND intent is pinned to the default SMS package when one exists and
            // then resolved the same way. Without a default SMS app, whichever text-sharing
            // handler resolves is reported.
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(PCSDK.getContext());
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.TEXT", "content");
            if (defaultSmsPackage != null) {
                sendIntent.setPackage(defaultSmsPackage);
            }
            ResolveInfo resolved = PCSDK.getContext().getPackageManager().resolveActivity(sendIntent, 65536);
            if (resolved != null) {
                smsPackage = resolved.activityInfo.packageName;
            }
        }
        device.defaultSms = trimOrEmpty(smsPackage);

        // User-installed CA certificates
        JSONArray certificates = new JSONArray();
        try {
            // Only aliases containing "user" are kept, each recording its issuer and subject
            // names. Any keystore or JSON failure stops the scan and keeps the entries added so
            // far.
            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
            if (keyStore != null) {
                keyStore.load(null, null);
                Enumeration<String> aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
                    if (alias.contains("user")) {
                        JSONObject entry = new JSONObject();
                        entry.put("issuerDn", certificate.getIssuerDN().getName());
                        entry.put("subjectDn", certificate.getSubjectDN().getName());
                        certificates.put(entry);
                    }
                }
            }
        } catch (Exception e) {
        }
        device.certificates = certificates;

        boolean rooted;
        // The root checks run in order and stop at the first true result, so running su and the
        // native check happen only when every earlier check fails. Without a context no check runs
        // and root is false.
        if (PCSDK.getContext() != null) {
            RootDetector rootDetector = new RootDetector(PCSDK.getContext());
            ArrayList<String> rootPackages = new ArrayList<>();
            rootPackages.addAll(Arrays.asList(RootDetector.ROOT_PACKAGES));
            ArrayList<String> extraPackages = new ArrayList<>();
            extraPackages.addAll(Arrays.asList(RootDetector.EXTRA_PACKAGES));
            String tags = Build.TAGS;
            rooted = rootDetector.isAnyPackageInstalled(rootPackages)
                    || rootDetector.isAnyPackageInstalled(extraPackages)
                    || RootDetector.binaryExists("su")
                    || RootDetector.binaryExists("busybox")
                    || RootDetector.checkProperties()
                    || RootDetector.checkPaths()
                    || (tags != null && tags.contains("test-keys"))
                    || RootDetector.checkSuCommand()
                    || rootDetector.checkNative();
        } else {
            rooted = false;
        }
        device.root = rooted;

        // Each /proc/cpuinfo line is split at a colon followed by whitespace, so "processor\t: 0"
        // gives key "processor" and value "0". Repeated keys from later cores overwrite earlier
        // ones, and a read failure keeps whatever was already parsed.
        HashMap<String, String> cpuInfo = new HashMap<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                String[] parts = line.split(":\\s+");
                if (parts.length > 1) {
                    cpuInfo.put(parts[0].trim(), parts[1]);
                }
            }
            reader.close();
        } catch (Exception e) {
        }

        // Entries are joined as key=value with ";" between them and none after the last. The order
        // follows the HashMap's iteration order, not the file's.
        StringBuilder cpuBuilder = new StringBuilder();
        int count = 0;
        for (String key : cpuInfo.keySet()) {
            cpuBuilder.append(key);
            cpuBuilder.append("=");
            cpuBuilder.append(cpuInfo.get(key));
            count++;
            if (count < cpuInfo.size()) {
                cpuBuilder.append(";");
            }
        }
        device.cpu = cpuBuilder.toString();
        this.deviceInfo = device;
        this.appInfo = new SessionTask(this, 3);

        StorageInfo storage = new StorageInfo();
        // This is true only when the external storage state is exactly "mounted".
        storage.hasExternalSdCard = Environment.getExternalStorageState().equals("mounted");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        long externalSize = 0L;
        long totalMem;
        if (this.activityManager != null) {
            this.activityManager.getMemoryInfo(memory);
            totalMem = memory.totalMem;
        } else {
            totalMem = 0L;
        }
        // A nonzero ActivityManager total is replaced by the digits of the first /proc/meminfo
        // line; for example, "MemTotal: 3891234 kB" gives 3891234. An IOException keeps the
        // ActivityManager value, and a zero total stays 0.
        if (totalMem != 0L) {
            try {
                RandomAccessFile file = new RandomAccessFile("/proc/meminfo", "r");
                totalMem = Integer.parseInt(file.readLine().replaceAll("\\D+", ""));
                file.close();
            } catch (IOException e) {
            }
        }
        storage.totalRam = totalMem;

        File dataDirectory = Environment.getDataDirectory();
        // Each size is block count times block size; for example, 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000. The external size stays 0 unless external storage is mounted.
        StatFs internalStats = new StatFs(dataDirectory.getPath());
        long internalBlockSize = internalStats.getBlockSizeLong();
        storage.totalInternalMemory = internalStats.getBlockCountLong() * internalBlockSize;
        if (Environment.getExternalStorageState().equals("mounted")) {
            File externalDirectory = Environment.getExternalStorageDirectory();
            StatFs externalStats = new StatFs(externalDirectory.getPath());
            long externalBlockSize = externalStats.getBlockSizeLong();
            externalSize = externalStats.getBlockCountLong() * externalBlockSize;
        }
        storage.totalExternalMemory = externalSize;
        this.memoryInfo = storage;

        // Location is read only if a LocationManager was obtained. The values stay zero unless a
        // better fix is found, and zeros never overwrite the tracker's earlier coordinates.
        LocationManager locations = this.locationManager;
        LocationTracker tracker = this.locationInfo;
        if (locations != null) {
            // accuracy, latitude, longitude
            Double[] values = {0.0, 0.0, 0.0};
            try {
                Criteria criteria = new Criteria();
                // Accuracy 1 asks for fine accuracy. When no enabled provider matches, the passive
                // provider is used.
                criteria.setAccuracy(1);
                String bestProvider = locations.getBestProvider(criteria, true);
                if (bestProvider == null) {
                    bestProvider = "passive";
                }
                "Best provider defined: ".concat(bestProvider);
                Location lastKnownLocation = locations.getLastKnownLocation(bestProvider);
                // If the chosen provider has no last fix, one fallback step is tried: gps falls
                // back to network and network to passive. Any other provider is queried again
                // unchanged.
                if (lastKnownLocation == null) {
                    if (bestProvider.equals("gps")) {
                        bestProvider = "network";
                    } else if (bestProvider.equals("network")) {
                        bestProvider = "passive";
                    }
                    lastKnownLocation = locations.getLastKnownLocation(bestProvider);
                }
                // Only a location that isBetterLocation prefers over the stored one replaces it
                // and supplies the values.
                if (LocationTracker.isBetterLocation(lastKnownLocation, tracker.lastLocation)) {
                    tracker.lastLocation = lastKnownLocation;
                    values[0] = (double) lastKnownLocation.getAccuracy();
                    values[1] = lastKnownLocation.getLatitude();
                    values[2] = lastKnownLocation.getLongitude();
                }
                bestProvider.concat(" will be used to receive location updates");
                // The tracker is registered for updates every 300000 ms (five minutes) or 100
                // metres, on the main looper. Any exception here, including a missing permission,
                // is swallowed.
                locations.requestLocationUpdates(bestProvider, 300000L, 100.0F, tracker, Looper.getMainLooper());
            } catch (Exception e) {
            }
            // A zero component, including a latitude or longitude of exactly 0, keeps the
            // tracker's earlier value.
            tracker.accuracy = values[0].doubleValue() != 0.0 ? values[0].doubleValue() : tracker.accuracy;
            tracker.latitude = values[1].doubleValue() != 0.0 ? values[1].doubleValue() : tracker.latitude;
            tracker.longitude = values[2].doubleValue() != 0.0 ? values[2].doubleValue() : tracker.longitude;
        }
    }

    /**
     * Returns the device payload for a format bit mask and a mode, where bit 8 adds SIM data and
     * bit 0x10 adds location. A cached entry is returned when it is under 600000 ms old, has the
     * same mode, has bitFlagA equal to bit 8 and has bitFlagB equal to bit 0x10; format 0x18, for
     * example, needs both flags true. Any exception, including one during collection, yields null.
     */
    public final JSONObject buildInfo(int format, int mode) {
        HashSet entries = this.cache;
        try {
            // Reuse a payload built less than ten minutes ago for the same request
            for (TimestampedPayload entry : (HashSet<TimestampedPayload>) entries) {
                long expiresAt = entry.createdAt + 600000L;
                long now;
                synchronized (PCSDK.class) {
                    // The clock is read under the PCSDK class lock, once for each cached entry
                    // examined.
                    now = CryptoUtils.clock.now();
                }
                if (expiresAt < now || entry.mode != mode) {
                    continue;
                }
                if (((format & 8) != 0) != entry.bitFlagA) {
                    continue;
                }
                if (((format & 0x10) != 0) == entry.bitFlagB) {
                    return entry.payload;
                }
            }
            collectDeviceInfo();
            JSONObject result = new JSONObject();
            // Modes of 6 and below produce the flat legacy layout. Higher modes add osName and use
            // the summary device object at the top level, then nest the full device, SIM, sensor
            // and external memory data under "Android".
            if (!isLegacyLevel(mode)) {
                result.put("osName", "Android");
            }
            result.put("device", isLegacyLevel(mode) ? this.deviceInfo.toJson(mode) : this.deviceInfo.toSummaryJson());
            result.put("app", this.appInfo.toAppJson());
            if (isLegacyLevel(mode) && (format & 8) != 0) {
                result.put("sim", this.simInfo.toJson(mode));
            }
            result.put("wifi", this.wifiState.toDeviceJson(mode));
            if (isLegacyLevel(mode)) {
                SensorInfo sensorData = this.sensorInfo;
                // An unavailable sensor is sent as an empty object rather than left out.
                result.put("sensor", sensorData.available ? sensorData.toJson() : new JSONObject());
            }
            JSONObject memory;
            if (isLegacyLevel(mode)) {
                memory = this.memoryInfo.toJson();
            } else {
                StorageInfo storage = this.memoryInfo;
                try {
                    memory = new JSONObject();
                    memory.put("totalRAM", String.valueOf(storage.totalRam));
                    memory.put("totalInternalMemorySize", String.valueOf(storage.totalInternalMemory));
                } catch (Exception e) {
                    memory = null;
                }
            }
            result.put("memory", memory);
            if ((format & 0x10) != 0) {
                result.put("location", this.locationInfo.toJson());
            }
            if (!isLegacyLevel(mode)) {
                JSONObject android = new JSONObject();
                android.put("device", this.deviceInfo.toJson(mode));
                if ((format & 8) != 0) {
                    android.put("sim", this.simInfo.toJson(mode));
                }
                SensorInfo sensorData = this.sensorInfo;
                android.put("sensor", sensorData.available ? sensorData.toJson() : new JSONObject());
                StorageInfo storage = this.memoryInfo;
                JSONObject externalMemory;
                try {
                    externalMemory = new JSONObject();
                    externalMemory.put("hasExternalSDCard", storage.hasExternalSdCard ? 1 : 0);
                    externalMemory.put("totalExternalMemorySize", String.valueOf(storage.totalExternalMemory));
                } catch (Exception e) {
                    externalMemory = null;
                }
                android.put("memory", externalMemory);
                result.put("Android", android);
            }
            result.toString();
            TimestampedPayload entry = new TimestampedPayload(result, format, mode);
            // Removing before adding makes an equal entry get replaced by this fresh one, because
            // HashSet.add keeps an existing equal element.
            entries.remove(entry);
            entries.add(entry);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds an event object with eventId, sessionId and the current wall-clock time in
     * milliseconds. eventType 3 uses the keys device_event_id and session_id, and any other type
     * uses eventID and sessionID. It returns null only if building the JSON throws.
     */
    public final JSONObject buildEvent(int eventType) {
        try {
            JSONObject result = new JSONObject();
            String idKey = (eventType == 3) ? "device_event_id" : "eventID";
            result.put(idKey, eventId);
            result.put("device_time", System.currentTimeMillis());
            String sessionKey = (eventType == 3) ? "session_id" : "sessionID";
            result.put(sessionKey, sessionId);
            result.toString();
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Maps null to "" and trims anything else, so collected strings are never null.
     */
    public static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Modes up to and including 6 select the legacy payload layout in buildInfo.
     */
    public static boolean isLegacyLevel(int mode) {
        return mode <= 6;
    }
}
