/*
 * Builds the version 4 operation requests on top of TransactionApi: listing operations, processing
 * a batch of confirmations and declines, and fetching one operation's data. Each method fills a
 * Bundle and then hands enqueueRequest the method, POST, the SDK's current sessionState, the user
 * and a response handler that holds this instance. getCode reports 4 and getVersion reports 3.
 */
package tech.brisavik.sdk.core;

import android.content.Context;
import android.os.Bundle;
import app.keys.KeyTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import rennetia.error.ActionExecutor;
import rennetia.error.DataListener;

public class OperationsApi extends TransactionApi {

    public OperationsApi(Context context, String str) {
        super(context, str);
    }

    @Override
    public int getCode() {
        return 4;
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public final void onStatusUpdate(PcUser pcUser, KeyTask listener) {
        // The list request sends an empty bundle; the listener is wrapped in an ApiRequest of kind
        // 25 together with this instance.
        Bundle bundle = new Bundle();
        enqueueRequest(
                new ApiRequest(ApiMethod.METHOD_GET_OPERATIONS_V4, 10),
                HttpMethod.POST,
                bundle,
                PCSDK.instance.sessionState,
                pcUser,
                new ApiRequest(25, this, listener)
        );
    }

    @Override
    public final void onTransactionBatch(PcUser pcUser, PCOperation trx, List confirms, List declines, ActionExecutor executor) {
        Bundle bundle = new Bundle();
        try {
            // An empty confirms list adds no confirm key to the bundle at all, rather than an
            // empty list.
            if (confirms.size() > 0) {
                ArrayList<String> confirmEntries = new ArrayList<>();
                // Elements are cast to SessionConfig; any other element type fails with
                // ClassCastException.
                for (SessionConfig sessionConfig : (List<SessionConfig>)confirms) {
                    JSONObject confirmEntry = new JSONObject();
                    confirmEntry.put("transaction_id", sessionConfig.transaction.id);
                    Credentials credentials = sessionConfig.credentials;
                    // In org.json, put with a null value removes the key, so an entry without
                    // credentials carries only the id, e.g. {"transaction_id":"t1"}.
                    confirmEntry.put("signature", credentials == null ? null : credentials.name);
                    confirmEntry.put("confirm_code", credentials == null ? null : credentials.type);
                    // Each entry is sent as its JSON text, one string per transaction.
                    confirmEntries.add(confirmEntry.toString());
                }
                bundle.putStringArrayList("confirm", confirmEntries);
            }
            if (declines.size() > 0) {
                ArrayList<String> declineEntries = new ArrayList<>();
                for (PaymentSession paymentSession : (List<PaymentSession>)declines) {
                    JSONObject declineEntry = new JSONObject();
                    declineEntry.put("transaction_id", paymentSession.transaction.id);
                    // Declines read config2: its value becomes the reason and its name the code,
                    // unlike confirmations, where name is the signature.
                    Credentials credentials = paymentSession.config2;
                    declineEntry.put("decline_reason", credentials == null ? null : credentials.value);
                    declineEntry.put("decline_code", credentials == null ? null : credentials.name);
                    declineEntries.add(declineEntry.toString());
                }
                bundle.putStringArrayList("decline", declineEntries);
            }
        } catch (Exception ex) {
        }
        // A JSON error part-way leaves the bundle with whatever lists were already added, and the
        // request is still enqueued. trx.id is the method argument, and PanelBinding gets both
        // lists and the executor for the response.
        enqueueRequest(
                new ApiRequest(ApiMethod.METHOD_PROCESS_OPERATION_V4, new String[]{trx.id}, 10),
                HttpMethod.POST,
                bundle,
                PCSDK.instance.sessionState,
                pcUser,
                new app.ui.binding.PanelBinding(this, executor, trx, confirms, declines, 20)
        );
    }

    @Override
    public final void onDataReceived(PcUser pcUser, String str, DataListener dataListener) {
        Bundle bundle = new Bundle();
        // The operation id str is the method argument, and SessionTask gets the id and the user
        // along with the listener.
        enqueueRequest(
                new ApiRequest(ApiMethod.METHOD_GET_OPERATION_DATA_V4, new String[]{str}, 10),
                HttpMethod.POST,
                bundle,
                PCSDK.instance.sessionState,
                pcUser,
                new SessionTask(this, dataListener, str, pcUser)
        );
    }
}
