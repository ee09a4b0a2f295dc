package signing;

import app.model.BankData;

import com.valritix.mbcphone.application.MBSClient;

/**
 * Whether confirmation codes are signed rather than sent as typed (the device binding and push
 * settings codes of AuthTask): the switch of the document codes (ConfirmationTask), the bank
 * record's {@code card.hasNoBankSystem()}. The app takes only banks of system 1, whose codes go as
 * typed; the bank's "SMSCrypto" settings give every code screen its code length and lifetime.
 */
public final class ConfirmationSigning {

    private ConfirmationSigning() {
    }

    public static boolean isEnabled() {
        BankData bankData = MBSClient.instance.pushController.bankData;
        return bankData != null && bankData.card.hasNoBankSystem();
    }
}
