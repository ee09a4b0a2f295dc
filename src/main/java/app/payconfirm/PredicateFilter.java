/*
 * One Predicate class whose kind, fixed at construction, picks the test for each stream element.
 * Kinds 0 to 2 check error fields, and kinds 3 to 5 compare an OperationInfo loading state. Kind 6
 * screens keys and signature methods by looking up a key. Kinds 7 and above hand string checks to
 * OnlineCashFieldsListener.
 */
package app.payconfirm;

import com.valritix.mbcphone.screen.model.docs.auth.GetSignatireMethodsResponse;
import com.valritix.mbcphone.structures.CryptoKeyInfo;
import com.valritix.mbcphone.widget.forms.OnlineCashFieldsListener;

import java.util.function.Predicate;

import app.document.actions.DocumentActionHelper;
import app.model.ConfirmationMethod;
import app.elbetor.OperationInfo;
import tech.brisavik.sdk.core.SessionConfig;
import tech.brisavik.sdk.core.KeyManager;
import tech.brisavik.sdk.core.PaymentSession;

public final class PredicateFilter implements Predicate {
    public final int kind;

    public PredicateFilter(int i) {
        this.kind = i;
    }

    @Override
    public final boolean test(Object obj) {
        boolean matches = false;
        switch (this.kind) {
            case 0:
                tech.brisavik.sdk.core.OperationState operationState = (tech.brisavik.sdk.core.OperationState) obj;
                // True only when an error exists and its describe() text is non-null, so kind 0
                // keeps just the entries that can become messages.
                return !(operationState.error == null || operationState.error.describe() == null);
            case 1:
                return ((SessionConfig) obj).error == null;
            case 2:
                return ((PaymentSession) obj).error == null;
            case 3:
                return ((OperationInfo) obj).getPaymentDetails() == LoadingState.TRANSACTIONS_LOADING_DONE;
            case 4:
                return ((OperationInfo) obj).getPaymentDetails() == LoadingState.OPERATIONS_LOADING_DONE;
            case 5:
                OperationInfo operationInfo = (OperationInfo) obj;
                // Kind 5 is the union of kinds 3 and 4.
                if (operationInfo.getPaymentDetails() == LoadingState.TRANSACTIONS_LOADING_DONE || operationInfo.getPaymentDetails() == LoadingState.OPERATIONS_LOADING_DONE) {
                    matches = true;
                }
                return matches;
            case 6:
                Integer num = DocumentActionHelper.MAX_TEXT_LENGTH;
                // ElbeTor keys of import type 3 pass only when their key id resolves
                if (obj instanceof CryptoKeyInfo) {
                    CryptoKeyInfo keyInfo = (CryptoKeyInfo) obj;
                    // Anything other than a ElbeTor key of import type 3 passes at once.
                    if (keyInfo.algorithm != ConfirmationMethod.PAY_CONTROL || keyInfo.version != 3) {
                        return true;
                    }
                    if (KeyManager.findKeyByName(keyInfo.owner) != null) {
                        return true;
                    }
                }
                // A CryptoKeyInfo whose key lookup failed ends up here and returns false, as does
                // any input that is neither of the two types.
                if (!(obj instanceof GetSignatireMethodsResponse.SignatureConfirmation)) {
                    return false;
                }
                GetSignatireMethodsResponse.SignatureConfirmation confirmation = (GetSignatireMethodsResponse.SignatureConfirmation) obj;
                // Signature confirmations follow the same rule: only a PAY_CONTROL method with
                // import type 3 and no key found for pcKeyId is rejected.
                return confirmation.getSignatureType() != GetSignatireMethodsResponse.SignatureType.PAY_CONTROL
                        || confirmation.pcKeyImportType != 3
                        || KeyManager.findKeyByName(confirmation.pcKeyId) != null;
            case 7:
                return OnlineCashFieldsListener.isNotExcisableGoodsSale((String) obj);
            default:
                // Kind 8 and every other unlisted value use this string check.
                return OnlineCashFieldsListener.isNotSignNotProvided((String) obj);
        }
    }
}
