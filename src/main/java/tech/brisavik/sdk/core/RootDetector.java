package tech.brisavik.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The root checks behind PCSDK.isDeviceRooted and the device report's root flag: root manager and
 * root-hiding apps, an su binary, insecure build properties, system paths mounted writable, and
 * the optional native check.
 */
public final class RootDetector {
    public static final String[] ROOT_PACKAGES = {
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.topjohnwu.magisk", "me.weishu.kernelsu"};
    /** Apps that hide root or patch other apps. */
    public static final String[] EXTRA_PACKAGES = {
            "com.devadvance.rootcloak", "com.devadvance.rootcloakplus", "de.robv.android.xposed.installer",
            "com.saurik.substrate", "com.amphoras.hidemyroot", "com.formyhm.hideroot",
            "com.zachspong.temprootremovejb", "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch"};
    static final String[] BINARY_PATHS = {
            "/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/",
            "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/",
            "/system/xbin/", "/cache/", "/data/", "/dev/"};
    static final String[] SYSTEM_PATHS = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};

    public final Context context;
    public boolean loggingEnabled;

    public RootDetector(Context context) {
        this.context = context;
    }

    public final boolean isAnyPackageInstalled(List<String> packages) {
        PackageManager packageManager = context.getPackageManager();
        for (String name : packages) {
            try {
                packageManager.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    public static boolean binaryExists(String name) {
        for (String path : BINARY_PATHS) {
            if (new File(path, name).exists()) {
                return true;
            }
        }
        return false;
    }

    /** ro.debuggable=1 or ro.secure=0. */
    public static boolean checkProperties() {
        for (String line : commandOutput("getprop")) {
            if (line.contains("[ro.debuggable]") && line.contains("[1]")
                    || line.contains("[ro.secure]") && line.contains("[0]")) {
                return true;
            }
        }
        return false;
    }

    /** A system path mounted read-write. */
    public static boolean checkPaths() {
        // From Android 6 the mount lines read "device on path type fs (options)".
        boolean newFormat = Build.VERSION.SDK_INT >= 23;
        for (String line : commandOutput("mount")) {
            String[] fields = line.split(" ");
            if (fields.length < (newFormat ? 6 : 4)) {
                continue;
            }
            String mountPoint = newFormat ? fields[2] : fields[1];
            String options = (newFormat ? fields[5] : fields[3]).replace("(", "").replace(")", "");
            for (String path : SYSTEM_PATHS) {
                if (mountPoint.equalsIgnoreCase(path) && Arrays.asList(options.split(",")).contains("rw")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkSuCommand() {
        return !commandOutput("which", "su").isEmpty();
    }

    /** False when the native library is not packaged. */
    public final boolean checkNative() {
        if (!RootBeerNative.nativeLoaded) {
            return false;
        }
        String[] paths = new String[BINARY_PATHS.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = BINARY_PATHS[i] + "su";
        }
        RootBeerNative rootBeerNative = new RootBeerNative();
        try {
            rootBeerNative.setLogDebugMessages(loggingEnabled);
            return rootBeerNative.checkForRoot(paths) > 0;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /** The command's output lines; none when it cannot run. */
    static List<String> commandOutput(String... command) {
        List<String> lines = new ArrayList<>();
        try {
            Process process = Runtime.getRuntime().exec(command);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line);
                }
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            // no such command
        }
        return lines;
    }
}
