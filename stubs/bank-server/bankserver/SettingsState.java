// Stand-in for the bank's server (test scope): what it keeps for the settings and security routes.
package bankserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The user's settings as the bank keeps them: the pushes it sent, the devices registered for pushes
 * with the user's push settings on them, the devices bound to the user
 * (my devices), the signature profiles for documents with the default one, the control questions, and
 * a device bind or unbind waiting for its confirmation code.
 * One per server; tests read and change it through {@link #of}.
 */
public final class SettingsState {

    /** A device bound to the user: {@code <d a n i t/>} of the device list. */
    public static final class Device {
        public final String id;
        public final String name;
        public final String imei;
        public final long created;

        public Device(String id, String name, String imei, long created) {
            this.id = id;
            this.name = name;
            this.imei = imei;
            this.created = created;
        }
    }

    /** A signature profile for documents: {@code <k u p t/>}, type 1 SMS, 3 eToken PASS, 4 PayControl. */
    public static final class Signature {
        public final String id;
        public final String name;
        public final int type;

        public Signature(String id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    /**
     * A push the bank sent (the push history): its kind ("info", "income", "outgo", "doc"), text,
     * the payer or payee and amount of a payment push, the document name of a document push, and
     * when it was sent; its place in {@link #pushes} is its message id, and the app marks it read.
     */
    public static final class Push {
        public final String type;
        public final String text;
        public final String party;
        public final String amount;
        public final String document;
        public final long sent;
        public boolean read;

        public Push(String type, String text, String party, String amount, String document, long sent) {
            this.type = type;
            this.party = party;
            this.text = text;
            this.amount = amount;
            this.document = document;
            this.sent = sent;
        }
    }

    /**
     * A device registered for pushes (managepush/bind/push): the attributes it sent (tokens
     * {@code pushid}, {@code pcpushid}, its name, OS and app version, {@code dph} notifications
     * allowed), and the user's settings on it: info pushes (on once registered) and pushes with the
     * sign-in code.
     */
    public static final class PushDevice {
        public Map<String, String> info;
        public boolean infoPushes = true;
        public boolean codePushes;
    }

    private static final Map<BankServer, SettingsState> STATES = new WeakHashMap<>();

    public final List<Device> devices = new ArrayList<>();
    /** The devices registered for pushes, by device id. */
    public final Map<String, PushDevice> pushDevices = new LinkedHashMap<>();
    public final List<Signature> signatures = new ArrayList<>();
    /** The pushes sent to the user, oldest first. */
    public final List<Push> pushes = new ArrayList<>();
    /** The control questions the bank offers (the ForgotPassword dictionary). */
    public final List<String> controlQuestions = new ArrayList<>();
    /** Id of the user's default signature profile; "" for none. */
    public String defaultSignature = "";
    /** The code sent for the device change waiting for confirmation (the phone is a device). */
    public String code;
    /** The wrong codes the user may still type for it. */
    public int attemptsLeft;
    /** The name the user gave the device to bind (its code's request). */
    String deviceName;
    /** The device change that the right code carries out. */
    Runnable pending;
    private int next = 2;

    SettingsState() {
        devices.add(new Device("D1", "Office tablet", "358240051111110", System.currentTimeMillis() - 86_400_000L));
        signatures.add(new Signature("S1", "SMS", 1));
        signatures.add(new Signature("S2", "eToken PASS", 3));
        controlQuestions.add("Mother's maiden name");
        controlQuestions.add("Name of the first pet");
    }

    synchronized String nextDeviceId() {
        return "D" + next++;
    }

    /** The state of this server, made when its routes are registered. */
    public static SettingsState of(BankServer server) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(server, key -> new SettingsState());
        }
    }
}
