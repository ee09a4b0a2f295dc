package signing;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;

/**
 * Whether confirmation codes are signed rather than sent as typed: the bank turns this on by
 * sending its "SMSCrypto" settings (code length, code lifetime), and the code replies then carry
 * the data to sign.
 */
public final class ConfirmationSigning {

    private ConfirmationSigning() {
    }

    public static boolean isEnabled() {
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        return settings != null && settings.settings.containsKey("SMSCrypto");
    }
}
