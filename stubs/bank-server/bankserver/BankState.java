// Stand-in for the bank's server (test scope): what the bank's server knows, kept in memory.
package bankserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server's data: its address layout (config.xml), the bank record and its settings, the
 * languages with their texts, the styles and the registered push devices. Replies are built from
 * it on every request, so a test changes what the app sees by changing it; while the app runs,
 * change it through the methods or under {@code synchronized (state)}. Users, sessions, accounts
 * and documents for the login and main-screen flows join here as those routes are added.
 */
public final class BankState {

    /** One language of the localization dictionary (LocalizationResponse.Language) and its texts. */
    public static final class Language {
        public final String id;
        public final String name;
        public final String internationalName;
        public final String shortName;
        public boolean isDefault;
        public final Map<String, String> texts = new LinkedHashMap<>();

        public Language(String id, String name, String internationalName, String shortName, boolean isDefault) {
            this.id = id;
            this.name = name;
            this.internationalName = internationalName;
            this.shortName = shortName;
            this.isDefault = isDefault;
        }

        /** Changes with the texts, so the app reloads them only when they changed. */
        public String hash() {
            return BankState.hash(texts);
        }
    }

    /** Path of the host: SERVER_HOST is {@code http://127.0.0.1:PORT} plus this. */
    public final String basePath = "/sbns-mobile";
    /** config.xml {@code url/i@v}: the app stores it as SUFFIX and posts to host + SUFFIX + "?". */
    public String suffix = "/service/";
    /**
     * config.xml {@code http-headers/i@n}: stored as HEADER_NAME_SID, the header that carries
     * {@code SID=<id>}; null leaves the block out.
     */
    public String sidHeader = "X-Mbc-Sid";

    // The bank record, MyBankResponse.BankDetails ("b"); dbo must be 1 or the app reports
    // wrong_server_type.
    public String bankId = "1";
    public String bankName = "Stand-in Bank";
    public String bankForeignName = "Stand-in Bank";
    public String bic = "044525000";
    public String email = "support@bank.example";
    public String supportPhone = "8 800 000-00-00";
    public int dbo = 1;
    public long timeZone = 3;
    public long updated = System.currentTimeMillis();

    /** Attributes of the server settings element "s" (MyBankResponse.ServerSettings). */
    public final Map<String, String> serverSettings = new LinkedHashMap<>();
    /** Attributes of "settings" itself: currEx, banksOnMap, urlTariffs (the app's "NoCategory"). */
    public final Map<String, String> settingsAttributes = new LinkedHashMap<>();
    /** Categories of "settings" by element name (auth, chat, ui, ...) with their {@code <f n v/>} rows. */
    public final Map<String, Map<String, String>> settings = new LinkedHashMap<>();

    public final List<Language> languages = new ArrayList<>();

    /** Style pages by StyleResponse element name (global, loginPage, ...) with their {@code <a k v/>} rows. */
    public final Map<String, Map<String, String>> styles = new LinkedHashMap<>();

    /** Push registrations (managepush/bind/push) by device id, with the attributes the device sent. */
    public final Map<String, Map<String, String>> devices = new LinkedHashMap<>();

    public BankState() {
        serverSettings.put("n", "stand-in");
        serverSettings.put("ph", "0");
        settingsAttributes.put("currEx", "1");
        settingsAttributes.put("banksOnMap", "1");
        setting("auth", "authPIN", "1");
        setting("auth", "touchID", "0");
        setting("auth", "demo", "1");
        // No "smscrypto" category: it would switch on the signing of confirmation codes.
        languages.add(new Language("1", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "Russian", "ru", true));
        style("loginPage", "loginBackgroundColor", "#FFFFFF");
        style("loginPage", "authPageTextColor", "#000000");
    }

    public synchronized void setting(String category, String name, String value) {
        settings.computeIfAbsent(category, key -> new LinkedHashMap<>()).put(name, value);
        updated = System.currentTimeMillis();
    }

    public synchronized void style(String page, String key, String value) {
        styles.computeIfAbsent(page, k -> new LinkedHashMap<>()).put(key, value);
    }

    public synchronized void text(String languageId, String key, String value) {
        language(languageId).texts.put(key, value);
    }

    /** The language with this id, else the default one, else the first. */
    public synchronized Language language(String id) {
        Language fallback = null;
        for (Language language : languages) {
            if (language.id.equals(id)) {
                return language;
            }
            if (fallback == null || language.isDefault && !fallback.isDefault) {
                fallback = language;
            }
        }
        return fallback;
    }

    public synchronized String stylesHash() {
        Map<String, String> all = new TreeMap<>();
        styles.forEach((page, rows) -> rows.forEach((key, value) -> all.put(page + "/" + key, value)));
        return hash(all);
    }

    static String hash(Map<String, String> rows) {
        StringBuilder text = new StringBuilder();
        new TreeMap<>(rows).forEach((key, value) -> text.append(key).append('=').append(value).append('\n'));
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
