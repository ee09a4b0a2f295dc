package app.chat2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.EventInternalBuilder;

import app.attachment.upload.ResourceStrings;
import app.auth.AuthStepHandler;
import app.bank.PermissionChecker;
import app.bind.ui.BindStepController;
import app.bind.ui.DismissCallback;
import app.clock.SystemClock2;
import app.convert.CustomFieldParser;
import listeners.ConfirmDialogListener;
import app.document.actions.DocumentActionHelper;
import app.encoding.TransportName;
import app.events.EventInternal;
import app.events.EventPayload;
import app.events.TransportContext;
import app.action.ActionCallback;
import app.metrics.DropReason;
import app.metrics.DropRecord;
import app.metrics.DropRecordGroup;
import app.metrics.GlobalLogState;
import app.metrics.LogSnapshot;
import app.metrics.LogStats;
import app.metrics.PageStats;
import app.migration.ResultCallback;
import app.model2.BannerController;
import app.persistence.CursorConsumer;
import app.persistence.DatabaseOperation;
import app.persistence.EventRecord;
import app.persistence.EventStoreConfig;
import app.persistence.SQLiteEventStore;
import app.priority.PriorityMapping;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.scheduling.EventDropped;
import app.scheduling.EventSink;
import app.synchronization.Executable;
import app.transport.TransportBackend;
import app.util.DialogHelper;

import com.valritix.mbcphone.structures.Banner;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.widget.forms.InvoiceActionsHandler;
import com.valritix.mbcphone.widget.forms.PaymentOrderActionsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.mellelor.android.sdk.MessageStream;
import ru.mellelor.android.sdk.Operator;

/**
 * One class serving several callback interfaces. The mode picks which branch runs, and each branch
 * casts target, first and second to its own types. A mode paired with the wrong objects fails with
 * ClassCastException.
 */
