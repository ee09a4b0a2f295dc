/*
 * Runnable that carries a receiver, a payload and a kind; on run it casts both to the types that
 * kind needs and makes one call. Kinds 0, 1, 2 and 4 forward a result, an error or a holder to a
 * listener or handler. Kind 5 turns a status and reason pair into a RenneTiaError code for the
 * handler's session callback. Kind 3 and any unlisted kind only call getClass() on the receiver. A
 * receiver or payload of the wrong type for its kind throws ClassCastException.
 */
package tech.brisavik.sdk.core;

import android.util.Pair;

import java.util.Locale;

import rennetia.error.ActionExecutor;
import rennetia.error.ActionResult;
import rennetia.error.OperationCallback;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import rennetia.error.ResponseListener;
import app.payconfirm.PaymentActionHandler;

public final class EventRunner implements Runnable {
    public final int kind;
    public final Object receiver;
    public final Object payload;

    public EventRunner(Object receiver, Object payload, int i) {
        this.kind = i;
        this.receiver = receiver;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        Object receiver = this.receiver;
        switch (kind) {
            case 0:
                ((ActionExecutor) receiver).onMessage((ActionResult) ((request.RequestResult) payload).getValue());
                break;
            case 1:
                ((OperationCallback) receiver).onMessage((PcError) ((ApiRequest) payload).target);
                break;
            case 2:
                ((OperationCallback) receiver).onEvent((ThreadTagHolder) payload);
                break;
            case 3:
                ((PaymentActionHandler) receiver).getClass();
                break;
            case 4:
                ((PaymentActionHandler) receiver).onError((RenneTiaError) ((request.RequestResult) payload).getValue());
                break;
            case 5:
                // Maps the reported status and reason to a result code; unknown statuses get the stored result.
                PaymentActionHandler paymentActionHandler = (PaymentActionHandler) receiver;
                Pair pair = (Pair) payload;
                String status = (String) pair.first;
                String reason = (String) pair.second;
                paymentActionHandler.getClass();
                // The fallback is read before the status is checked, so a null status and an
                // unknown status both deliver this same handler payload.
                Object fallbackResult = paymentActionHandler.payload;
                // Results go to the handler's session field, which must be a ResultCallback, not
                // to the handler itself.
                ResultCallback resultCallback = (ResultCallback) paymentActionHandler.session;
                if (status != null) {
                    // Matching ignores case, independent of the default locale, so "Confirmed" and
                    // "CONFIRMED" both match.
                    String lowerCase = status.toLowerCase(Locale.ROOT);
                    lowerCase.getClass();
                    switch (lowerCase) {
                        case "confirmed":
                        case "autosigned":
                            resultCallback.onResult(new RenneTiaError(15));
                            break;
                        case "declined":
                            // A declined status with no reason counts as a plain decline, code 16.
                            if (reason == null) {
                                resultCallback.onResult(new RenneTiaError(16));
                                break;
                            }
                            else {
                                String reasonLowerCase = reason.toLowerCase(Locale.ROOT);
                                reasonLowerCase.getClass();
                                // Reasons are matched the same way: "Timeout" gives 18, "CANCELED"
                                // gives 17, and any other text gives 16.
                                if (!reasonLowerCase.equals("timeout")) {
                                    if (reasonLowerCase.equals("canceled")) {
                                        resultCallback.onResult(new RenneTiaError(17));
                                        break;
                                    }
                                    else {
                                        resultCallback.onResult(new RenneTiaError(16));
                                        break;
                                    }
                                }
                                else {
                                    resultCallback.onResult(new RenneTiaError(18));
                                    break;
                                }
                            }
                        // Unknown statuses fall back to the stored result, cast to RenneTiaError.
                        default:
                            resultCallback.onResult((RenneTiaError) fallbackResult);
                            break;
                    }
                }
                else {
                    // A null status cannot be lowercased, so it skips the switch and goes straight
                    // to the fallback.
                    resultCallback.onResult((RenneTiaError) fallbackResult);
                    break;
                }
                break;
            default:
                ((ResponseListener) receiver).getClass();
                break;
        }
    }
}
