/*
 * Static helpers that identify this device to the bank server and build server addresses. They
 * cover a keyed SHA-512 hex hash, the Android ID from secure settings, a host-only DeviceId
 * cookie, the first service URL of a session and the request URL from saved preferences.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.bank.MyBankResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import mbc.docs.sync.ServerPrefs;
import mbc.docs.sync.SessionState;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public abstract class DeviceIdProvider {

    /**
     * The key is fed in before and after the data, so the digest covers key + data + key. Each
     * byte is written as (b & 0xFF) + 0x100 in hex minus its first digit, which keeps a leading
     * zero: 0x0A gives "10a", then "0a". The result is therefore 128 characters long, or null if
     * the platform lacks SHA-512.
     */
    public static String sha512(String data, String key) {
        try {
            MessageDigest sha512MD = MessageDigest.getInstance("SHA-512");
            sha512MD.update(key.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = sha512MD.digest((data + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte aByte : bytes) {
                builder.append(Integer.toString((aByte & 0xFF) + 0x100, 16).substring(1));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Returns the same value as getAndroidId.
     */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /** The device model, the default name of the device when it is bound. */
    public static String getDeviceName(Context context) {
        return Build.MODEL;
    }

    /**
     * The cookie that tells the bank server which device calls it: the device id, for the
     * configured server host only.
     */
    public static Cookie createDeviceCookie(ServerPrefs prefs) {
        // HttpUrl.get throws IllegalArgumentException when the stored host is not a valid http or
        // https URL.
        HttpUrl url = HttpUrl.get(prefs.getServerHost());
        return new Cookie.Builder()
                .hostOnlyDomain(url.host())
                .path("/")
                .name("DeviceId")
                .value(getAndroidId(MBSClient.instance))
                .build();
    }

    /**
     * Takes the first document, cast to BankDetails, and returns the URL of its first service. It
     * returns null when the state, its documents or its services are null or empty.
     */
    public static String getServiceUrl(SessionState data) {
        if (data != null && data.documents != null && !data.documents.isEmpty()) {
            MyBankResponse.BankDetails details = (MyBankResponse.BankDetails) data.documents.get(0);
            if (details.services != null && details.services.size() > 0) {
                return details.services.get(0).url;
            }
        }
        return null;
    }

    /**
     * Places the saved suffix, "/service/" by default, between the host and a trailing "?".
     */
    public static String buildRequestUrl(ServerPrefs prefs) {
        return prefs.getServerHost() +
                ((SharedPreferences) prefs.preferences).getString("SUFFIX", "/service/") +
                "?";
    }
}