public final class ElbeTorCallback
        implements MessageStream.OperatorTypingListener, ResultCallback, ConfirmDialogListener,
        Executable, DatabaseOperation {

    public final int mode;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * The second and third arguments are stored as first and second. Callers must pass them in the
     * order the chosen branch casts them.
     */
    public ElbeTorCallback(Object target, Object second, Object third, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = second;
        this.second = third;
    }

    @Override
    public final Object apply(Object input) {
        // The default branch is the event insert, reached with mode 9 from execute().
        switch (mode) {
            case 6: {
                SQLiteEventStore s = (SQLiteEventStore) target;
                SQLiteDatabase db = (SQLiteDatabase) input;
                String sql = (String) first;
                String sql2 = (String) second;
                // Fails with NullPointerException before any SQL runs if the store is null.
                s.getClass();
                // The three statements run in this order. The delete of events with 16 or more
                // attempts comes after sql and the sql2 query.
                db.compileStatement(sql).execute();
                SQLiteEventStore.consume(db.rawQuery(sql2, null), new CursorConsumer(s, 2));
                db.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }
            case 7: {
                SQLiteEventStore s = (SQLiteEventStore) target;
                List events = (List) first;
                TransportContext transportContext = (TransportContext) second;
                // Reads event rows by fixed column index: 0 id, 1 transport name, 2 event millis,
                // 3 uptime millis, 4 payload encoding, 5 inline payload, 6 code, 7 inline flag.
                // The query feeding this cursor must keep that order.
                Cursor cursor = (Cursor) input;
                s.getClass();
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean isInline = cursor.getInt(7) != 0;
                    EventInternalBuilder builder = new EventInternalBuilder(15);
                    builder.metadata = new HashMap();
                    String transportName = cursor.getString(1);
                    // A row without a transport name aborts the whole read, so events already
                    // added to the list stay there.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = transportName;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (isInline) {
                        String payloadTransport = cursor.getString(4);
                        // A null encoding column falls back to the store's default transport name.
                        TransportName tn = payloadTransport == null ? SQLiteEventStore.DEFAULT_TRANSPORT_NAME : new TransportName(payloadTransport);
                        builder.setEncodedPayload(new EventPayload(tn, cursor.getBlob(5)));
                    } else {
                        // Payloads that were not stored inline are reassembled from their chunks
                        String payloadTransport = cursor.getString(4);
                        TransportName tn = payloadTransport == null ? SQLiteEventStore.DEFAULT_TRANSPORT_NAME : new TransportName(payloadTransport);
                        // Chunks are read in sequence_num order, matching the 1..n numbering
                        // written by the insert branch.
                        builder.setEncodedPayload(new EventPayload(tn, (byte[]) SQLiteEventStore.consume(s.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num"), new ActionCallback(14))));
                    }
                    // A NULL code column leaves builder.code unset rather than storing 0.
                    if (!cursor.isNull(6)) {
                        int code = cursor.getInt(6);
                        builder.code = code;
                    }
                    EventInternal event = builder.build();
                    ((List) events).add(new EventRecord(eventId, transportContext, event));
                }
                return null;
            }
            case 8: {
                SQLiteEventStore s = (SQLiteEventStore) target;
                Map droppedEventsByTransport = (Map) first;
                AuthStepHandler authStepHandler = (AuthStepHandler) second;
                Cursor cursor = (Cursor) input;
                s.getClass();
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    int code = cursor.getInt(1);
                    // Maps the stored code to a DropReason. Any code matching none of the listed
                    // reasons is logged and kept as REASON_UNKNOWN.
                    DropReason reason = DropReason.REASON_UNKNOWN;
                    if (code != reason.getNumber()) {
                        reason = DropReason.MESSAGE_TOO_OLD;
                        if (code != reason.getNumber()) {
                            reason = DropReason.CACHE_FULL;
                            if (code != reason.getNumber()) {
                                reason = DropReason.PAYLOAD_TOO_BIG;
                                if (code != reason.getNumber()) {
                                    reason = DropReason.MAX_RETRIES_REACHED;
                                    if (code != reason.getNumber()) {
                                        reason = DropReason.INVALID_PAYLOD;
                                        if (code != reason.getNumber()) {
                                            reason = DropReason.SERVER_ERROR;
                                            if (code != reason.getNumber()) {
                                                CustomFieldParser.logWarning("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", Integer.valueOf(code));
                                                reason = DropReason.REASON_UNKNOWN;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    long numDroppedEvents = cursor.getLong(2);
                    // The list for a transport name is created on its first row. Later rows with
                    // the same name append to it.
                    if (!droppedEventsByTransport.containsKey(name)) {
                        droppedEventsByTransport.put(name, new ArrayList());
                    }
                    ((List) droppedEventsByTransport.get(name)).add(new DropRecord(numDroppedEvents, reason));
                }
                Iterator it = droppedEventsByTransport.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    int i = DropRecordGroup.FIELD_NUMBER;
                    new ArrayList();
                    String transportName = (String) entry.getKey();
                    // Each transport becomes one group whose record list can no longer be changed.
                    DropRecordGroup group = new DropRecordGroup(transportName, Collections.unmodifiableList((List) entry.getValue()));
                    ((List) authStepHandler.extra).add(group);
                }
                long now = ((SystemClock2) s.clock).now();
                SQLiteDatabase db2 = s.getDatabase();
                // The transaction is always ended in finally. It is marked successful only when
                // the read completes.
                db2.beginTransaction();
                GlobalLogState globalLogState;
                try {
                    Cursor cursor2 = db2.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        cursor2.moveToNext();
                        long lastMetricsUploadMs = cursor2.getLong(0);
                        globalLogState = new GlobalLogState(lastMetricsUploadMs, now);
                        // The cursor is closed on both the success and the failure path before the
                        // transaction ends.
                        cursor2.close();
                        db2.setTransactionSuccessful();
                    } catch (Throwable th) {
                        cursor2.close();
                        throw th;
                    }
                } finally {
                    db2.endTransaction();
                }
                authStepHandler.target = globalLogState;
                int i2 = LogStats.FIELD_NUMBER;
                PermissionChecker pageStatsBuilder = new PermissionChecker(26);
                long pageCount = s.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // Store size in bytes is page_count × page_size. For example, 1000 pages × 4096
                // bytes = 4,096,000.
                long size = pageCount * s.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                // The reported limit comes from EventStoreConfig.DEFAULT.
                long maxSize = EventStoreConfig.DEFAULT.maxStorageSize;
                pageStatsBuilder.payload = new PageStats(size, maxSize);
                authStepHandler.owner = new LogStats((PageStats) pageStatsBuilder.payload);
                authStepHandler.holder = (String) s.uuidSupplier.get();
                // The snapshot takes the values just placed on authStepHandler, with the group
                // list wrapped so it cannot be modified.
                return new LogSnapshot((GlobalLogState) authStepHandler.target, Collections.unmodifiableList((List) authStepHandler.extra), (LogStats) authStepHandler.owner, (String) authStepHandler.holder);
            }
            default: {
                SQLiteEventStore s = (SQLiteEventStore) target;
                EventInternal event = (EventInternal) first;
                TransportContext transportContext = (TransportContext) second;
                SQLiteDatabase db = (SQLiteDatabase) input;
                long pageCount = s.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long size = pageCount * s.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();
                EventStoreConfig eventStoreConfig = s.config;
                long maxSize = eventStoreConfig.maxStorageSize;
                DropReason dropReason = DropReason.CACHE_FULL;
                String transportName = event.transportName;
                // Once the store has reached maxStorageSize, the event is not written. One
                // CACHE_FULL drop is recorded for its transport, and -1 is returned instead of a
                // row id.
                if (size >= maxSize) {
                    s.runInTransaction(new EventDropped(transportName, dropReason, 1L));
                    return -1L;
                }
                // An existing transport context row is reused. Otherwise a new row is inserted
                // with next_request_ms 0.
                Long contextId = SQLiteEventStore.findContextId(db, transportContext);
                long contextId2;
                if (contextId != null) {
                    contextId2 = contextId;
                } else {
                    ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", transportContext.backendName);
                    contextValues.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.priority)));
                    contextValues.put("next_request_ms", 0);
                    byte[] extras = transportContext.extras;
                    if (extras != null) {
                        // Extras are stored as Base64 text. The column is left unset when there
                        // are none.
                        contextValues.put("extras", Base64.encodeToString(extras, 0));
                    }
                    contextId2 = db.insert("transport_contexts", null, contextValues);
                }
                EventPayload payload = event.payload;
                byte[] bytes = payload.bytes;
                int i = eventStoreConfig.payloadChunkSize;
                // A payload of exactly payloadChunkSize bytes, or an empty one, is stored inline.
                boolean withinChunkSize = bytes.length <= i;
                ContentValues eventValues = new ContentValues();
                eventValues.put("context_id", contextId2);
                eventValues.put("transport_name", transportName);
                eventValues.put("timestamp_ms", Long.valueOf(event.timestampMs));
                eventValues.put("uptime_ms", Long.valueOf(event.uptimeMs));
                eventValues.put("payload_encoding", payload.encoding.name);
                eventValues.put("code", event.code);
                eventValues.put("num_attempts", 0);
                eventValues.put("inline", Boolean.valueOf(withinChunkSize));
                // Chunked events keep an empty inline payload. Their bytes live only in
                // event_payloads.
                eventValues.put("payload", withinChunkSize ? bytes : new byte[0]);
                long eventId = db.insert("events", null, eventValues);
                if (!withinChunkSize) {
                    // Example: 10 bytes with a chunk size of 4 gives ceil(2.5) = 3 chunks,
                    // covering [0,4), [4,8) and [8,10), with sequence_num 1, 2 and 3.
                    int chunkCount = (int) Math.ceil((bytes.length / (double) i));
                    for (int n = 1; n <= chunkCount; n++) {
                        byte[] chunk = Arrays.copyOfRange(bytes, (n - 1) * i, Math.min(i * n, bytes.length));
                        ContentValues chunkValues = new ContentValues();
                        chunkValues.put("event_id", eventId);
                        chunkValues.put("sequence_num", n);
                        chunkValues.put("bytes", chunk);
                        db.insert("event_payloads", null, chunkValues);
                    }
                }
                // Each metadata entry becomes one event_metadata row keyed by the new event id.
                for (Map.Entry metaEntry : (java.util.Set<Map.Entry>) Collections.unmodifiableMap(event.metadata).entrySet()) {
                    ContentValues metaValues = new ContentValues();
                    metaValues.put("event_id", eventId);
                    metaValues.put("name", (String) metaEntry.getKey());
                    metaValues.put("value", (String) metaEntry.getValue());
                    db.insert("event_metadata", null, metaValues);
                }
                return eventId;
            }
        }
    }

    @Override
    public final void onResult(boolean success) {
        // On success, a pending warning text is shown first and the flow finishes later through
        // the dialog's callback. On failure, the step is started again with the same args and tag.
        BindStepController c = (BindStepController) target;
        Bundle args = (Bundle) first;
        String tag = (String) second;
        if (success) {
            c.getClass();
            String warningText = DocumentActionHelper.getUsedWarningText();
            if (!TextUtils.isEmpty(warningText)) {
                DialogHelper.showAlertDialog(c.fragment.getActivity(), warningText, null, new DismissCallback(c, 1));
            } else {
                c.finishFlow();
            }
        } else {
            c.startStep(args, tag);
        }
    }

    @Override
    public final Object execute() {
        // Stores the event through the default apply branch inside a transaction, then schedules
        // the context.
        TransportBackend backend = (TransportBackend) target;
        TransportContext transportContext = (TransportContext) first;
        EventInternal event = (EventInternal) second;
        SQLiteEventStore sqliteEventStore = (SQLiteEventStore) backend.dispatcher;
        sqliteEventStore.getClass();
        Object[] objArr = {transportContext.priority, event.transportName, transportContext.backendName};
        if (Log.isLoggable(CustomFieldParser.tagFor("SQLiteEventStore"), 3)) {
            String.format("Storing event with priority=%s, name=%s for destination %s", objArr);
        }
        ((Long) sqliteEventStore.runInTransaction(new ElbeTorCallback(sqliteEventStore, event, transportContext, 9))).longValue();
        ((EventSink) backend.storage).schedule(transportContext, 1, false);
        return null;
    }

    @Override
    public final void onConfirmDialogResult(Bundle args, boolean result) {
        switch (mode) {
            // Modes 2 and 3 pass the dialog result straight to the form handlers. All other modes
            // act on a banner.
            case 2:
                InvoiceActionsHandler.continueAfterConfirm((InvoiceActionsHandler) target, (String) first, (ContractorsGroup) second, args, result);
                return;
            case 3:
                PaymentOrderActionsHandler.onSaveContractorConfirmed((PaymentOrderActionsHandler) target, (String) first, (ContractorsGroup) second, args, result);
                return;
            default:
                BannerController bannerController = (BannerController) target;
                Banner banner = (Banner) first;
                String requestId = (String) second;
                // The banner is hidden only on confirmation. Rotation resumes either way.
                if (result) {
                    bannerController.getClass();
                    bannerController.hideBanner(banner, requestId, args.getString("Text"));
                }
                bannerController.running = false;
                bannerController.scheduleRotation();
                return;
        }
    }

    @Override
    public final void onOperatorTypingStateChanged(boolean isTyping) {
        ChatFragment chatFragment = (ChatFragment) target;
        View view = (View) first;
        TextView textView = (TextView) second;
        int i = ChatFragment.REQUEST_CODE;
        chatFragment.getClass();
        ImageView imageTyping = (ImageView) view.findViewById(ViewIds.image_typing);
        // The background is set before being read back, so the cast below relies on
        // typing_animation being an animation drawable.
        imageTyping.setBackgroundResource(Drawables.typing_animation);
        AnimationDrawable frameAnimation = (AnimationDrawable) imageTyping.getBackground();
        Operator currentOperator = chatFragment.chatSession.getStream().getCurrentOperator();
        // With no current operator, the localized noOperator text is shown. This name is used only
        // when typing stops.
        String operatorName = currentOperator == null ? ResourceStrings.getString(chatFragment.getContext(), ResourceIds.noOperator) : currentOperator.getName();
        if (isTyping) {
            textView.setText(ResourceStrings.getString(chatFragment.getContext(), ResourceIds.operatorTyping));
            textView.setTextColor(view.getResources().getColor(ColorRes.chat_text_color_when_typing));
            imageTyping.setVisibility(View.VISIBLE);
            frameAnimation.start();
        } else {
            textView.setText(operatorName);
            textView.setTextColor(view.getResources().getColor(ColorRes.white));
            imageTyping.setVisibility(View.GONE);
            frameAnimation.stop();
        }
    }
}
