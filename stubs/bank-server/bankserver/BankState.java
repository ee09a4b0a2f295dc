// Stand-in for the bank's server (test scope): what the bank's server knows, kept in memory.
package bankserver;

import org.spongycastle.crypto.agreement.srp.SRP6StandardGroups;
import org.spongycastle.crypto.agreement.srp.SRP6VerifierGenerator;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.params.SRP6GroupParameters;
import org.spongycastle.util.encoders.Hex;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The server's data: its address layout (config.xml), the bank record and its settings, the
 * languages with their texts, the styles and the devices signed in from. Replies are built from
 * it on every request, so a test changes what the app sees by changing it; while the app runs,
 * change it through the methods or under {@code synchronized (state)}. It has one user, {@link #LOGIN}
 * with {@link #PASSWORD} (kept as its SRP verifier only), with one customer, one branch and two
 * accounts; the sessions that sign-in opens, and the codes the server "sends" by SMS, are kept here
 * for tests to read. The bank's feature licences of the customer start all refused: only a test's
 * own {@link #grant} switches one on.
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

    /** The stand-in user's login and password, as the README names them. */
    public static final String LOGIN = "ivanov";
    public static final String PASSWORD = "Secret-1";

    /** The bank's user: the SRP salt and verifier of its password, its steps at sign-in and its data. */
    public static final class User {
        public final String login;
        public final String salt;
        public BigInteger verifier;
        /** signin {@code s@n}: "4" asks for the device step (auth/macip), "0" for none. */
        public String nextStep = "4";
        /** macip {@code s@n}: "1" asks for a confirmation (crypto profiles, then a code), "0" for none. */
        public String macNextStep = "1";
        /**
         * signin {@code s@cr}: true makes the app confirm the sign-in in a second round (its methods
         * dictionary/confirmcryptoprofile/getdict, the code confirm/start/user and confirm/check/user).
         */
        public boolean confirmAuth;
        /** signin {@code s@c}: true makes the app ask for a new password (auth/passchange). */
        public boolean changePassword;
        /** Whether the user asked to see the last sign-in at sign-in, and when that was (ms; null: never). */
        public boolean showLastAuth;
        public Long lastSignIn;
        /** The control question and its answer (set with a password change); null: none yet. */
        public String controlQuestion;
        public String controlAnswer;
        /** signin and pin {@code s@touch}: whether the bank lets the user sign in by fingerprint. */
        public boolean touch;
        /** auth/access {@code s@z}: 0 the device must be bound, 1 it is bound, 2 binding is offered. */
        public int deviceAccess = 1;
        /** The confirmation methods (auth/code/cryptoprofiles): type 1 is SMS, others eToken PASS. */
        public final List<CryptoProfile> profiles = new ArrayList<>();
        /**
         * The methods of the confirmation round (dictionary/confirmcryptoprofile/getdict) that a sign-in
         * ({@link #confirmAuth}) or a signing or sending of a document its customer must confirm asks
         * for: 1 SMS, 3 eToken, 4 PC.
         */
        public final List<CryptoProfile> confirmProfiles = new ArrayList<>();
        public String fullName = "Ivanov Ivan Ivanovich";
        public String email = "ivanov@company.example";
        public String phone = "+79001234567";
        public final List<Customer> customers = new ArrayList<>();
        public final List<Branch> branches = new ArrayList<>();
        public final List<Account> accounts = new ArrayList<>();

        User(String login, String password) {
            this.login = login;
            this.salt = "5a1f00c3d2e4b6a8";
            setPassword(password);
        }

        public void setPassword(String password) {
            SRP6VerifierGenerator generator = new SRP6VerifierGenerator();
            generator.init(SRP_GROUP, new SHA256Digest());
            verifier = generator.generateVerifier(Hex.decode(salt), login.getBytes(StandardCharsets.UTF_8),
                    password.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A confirmation method: {@code <s t u p/>} of GetSignatireMethodsResponse. */
    public static final class CryptoProfile {
        public final int type;
        public final String id;
        public final String name;
        /** For a PC method (type 4): the PC user id of the key that confirms (sent as k). */
        public String pcKeyId;

        public CryptoProfile(int type, String id, String name) {
            this.type = type;
            this.id = id;
            this.name = name;
        }
    }

    /** A customer (organisation) of the user: {@code <c>} of the profile reply. */
    public static final class Customer {
        public final String id;
        public final String name;
        public final String inn;
        public final String kpp;
        /** Its KPPs besides the main one (of its divisions, dictionary CustomerKPP); none by default. */
        public final List<String> otherKpps = new ArrayList<>();
        /** Its service flags ({@code sv zku ou erdt}), "1" on; all off by default. */
        public final Map<String, String> services = new LinkedHashMap<>();
        /** Its addresses ({@code <a a t tr/>} of the profile reply), key (e.g. "juridical") to text. */
        public final Map<String, String> addresses = new LinkedHashMap<>();
        /** Its service contracts ({@code <contract>} of the profile reply, in the binding of its branch). */
        public final List<Contract> contracts = new ArrayList<>();
        /** Its signature scheme (sent as {@code <personInfo><org id ps/>}): "1" one signature, "2" several. */
        public String signatureScheme = "1";
        /** Its persons (sent as {@code <personInfo><org><ulk/>}), id to full name "surname name patronymic". */
        public final Map<String, String> persons = new LinkedHashMap<>();
        /**
         * The document types whose signing, and whose sending, it must confirm first (the confirmation
         * round of SignRoutes), sent as {@code <confirmation><d type sign send/>} in its {@code <c>}.
         */
        public final Set<String> confirmSign = new TreeSet<>();
        public final Set<String> confirmSend = new TreeSet<>();

        public Customer(String id, String name, String inn, String kpp) {
            this.id = id;
            this.name = name;
            this.inn = inn;
            this.kpp = kpp;
            for (String service : new String[] {"sv", "zku", "ou", "erdt"}) {
                services.put(service, "0");
            }
        }
    }

    /**
     * A customer's service contract at a branch: {@code <contract contractId num date tar tariff/>}.
     * {@code tariffEnabled} (off by default) lets the customer use the tariffs screen; {@code tariff}
     * is the id of the tariff connected to it.
     */
    public static final class Contract {
        public final String id;
        public final String number;
        public final String branchId;
        public final long date;
        public boolean tariffEnabled;
        public String tariff = "";

        public Contract(String id, String number, String branchId, long date) {
            this.id = id;
            this.number = number;
            this.branchId = branchId;
            this.date = date;
        }
    }

    /** A branch of the bank that serves the user's customers: {@code <f>} of the profile reply. */
    public static final class Branch {
        public final String id;
        public final String name;
        public final String bic;
        public final String corrAccount;

        public Branch(String id, String name, String bic, String corrAccount) {
            this.id = id;
            this.name = name;
            this.bic = bic;
            this.corrAccount = corrAccount;
        }
    }

    /** An account of a customer at a branch: {@code <a>} of the accounts reply. */
    public static final class Account {
        public final String id;
        public final String number;
        public final String customerId;
        public final String branchId;
        /** ISO numeric and letter code of the currency, e.g. "810"/"RUB". */
        public final String currencyCode;
        /** Letter code; the app's rouble is "RUR". */
        public final String currency;
        public BigDecimal balance;
        /** The account's state as the app reads it: 1 open; 0 and 5 the app leaves out of payments. */
        public int state = 1;
        /** The account's kind as the bank names it (sent as h): "р/с" a settlement account. */
        public String kind = "р/с";
        /** The name the user gave the account (dictionary/rename/account); null: none. */
        public String name;
        /** Restrictions (seizures) on the account: how many, and the amount they hold (null: none). */
        public int restrictions;
        public BigDecimal restricted;
        /** The id of the customer's contract it is served under ({@code contractID}), or null. */
        public String contract;

        public Account(String id, String number, String customerId, String branchId, String currencyCode,
                String currency, BigDecimal balance) {
            this.id = id;
            this.number = number;
            this.customerId = customerId;
            this.branchId = branchId;
            this.currencyCode = currencyCode;
            this.currency = currency;
            this.balance = balance;
        }
    }

    /** One row of the menu dictionary (MenuItem): a section by server name, where it shows. */
    public static final class MenuEntry {
        public final String name;
        public boolean inMainMenu;
        public boolean inBottomMenu;
        public int bottomOrder;

        public MenuEntry(String name, boolean inMainMenu, boolean inBottomMenu, int bottomOrder) {
            this.name = name;
            this.inMainMenu = inMainMenu;
            this.inBottomMenu = inBottomMenu;
            this.bottomOrder = bottomOrder;
        }
    }

    /** A signed-in session: opened by auth/signin, confirmed by the code or when no code is asked. */
    public static final class Session {
        public final String id;
        public final User user;
        public boolean confirmed;
        /** The code last sent by SMS for this session, and the tries left for it. */
        public String code;
        public int attemptsLeft;

        Session(String id, User user) {
            this.id = id;
            this.user = user;
        }
    }

    static final SRP6GroupParameters SRP_GROUP = SRP6StandardGroups.rfc5054_2048;

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Open pre-logins (auth/preLogin) by their id: the SRP server side waiting for the proof. */
    final Map<String, Object[]> preLogins = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** How many tries a sent code allows. */
    public int codeAttempts = 3;
    /**
     * The licences of the profile (wire names of the {@code <v>} attributes of dictionary/filter/user,
     * e.g. "dtb" free documents to the bank, "cc" corporate cards), granted "1"; none by default.
     */
    public final Map<String, String> licences = new LinkedHashMap<>();
    /** The menu dictionary (dictionary/menuitem/getdict). */
    public final List<MenuEntry> menu = new ArrayList<>();
    /**
     * Unread documents that the user must see, by category of count/mandatory/notification
     * ("News", "FreeDocFromBank"): {count, must read (1/0)}; a category not here has none.
     */
    public final Map<String, int[]> unread = new LinkedHashMap<>();
    /** Why the user's customer is blocked for fraud suspicion (dictionary/fraudblocking/user); null: not blocked. */
    public String fraudBlocking;
    /** Whether the welcome slides are shown after sign-in (check/welcomeSlide). */
    public boolean welcomeSlides;
    private final SecureRandom random = new SecureRandom();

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

    /** The devices signed in from (sign-in's device step) by device id, with the attributes the device sent. */
    public final Map<String, Map<String, String>> devices = new LinkedHashMap<>();

    public BankState() {
        serverSettings.put("n", "stand-in");
        serverSettings.put("ph", "0");
        settingsAttributes.put("currEx", "1");
        settingsAttributes.put("banksOnMap", "1");
        setting("auth", "authPIN", "1");
        setting("auth", "touchID", "0");
        setting("auth", "demo", "1");
        // The SMS codes: 6 digits, each valid for 120 s (every code screen counts it down).
        setting("smscrypto", "passLength", "6");
        setting("smscrypto", "passTimeToLive", "120");
        languages.add(new Language("1", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "Russian", "ru", true));
        style("loginPage", "loginBackgroundColor", "#FFFFFF");
        style("loginPage", "authPageTextColor", "#000000");
        User user = new User(LOGIN, PASSWORD);
        user.profiles.add(new CryptoProfile(1, "P1", "SMS"));
        user.confirmProfiles.add(user.profiles.get(0));
        user.customers.add(new Customer("101", "OOO Romashka", "7701234567", "770101001"));
        user.customers.get(0).addresses.put("juridical", "Moscow, Tverskaya st. 1");
        user.branches.add(new Branch("201", "Stand-in Bank, Moscow", bic, "30101810400000000225"));
        user.customers.get(0).contracts.add(new Contract("C1", "1-2026", "201", 1767225600000L));
        user.customers.get(0).contracts.get(0).tariff = "T1";
        // Rouble accounts: the app keeps other currencies only where a licence allows them.
        user.accounts.add(new Account("301", "40702810900000000001", "101", "201", "810", "RUR",
                new BigDecimal("152300.45")));
        user.accounts.add(new Account("302", "40702810200000000002", "101", "201", "810", "RUR",
                new BigDecimal("1250.00")));
        user.accounts.forEach(account -> account.contract = "C1");
        // The bank's menu: the bottom bar's default sections and the main menu's sections.
        for (String section : new String[] {"Main", "Services", "NewDocument", "Chat", "Menu"}) {
            menu.add(new MenuEntry(section, false, true, menu.size()));
        }
        for (String section : new String[] {"FreeDocs", "MyDocuments", "Templates", "Counterparties", "CorpCards",
                "CurrencyRates", "Tariffs", "BankContact", "News", "ATM", "Settings"}) {
            menu.add(new MenuEntry(section, true, false, -1));
        }
        users.put(user.login, user);
    }

    /** The stand-in user. */
    public synchronized User user() {
        return users.get(LOGIN);
    }

    /** Grants licences of the user's profile by their wire names (e.g. "dtb", "cc"); a test's own call. */
    public synchronized void grant(String... names) {
        for (String name : names) {
            licences.put(name, "1");
        }
    }

    /**
     * Length of the codes sent by SMS: the bank's {@code smscrypto/passLength} setting, which is also
     * the length the app's code field waits for; 1 while the bank sends none, as the app then
     * expects.
     */
    public synchronized int codeLength() {
        Map<String, String> smsCrypto = settings.get("smscrypto");
        return smsCrypto == null || smsCrypto.get("passLength") == null ? 1 : Integer.parseInt(smsCrypto.get("passLength"));
    }

    /** The code last sent to the session's phone, or null. */
    public synchronized String lastCode() {
        String code = null;
        for (Session session : sessions.values()) {
            code = session.code != null ? session.code : code;
        }
        return code;
    }

    /** A fresh id or code of {@code digits} decimal digits. */
    synchronized String randomDigits(int digits) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            out.append(random.nextInt(10));
        }
        return out.toString();
    }

    synchronized String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return Hex.toHexString(value);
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
