package app.payconfirm;

import android.os.SystemClock;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.elbetor.transactions.PCTransactionFixer;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import rennetia.error.FixErrorCallback;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import tech.brisavik.sdk.core.CodeType;
import tech.brisavik.sdk.core.Credentials;

/**
 * Turns a failed fix into fixer state and then finishes; the short code (the code to type on the
 * PC) is the credentials' code, of a confirmation (Y) or of a decline (X).
 */
public final class TransactionFixCallback implements FixErrorCallback {
    public final int mode;
    public final PCTransactionFixer fixer;

    public TransactionFixCallback(PCTransactionFixer transactionFixer, int i) {
        this.mode = i;
        this.fixer = transactionFixer;
    }

    public final void handleFixErrorY(PcError errorResult, RenneTiaError error, Credentials credentials) {
        // The error text is taken in order of preference: the result's message, then the network
        // error, then a generic message.
        this.fixer.errors = (errorResult != null? errorResult.describe() : error != null ? app.bank.SessionService.errorText(error) : ResourceStrings.getString(MBSClient.instance, ResourceIds.pctransactionFixFailed));
        this.fixer.result = FixResult.FAILED;
        this.fixer.shortCode = credentials != null ? credentials.type : null;
        // The expiry is on the elapsedRealtime clock: now plus the code lifetime, the key's
        // sampling interval in milliseconds, e.g. 30000 gives now + 30 s.
        this.fixer.expiredTime = SystemClock.elapsedRealtime() + (this.fixer.session.getTimeoutFor(CodeType.PC_CODE_TYPE_SIGN));
        this.fixer.finish();
    }

    public final void handleFixErrorX(PcError errorResult, RenneTiaError error, Credentials credentials) {
        this.fixer.errors = (errorResult != null? errorResult.describe() : error != null ? app.bank.SessionService.errorText(error) : ResourceStrings.getString(MBSClient.instance, ResourceIds.pctransactionFixFailed));
        this.fixer.result = FixResult.FAILED;
        this.fixer.shortCode = credentials != null ? credentials.type : null;
        this.fixer.expiredTime = SystemClock.elapsedRealtime() + (this.fixer.session.getTimeoutFor(CodeType.PC_CODE_TYPE_SIGN));
        this.fixer.finish();
    }
}
