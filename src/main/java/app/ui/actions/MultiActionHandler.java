package app.ui.actions;

import access.AccessRights;

import adapters.CorpCardsAdapter;
import adapters.FilingAdapter;
import adapters.FreeDocumentsAdapter;
import adapters.InvoicesAdapter;
import adapters.OneTimeServiceTypesAdapter;
import adapters.OneTimeServicesAdapter;
import adapters.ReferencePetitionsAdapter;
import adapters.ReferenceTypesAdapter;
import app.ui.list.RestrictionsAdapter;

import agent.UserAgentPublisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.list.ItemBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import builders.MetricsBuilder;

import bundles.BundleFactory;

import callbacks.StatementCallback;

import checks.Preconditions;

import clock.Clock;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.activities.OneTimeServiceFormActivity;
import com.valritix.mbcphone.activities.ReferencePetitionFormActivity;
import com.valritix.mbcphone.activities.ServicePetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.ActionListener;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardOperation;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.FilingItem;
import com.valritix.mbcphone.structures.FreeDocumentFromBank;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.structures.RestrictionItem;
import com.valritix.mbcphone.structures.SalePoint;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.widget.action.ActionFormController;
import com.valritix.mbcphone.widget.action.ETokenActionFixPresenter;
import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;
import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.action.model.CompositeAction;
import com.valritix.mbcphone.widget.presenter.CurConversionsListPresenter;
import com.valritix.mbcphone.widget.presenter.CurTransfersListPresenter;
import com.valritix.mbcphone.widget.presenter.FreeDocumentsListPresenter;
import com.valritix.mbcphone.widget.presenter.InvoicesListPresenter;
import com.valritix.mbcphone.widget.presenter.OneTimeServiceListPresenter;
import com.valritix.mbcphone.widget.presenter.PaymentsListPresenter;
import com.valritix.mbcphone.widget.presenter.ReferencePetitionsListPresenter;
import com.valritix.mbcphone.widget.presenter.SbpQRCodesListPresenter;

import common.AccessChecks;
import common.CurrentCustomer;
import common.ScenarioFactory;

import confirmation.CodeInputView;
import confirmation.CodeView;
import confirmation.PresenterTask;
import app.action.SmsState;
import app.action.TokenState;

import controllers.NavigationController;

import com.google.firebase.FirebaseApp;

import database.DatabaseHelper;

import editors.ContractorEditor;
import editors.EditorScreen;

import encoding.Encoding;

import forms.FormLauncher;

import handlers.DroppedEventsHandler;

import heartbeat.HeartBeatConsumer;
import heartbeat.HeartBeatController;

import helpers.ServiceNavigator;
import helpers.UiHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;

import listeners.SelectionListener;

import messaging.IntentHandler;
import messaging.IntentRequest;
import messaging.WakefulIntents;

import metrics.ClientMetrics;

import app.model2.BankData;
import model.LinkItem;
import app.model2.FeatureScreen;
import model.MultiAction;
import app.model2.ServiceItem;
import model.ServiceTarget;

import app.auth.ui.MenuSection;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

import payments.PaymentEvent;
import payments.PaymentListener;

import persistence.CleanupFunction;
import persistence.ClearFunction;
import persistence.EventStore;
import persistence.HealthMetricsStore;
import persistence.MetadataEntry;
import persistence.SQLiteEventStore;
import persistence.StoreFunction;

import platform.SystemActions;

import presenters.ClosingPresenter;
import app.ui.screens.CorpCardOperationFragment;
import app.ui.screens.CorpCardsDictionaryFragment;
import app.ui.screens.BaseListPresenter;
import presenters.ExchangeAccountsPresenter;
import presenters.FilingPresenter;
import presenters.ListPresenter;
import app.ui.screens.LoadState;
import presenters.RestrictionsPresenter;
import presenters.RevokeDocumentsPresenter;
import presenters.SalePointsPresenter;
import presenters.SbpOperationsPresenter;
import presenters.ServicesPresenter;
import presenters.StatementsPresenter;
import presenters.TypeListPresenter;

import queries.StoreQuery;

import res.Ids;
import app.resources.ResourceIds;

import ru.mellelor.android.sdk.MessageStream;
import ru.mellelor.android.sdk.MessageTracker;
import ru.mellelor.android.sdk.impl.MessageStreamImpl;
import ru.mellelor.android.sdk.impl.backend.DefaultCallback;
import ru.mellelor.android.sdk.impl.items.responses.DefaultResponse;
import ru.mellelor.android.sdk.impl.items.responses.LocationSettingsResponse;
import ru.mellelor.android.sdk.impl.v_2;

import scenario.ActionType;
import scenario.ScenarioMode;
import scenario.ScenarioSource;
import scenario.StepKind;

import scheduling.Uploader;
import scheduling.WorkInitializer;
import scheduling.WorkScheduler;

import dialog.DialogResultListener;
import screens.ListScreen;
import screens.NavigationHost;
import screens.ReloadableScreen;

import selection.DocumentSelection;
import selection.PaymentSelection;

import sheets.CorpCardOperationSheet;
import sheets.SalePointSheet;

import support.TextResources;
import support.ValueConsumer;

import sync.CriticalSection;

import com.google.android.gms.tasks.OnCompleteListener;
import tasks.Continuation;
import tasks.TaskExecutionException;
import tasks.TaskImpl;

import tech.brisavik.sdk.core.m3_2;

import transport.TextHelper;
import transport.TransportContext;

/**
 * One class serves many callback interfaces; kind selects the behaviour and target holds the
 * object it acts on, so kind and target must be paired as each method's switch expects.
 */
public final class MultiActionHandler implements MemoryInfo, DialogResultListener, ActionListener,
        ActivityResultCallback, ValueConsumer, CriticalSection, StoreFunction, Continuation, OnCompleteListener,
        EventListener.Factory, MessageTracker.GetMessagesCallback, DefaultCallback, m3_2,
        app.attachment.upload.ItemClickListener {
    /**
     * Values are only meaningful per interface method: the same number selects different branches
     * in onItemClick, execute, onDialogResult and the other switches.
     */
    public final int kind;
    /**
     * Cast to a concrete type inside each branch; a target whose type does not match the kind
     * fails with ClassCastException at the cast.
     */
    public final Object target;

    public MultiActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Kinds 8 to 26 pick a list presenter; any other kind falls to the default branch, which
        // treats target as a StatementsPresenter.
        switch (this.kind) {
            case 8:
                {
                    CorpCardOperationFragment presenter = (CorpCardOperationFragment) this.target;
                    FragmentActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment).getActivity();
                    // A detached fragment returns a null activity, and a stale position may no
                    // longer exist in the adapter; both cases make the click a no-op.
                    if (activity != null && presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof CorpCardOperation) {
                            CorpCardOperation operation = (CorpCardOperation) item;
                            Bundle bundle = new Bundle(2);
                            bundle.putString("CORP_CARD_ID", presenter.cardId);
                            bundle.putParcelable("CorpCardOperation", operation);
                            CorpCardOperationSheet sheet = new CorpCardOperationSheet();
                            sheet.setArguments(bundle);
                            sheet.show(activity.getSupportFragmentManager(), CorpCardOperationSheet.TAG);
                        }
                    }
                    return;
                }
            case 9:
                {
                    BaseListPresenter presenter = (CorpCardsDictionaryFragment) this.target;
                    Context activity = ((Fragment) presenter.fragment).getActivity();
                    if (activity != null && presenter.adapter.hasItem(position)) {
                        CorpCard card = (CorpCard) ((CorpCardsAdapter) presenter.adapter).getItem(position);
                        DatabaseHelper helper = MBSClient.instance.database;
                        // Deleting all rows first leaves the CorpCard table holding exactly the
                        // one tapped card, and the transaction keeps the delete and insert
                        // together.
                        helper.db.beginTransaction();
                        try {
                            helper.delete("CorpCard", null, null);
                            helper.insert("CorpCard", "ID", card.toItemData());
                            helper.db.setTransactionSuccessful();
                        } catch (Exception e) {} finally {
                            helper.db.endTransaction();
                        }
                        Intent intent = new Intent(activity, ContainerActivity.class);
                        intent.putExtra("TARGET_FRAGMENT", MenuSection.CORP_CARD);
                        intent.putExtra("CORP_CARD_ID", card.bankRecordId);
                        activity.startActivity(intent);
                    }
                    return;
                }
            case 10:
                {
                    CurConversionsListPresenter presenter = (CurConversionsListPresenter) this.target;
                    Object item = presenter.adapter.getItem(position);
                    if (item instanceof CurConversion) {
                        BaseDictionaryData data = (CurConversion) item;
                        // FOR_REVOKE means this list was opened to pick a document to cancel, so
                        // the pick is returned to the caller with result code -1 (RESULT_OK) and
                        // the screen closes, instead of opening the form.
                        boolean forRevoke = "FOR_REVOKE".equals((String) presenter.filter.purpose);
                        Fragment fragment = presenter.fragment;
                        if (forRevoke) {
                            Intent intent = new Intent();
                            intent.putExtra("CancelDocument", data);
                            // The activity is not checked for null here, unlike the other
                            // branches, so a click after detach would fail.
                            fragment.getActivity().setResult(-1, intent);
                            fragment.getActivity().finish();
                        } else {
                            Bundle bundle = new Bundle(3);
                            bundle.putString("BankRecordID", data.bankRecordId);
                            bundle.putString("DocumentType", "OnlineCurConv");
                            bundle.putString("ActionID", "VIEW");
                            FormLauncher.openDocument((AppCompatActivity) fragment.getActivity(), bundle, "OnlineCurConv");
                        }
                    }
                    return;
                }
            case 11:
                {
                    CurTransfersListPresenter presenter = (CurTransfersListPresenter) this.target;
                    if (presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof CurTransfer) {
                            BaseDictionaryData data = (CurTransfer) item;
                            AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.screen)
                                    .getActivity();
                            if (activity != null) {
                                if ("FOR_REVOKE".equals((String) presenter.filter.mode)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("CancelDocument", data);
                                    activity.setResult(-1, intent);
                                    activity.finish();
                                } else {
                                    Bundle bundle = new Bundle(3);
                                    bundle.putString("BankRecordID", data.bankRecordId);
                                    bundle.putString("DocumentType", "CurTransfer");
                                    bundle.putString("ActionID", "VIEW");
                                    FormLauncher.openDocument(activity, bundle, "CurTransfer");
                                }
                            }
                        }
                    }
                    return;
                }
            case 12:
                {
                    ExchangeAccountsPresenter presenter = (ExchangeAccountsPresenter) this.target;
                    if (presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof ExchangeAccount) {
                            ExchangeAccount account = (ExchangeAccount) item;
                            if (presenter.listener != null) {
                                Bundle bundle = new Bundle();
                                // The fragment arguments are copied first so the listener receives
                                // the original request keys plus the chosen item under
                                // DictionaryItemData.
                                bundle.putAll(presenter.fragment.getArguments());
                                bundle.putParcelable("DictionaryItemData", account.toItemData());
                                presenter.listener.onResult(bundle);
                            }
                        }
                    }
                    return;
                }
            case 13:
                {
                    FilingPresenter presenter = (FilingPresenter) this.target;
                    FragmentActivity activity = ((Fragment) presenter.screen).getActivity();
                    if (activity != null && presenter.adapter.hasItem(position)) {
                        FilingItem item = (FilingItem) ((FilingAdapter) presenter.adapter).getItem(position);
                        Bundle bundle = new Bundle(1);
                        bundle.putParcelable("DATA", item);
                        FormLauncher.openDocument((AppCompatActivity) activity, bundle, presenter.config.documentType);
                    }
                    return;
                }
            case 14:
                {
                    FreeDocumentsListPresenter presenter = (FreeDocumentsListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.screen;
                    if (fragment.getActivity() != null && presenter.adapter.hasItem(position)) {
                        BaseDocument document = (BaseDocument) ((FreeDocumentsAdapter) presenter.adapter).getItem(position);
                        DocumentSelection selection = presenter.selection;
                        // While selection mode is active a tap toggles selection rather than
                        // opening the document; the adapter row is redrawn afterwards to show the
                        // new state.
                        if (selection.enabled && selection.active) {
                            if (selection.isSelectable(document)) {
                                HashSet selectedIds = selection.selectedIds;
                                if (selectedIds.contains(document.bankRecordId)) {
                                    selectedIds.remove(document.bankRecordId);
                                    // Removing any id means the list can no longer be fully
                                    // selected, so the select-all flag is cleared.
                                    selection.allSelected = false;
                                    SelectionListener listener = selection.listener;
                                    if (listener != null) {
                                        listener.onSelectionChanged(selectedIds.size(), true);
                                    }
                                } else {
                                    HashSet ids = selection.selectedIds;
                                    ids.add(document.bankRecordId);
                                    SelectionListener listener = selection.listener;
                                    if (listener != null) {
                                        listener.onSelectionChanged(ids.size(), true);
                                    }
                                }
                                presenter.adapter.refreshItem(position);
                            }
                        } else {
                            Intent intent = new Intent(fragment.getActivity(), FreeDocumentFormActivity.class);
                            // An unread document from the bank is marked read locally before
                            // opening; Position and DOCUMENT_WAS_READ let the form's result refer
                            // back to that row.
                            if ("FreeDocFromBank".equals(document.getDocumentType()) && !((FreeDocumentFromBank) document).isRead()) {
                                presenter.setItemRead(position, true);
                                intent.putExtra("Position", position);
                                intent.putExtra("DOCUMENT_WAS_READ", false);
                            }
                            intent.putExtra("FreeDocType", presenter.params.freeDocType);
                            intent.putExtra("ActionID", "VIEW");
                            intent.putExtra("BankRecordID", document.bankRecordId);
                            // The presenter's launcher is used so the form's result comes back to
                            // the presenter.
                            presenter.formLauncher.launch(intent);
                        }
                    }
                    return;
                }
            case 15:
                {
                    ListPresenter presenter = (InvoicesListPresenter) this.target;
                    FragmentActivity activity = ((Fragment) presenter.screen).getActivity();
                    if (activity != null && presenter.adapter.hasItem(position)) {
                        Invoice invoice = (Invoice) ((InvoicesAdapter) presenter.adapter).getItem(position);
                        Bundle bundle = new Bundle(3);
                        bundle.putString("BankRecordID", invoice.bankRecordId);
                        bundle.putString("DocumentType", invoice.getDocumentType());
                        bundle.putString("ActionID", "VIEW");
                        FormLauncher.openDocument((AppCompatActivity) activity, bundle, invoice.getDocumentType());
                    }
                    return;
                }
            case 16:
                {
                    ListPresenter presenter = (RevokeDocumentsPresenter) this.target;
                    Activity activity = ((Fragment) presenter.screen).getActivity();
                    if (activity != null && presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof BaseDocument) {
                            Intent intent = new Intent();
                            intent.putExtra("CancelDocument", (BaseDocument) item);
                            activity.setResult(-1, intent);
                            activity.finish();
                        }
                    }
                    return;
                }
            case 17:
                {
                    ListPresenter presenter = (OneTimeServiceListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.screen;
                    // The activity is fetched twice; the inner null check repeats the outer one on
                    // the same fragment.
                    if (fragment.getActivity() != null) {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.hasItem(position)) {
                            BaseDictionaryData data = ((OneTimeServicesAdapter) presenter.adapter).getItem(position);
                            if (data != null) {
                                Bundle bundle = app.util.DialogArgs.create(2, "ActionID", "VIEW");
                                bundle.putString("BankRecordID", data.bankRecordId);
                                FormLauncher.openDocument((AppCompatActivity) activity, bundle, "OneTimeService");
                            }
                        }
                    }
                    return;
                }
            case 18:
                {
                    ListPresenter presenter = (TypeListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.screen;
                    if (fragment.getActivity() != null) {
                        Context activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.hasItem(position)) {
                            OneTimeServiceType type = (OneTimeServiceType) ((OneTimeServiceTypesAdapter) presenter.adapter).getItem(position);
                            Intent intent = new Intent(activity, OneTimeServiceFormActivity.class);
                            intent.putExtra("ActionID", "NEW");
                            intent.putExtra("ONE_TIME_SERVICE_TYPE_ID", type.id);
                            intent.putExtra("ONE_TIME_SERVICE_TYPE_NAME", type.name);
                            intent.putExtra("BranchBankRecordId",
                                    fragment.getActivity().getIntent().getStringExtra("BranchBankRecordId"));
                            activity.startActivity(intent);
                        }
                    }
                    return;
                }
            case 19:
                {
                    PaymentsListPresenter presenter = (PaymentsListPresenter) this.target;
                    if (presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof PaymentOrder) {
                            PaymentSelection selection = presenter.selection;
                            if (selection.enabled && selection.active) {
                                PaymentOrder order = (PaymentOrder) item;
                                if (selection.isSelectable(order)) {
                                    HashSet selectedIds = selection.selectedIds;
                                    if (selectedIds.contains(order.bankRecordId)) {
                                        HashMap groups = selection.groups;
                                        // Deselection only happens while groups is non-empty; with
                                        // no groups a tap on a selected payment changes nothing
                                        // but the row refresh.
                                        if (groups.size() != 0) {
                                            selectedIds.remove(order.bankRecordId);
                                            HashSet pendingIds = selection.pendingIds;
                                            pendingIds.remove(order.bankRecordId);
                                            Set set = (Set) groups.get(order.groupKey);
                                            // Selected payments are also tracked per groupKey; the
                                            // set is assumed present for a selected id, otherwise
                                            // this throws NullPointerException.
                                            set.remove(order.bankRecordId);
                                            if (set.size() == 0) {
                                                // An emptied group is dropped so groups.size()
                                                // reflects only groups that still hold selected
                                                // payments. The key is boxed as Integer to match how
                                                // the group was looked up.
                                                groups.remove(Integer.valueOf(order.groupKey));
                                            }
                                            selection.allSelected = false;
                                            SelectionListener listener = selection.listener;
                                            if (listener != null) {
                                                // The second argument reports whether any selected
                                                // payments are still pending.
                                                listener.onSelectionChanged(selectedIds.size(), pendingIds.size() > 0);
                                            }
                                        }
                                    } else {
                                        selection.select(order);
                                    }
                                    presenter.adapter.refreshItem(position);
                                }
                            } else {
                                PaymentOrder order = (PaymentOrder) item;
                                Activity activity = ((Fragment) presenter.screen).getActivity();
                                if (activity != null) {
                                    if ("FOR_REVOKE".equals(presenter.params.mode)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("CancelDocument", order);
                                        activity.setResult(-1, intent);
                                        activity.finish();
                                    } else {
                                        Bundle bundle = BundleFactory.of("ActionID", "VIEW");
                                        bundle.putString("BankRecordID", order.bankRecordId);
                                        // PaymentType and PayerAccount travel with the id so the
                                        // form opens with the matching payment layout and account.
                                        bundle.putInt("PaymentType", order.paymentType);
                                        bundle.putString("PayerAccount", order.payerAccount);
                                        FormLauncher.openDocument((AppCompatActivity) activity, bundle, "PaymentOrder");
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            case 20:
                {
                    ListPresenter presenter = (ReferencePetitionsListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.screen;
                    if (fragment.getActivity() != null) {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.hasItem(position)) {
                            BaseDictionaryData data = ((ReferencePetitionsAdapter) presenter.adapter).getItem(position);
                            Bundle bundle = app.util.DialogArgs.create(2, "ActionID", "VIEW");
                            bundle.putString("BankRecordID", data.bankRecordId);
                            FormLauncher.openDocument((AppCompatActivity) activity, bundle, "ReferenceRequest");
                        }
                    }
                    return;
                }
            case 21:
                {
                    ListPresenter presenter = (TypeListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.screen;
                    if (fragment.getActivity() != null) {
                        Context activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.hasItem(position)) {
                            ReferenceParams params = (ReferenceParams) ((ReferenceTypesAdapter) presenter.adapter).getItem(position);
                            Intent intent = new Intent(activity, ReferencePetitionFormActivity.class);
                            intent.putExtra("ActionID", "NEW");
                            intent.putExtra("REFERENCE_TYPE_ID", params.id);
                            activity.startActivity(intent);
                        }
                    }
                    return;
                }
            case 22:
                {
                    RestrictionsPresenter presenter = (RestrictionsPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.screen;
                    if (fragment.getActivity() != null) {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.hasItem(position)) {
                            RestrictionItem item = (RestrictionItem) ((RestrictionsAdapter) presenter.adapter).getItem(position);
                            Bundle bundle = new Bundle(1);
                            bundle.putParcelable("DATA", item);
                            FormLauncher.openDocument((AppCompatActivity) activity, bundle, presenter.config.documentType);
                        }
                    }
                    return;
                }
            case 23:
                {
                    ListPresenter presenter = (SbpOperationsPresenter) this.target;
                    if (presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof SbpOperation) {
                            String operationId = ((SbpOperation) item).operationId;
                            // The worker class name doubles as the task tag; it is set on the
                            // refresh layout so the running load can be matched to this presenter.
                            String tag = TextHelper.toText(new StringBuilder("com.valritix.mbcphone.threads.worker.SbpOperationDataWorker."));
                            Bundle bundle = new Bundle();
                            bundle.putString("CustomerBankRecordId", CurrentCustomer.getId());
                            bundle.putString("OperationID", operationId);
                            // The tag and presenter are attached and the loading state is shown
                            // before the task starts, so a fast result finds them in place.
                            presenter.refreshLayout.setTag(tag);
                            presenter.refreshLayout.setTag(Ids.PresenterObjectTag, presenter);
                            presenter.refreshLayout.setRefreshing(true);
                            presenter.setLoadState(LoadState.LOADING);
                            MBSClient.instance.pushController.startTask(presenter.screen, tag, presenter.loaderCallbacks, 202, bundle);
                        }
                    }
                    return;
                }
            case 24:
                {
                    ListPresenter presenter = (SbpQRCodesListPresenter) this.target;
                    if (presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof CreateQRCodePetition) {
                            CreateQRCodePetition petition = (CreateQRCodePetition) item;
                            AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.screen)
                                    .getActivity();
                            if (activity != null) {
                                Bundle bundle = new Bundle(3);
                                bundle.putString("BankRecordID", petition.bankRecordId);
                                bundle.putString("ActionID", "VIEW");
                                bundle.putBoolean("IS_QR_CODE_MODE", true);
                                String qrcType = petition.getField("QrcType");
                                FormLauncher.openDocument(activity, bundle,
                                        !"04".equals(qrcType) && !"03".equals(qrcType) ? "SystemFastPayQR" : "SystemFastPayB2BQR");
                            }
                        }
                    }
                    return;
                }
            case 25:
                {
                    SalePointsPresenter presenter = (SalePointsPresenter) this.target;
                    if (presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof SalePoint) {
                            SalePoint point = (SalePoint) item;
                            AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.screen)
                                    .getActivity();
                            if (activity != null) {
                                Bundle bundle = new Bundle(1);
                                bundle.putParcelable("DictionaryItemData", point);
                                String tag = SalePointSheet.TAG;
                                // Any sheet already shown under the same tag is removed first so
                                // repeated taps never stack two sheets.
                                UiHelper.removeFragment(activity, tag);
                                SalePointSheet sheet = new SalePointSheet();
                                sheet.owner = presenter;
                                sheet.setArguments(bundle);
                                sheet.show(activity.getSupportFragmentManager(), tag);
                            }
                        }
                    }
                    return;
                }
            case 26:
                {
                    ListPresenter presenter = (ServicesPresenter) this.target;
                    AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.screen).getActivity();
                    if (presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof LinkItem) {
                            SystemActions.openLink(activity, ((LinkItem) item).url);
                        } else if (item instanceof ServiceItem) {
                            ServiceItem serviceItem = (ServiceItem) item;
                            // useAlternate selects which service code is resolved; an unknown code
                            // yields null and the tap does nothing.
                            ServiceTarget serviceTarget = ServiceNavigator.resolve(serviceItem.useAlternate ? serviceItem.service.alternateCode : serviceItem.service.code);
                            if (serviceTarget != null) {
                                String customerId = CurrentCustomer.getId();
                                String branchId = serviceItem.branchId;
                                BankData store = MBSClient.instance.pushController.bankData;
                                AccessRights rights = AccessRights.getInstance();
                                boolean allowed = AccessRights.getInstance().canUseBranch(customerId, branchId);
                                // Account kinds 0 and 5 are the ones that count as having accounts
                                // for targets that require them.
                                boolean hasAccounts = !store.getAvailableRurAccounts(customerId, new int[]{0, 5}).isEmpty();
                                int targetIndex = serviceTarget.ordinal();
                                int messageRes;
                                // Access check for the chosen target: "permitted" opens it, "unavailable" reports it
                                report: {
                                    unavailable: {
                                        permitted: {
                                            needsAccounts: {
                                                // The switch is on the ordinal of ServiceTarget, so
                                                // reordering that enum changes which rule applies to
                                                // which target.
                                                switch (targetIndex) {
                                                    case 0:
                                                        {
                                                            // Modules are loaded before each registry query so
                                                            // the lookup sees current data.
                                                            rights.loadModules();
                                                            boolean toBank = ((app.bank.SessionService) rights.moduleRegistry)
                                                                    .N(customerId, branchId, FeatureScreen.FREE_DOC_TO_BANK);
                                                            rights.loadModules();
                                                            boolean fromBank = ((app.bank.SessionService) rights.moduleRegistry)
                                                                    .N(customerId, branchId, FeatureScreen.FREE_DOC_FROM_BANK);
                                                            // Free documents are available when the branch is
                                                            // usable and either direction of document exchange
                                                            // is enabled.
                                                            if (allowed && (toBank || fromBank)) {
                                                                break permitted;
                                                            }
                                                            break unavailable;
                                                        }
                                                    case 2:
                                                        break needsAccounts;
                                                    case 3:
                                                        break;
                                                    case 4:
                                                        // ElbeTor must be available or already connected,
                                                        // the branch usable and its module enabled; failing
                                                        // any of these reports unavailable.
                                                        if (!MBSClient.instance.sessionService.isElbeTorEnabled() && !MBSClient.instance.sessionService.isMobileElbeTorEnabled() || !rights.canUseBranch(customerId, branchId)
                                                                || !((app.bank.SessionService) rights.moduleRegistry)
                                                                .N(customerId, branchId, FeatureScreen.PAY_CONTROL)) {
                                                            break unavailable;
                                                        }
                                                        break permitted;
                                                    case 23:
                                                        allowed = rights.hasServiceAccess(customerId, branchId);
                                                        break;
                                                    default:
                                                        // The nested switch holds the remaining ordinals;
                                                        // any ordinal listed in neither switch is always
                                                        // permitted.
                                                        switch (targetIndex) {
                                                            case 10:
                                                                if (!rights.hasDepositAccess(customerId, branchId) && !rights.hasCreditAccess(customerId, branchId)) {
                                                                    break unavailable;
                                                                }
                                                                break permitted;
                                                            case 11:
                                                                {
                                                                    boolean statements = rights.hasStatementAccess(customerId, branchId);
                                                                    int cards = rights.hasCards(customerId) && rights.hasCardAccess(customerId) ? 1 : 0;
                                                                    boolean accountAccess = AccessChecks.hasAccountAccess(rights, store, customerId);
                                                                    int salary = !rights.hasSalaryAccess(customerId, branchId) && !rights.hasAcquiringAccess(customerId, branchId) ? 0 : 1;
                                                                    boolean currency = rights.hasCurrencyAccess(customerId, branchId);
                                                                    boolean references = rights.hasReferenceAccess(customerId, branchId);
                                                                    rights.loadModules();
                                                                    int services = rights.canUseBranch(customerId, branchId)
                                                                            && ((app.bank.SessionService) rights.moduleRegistry)
                                                                            .N(customerId, branchId, FeatureScreen.SERVICE_MANAGEMENT) ? 1 : 0;
                                                                    boolean oneTimeServices = AccessRights.getInstance().hasOneTimeServiceAccess(customerId, branchId);
                                                                    boolean sbp = rights.hasSbpAccess(customerId);
                                                                    boolean contractors = rights.hasContractorAccess(customerId);
                                                                    boolean letters = rights.hasLetterAccess(customerId);
                                                                    // This target opens if the user has account access,
                                                                    // or if the branch is usable and at least one of the
                                                                    // listed services is granted. With no account access
                                                                    // and none of those services, it is unavailable.
                                                                    if (!accountAccess && (!allowed || services == 0 && !statements && cards == 0
                                                                            && salary == 0 && !currency && !references && !oneTimeServices && !sbp && !contractors
                                                                            && !letters)) {
                                                                        break unavailable;
                                                                    }
                                                                    break permitted;
                                                                }
                                                            case 12:
                                                                break needsAccounts;
                                                            case 13:
                                                                if (SystemActions.isModuleAvailable() && SystemActions.isModuleEnabled()) {
                                                                    break permitted;
                                                                }
                                                                break unavailable;
                                                            case 14:
                                                                allowed = rights.hasStatementAccess(customerId, branchId);
                                                                break;
                                                            case 15:
                                                                if (rights.hasCards(customerId) && rights.hasCardAccess(customerId)) {
                                                                    break permitted;
                                                                }
                                                                break unavailable;
                                                            case 16:
                                                                allowed = AccessChecks.hasAccountAccess(rights, store, customerId);
                                                                break;
                                                            case 17:
                                                                if (!rights.hasSalaryAccess(customerId, branchId) && !rights.hasAcquiringAccess(customerId, branchId)) {
                                                                    break unavailable;
                                                                }
                                                                break permitted;
                                                            case 18:
                                                                allowed = rights.hasCurrencyAccess(customerId, branchId);
                                                                break;
                                                            case 19:
                                                                allowed = rights.hasReferenceAccess(customerId, branchId);
                                                                break;
                                                            case 6:
                                                                allowed = rights.hasTariffAccess(customerId, branchId);
                                                                break;
                                                            case 21:
                                                                allowed = rights.hasOneTimeServiceAccess(customerId, branchId);
                                                                break;
                                                            case 22:
                                                                allowed = rights.hasPetitionAccess(customerId, branchId);
                                                                break;
                                                            default:
                                                                break permitted;
                                                        }
                                                        break;
                                                }
                                                // Cases that only reassign allowed are decided here
                                                // by that single flag.
                                                if (!allowed) {
                                                    break unavailable;
                                                }
                                                break permitted;
                                            }
                                            // Reached only through needsAccounts: both branch
                                            // access and at least one account of kinds 0 or 5 are
                                            // required.
                                            if (!allowed || !hasAccounts) {
                                                break unavailable;
                                            }
                                        }
                                        Intent intent;
                                        switch (serviceTarget) {
                                            case SERVICE_CONNECTION:
                                                {
                                                    String serviceId = serviceItem.service.petitionServiceId;
                                                    // An empty petition service id cannot build a form,
                                                    // so a load error message is shown instead.
                                                    if (!TextUtils.isEmpty(serviceId)) {
                                                        Intent petitionIntent = new Intent(activity,
                                                                ServicePetitionFormActivity.class);
                                                        petitionIntent.putExtra("BranchBankRecordId", serviceItem.branchId);
                                                        petitionIntent.putExtra("SERVICE_ID", serviceId);
                                                        petitionIntent.putExtra("ActionID", "NEW");
                                                        activity.startActivity(petitionIntent);
                                                        return;
                                                    }
                                                    messageRes = ResourceIds.errorLoadingFormData;
                                                    break report;
                                                }
                                            case SERVICES:
                                                // The services target resets the current form
                                                // through a broadcast instead of starting a screen.
                                                MBSClient.instance.localBroadcasts.sendBroadcast(new Intent("ResetFormToInitialState"));
                                                return;
                                            case TARIFFS:
                                                {
                                                    intent = new Intent(activity, ContainerActivity.class);
                                                    intent.putExtra("TARGET_FRAGMENT", MenuSection.TARIFFS);
                                                    intent.putExtra("BranchBankRecordId", serviceItem.branchId);
                                                    break;
                                                }
                                            case ONE_TIME_SERVICE:
                                                {
                                                    intent = new Intent(activity, ContainerActivity.class);
                                                    intent.putExtra("TARGET_FRAGMENT", MenuSection.ONE_TIME_SERVICE);
                                                    intent.putExtra("SERVICE_ID", serviceItem.service.id);
                                                    intent.putExtra("BranchBankRecordId", serviceItem.branchId);
                                                    intent.putExtra("Name", serviceItem.service.name);
                                                    break;
                                                }
                                            default:
                                                ServiceNavigator.open(activity, serviceTarget);
                                                return;
                                        }
                                        activity.startActivity(intent);
                                        return;
                                    }
                                    // Default message for all paths that end at break unavailable.
                                    messageRes = ResourceIds.functionalityUnavailableMessage;
                                }
                                UiHelper.showMessage(activity, TextResources.getString(activity, messageRes));
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    // Every unlisted kind lands here and is treated as a statements list click;
                    // the position is not checked with hasItem in this branch.
                    StatementsPresenter presenter = (StatementsPresenter) this.target;
                    ListScreen screen;
                    ListScreen current = screen = presenter.screen;
                    FragmentActivity activity = ((Fragment) screen).getActivity();
                    if (activity != null) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof StatementDoc) {
                            StatementDoc doc = (StatementDoc) item;
                            // The statement callback is given the list screen, which must also
                            // implement EditorScreen or the cast fails.
                            FormLauncher.openStatement((AppCompatActivity) activity, doc, presenter.params.format, new StatementCallback((EditorScreen) current, 1));
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public Object apply(Object value) {
        // Groups cursor rows by the id in column 0; each id maps to a set of name/value entries
        // from columns 1 and 2, so duplicate pairs for one id collapse into one entry.
        Map map = (Map) this.target;
        Cursor cursor = (Cursor) value;
        Encoding encoding = SQLiteEventStore.ENCODING;
        // The cursor is read to its end but not closed here.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            Set set = (Set) map.get(id);
            if (set == null) {
                set = new HashSet<>();
                map.put(id, set);
            }
            set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }

    @Override
    public Object build(ItemBinding container) {
        int kind = this.kind;
        Object target = this.target;
        // Kinds 0 and 1 hand back the target itself as the built value; any other kind treats
        // target as the key of the executor for a new HeartBeatController.
        switch (kind) {
            case 0:
            case 1:
                return target;
            default:
                {
                    QualifiedKey key = (QualifiedKey) target;
                    return new HeartBeatController((Context) container.a(Context.class), ((FirebaseApp) container.a(FirebaseApp.class)).getPersistenceKey(),
                            container.f(QualifiedKey.of(HeartBeatConsumer.class)), container.e(UserAgentPublisher.class), (Executor) container.d(key));
                }
        }
    }

    @Override
    public void c(PaymentEvent event) {
        ((PaymentListener) target).c(event);
    }

    @Override
    public EventListener create(Call call) {
        return Util.b((EventListener) target, call);
    }

    @Override
    public void onDialogResult(Bundle bundle) {
        int kind = this.kind;
        boolean waiting = false;
        // Each kind tells its presenter what to do when the dialog returns.
        switch (kind) {
            case 0:
                ((ActionFormController) this.target).setLoading(false);
                return;
            case 1:
                {
                    ETokenActionFixPresenter presenter = (ETokenActionFixPresenter) this.target;
                    int ordinal = presenter.state.ordinal();
                    // Ordinals 3 and 6 move the token flow back to code entry; ordinal 4 only
                    // refreshes the waiting indicator; other states ignore the result.
                    if (ordinal != 3) {
                        if (ordinal == 4) {
                            if (presenter.view != null) {
                                boolean ready = AccessChecks.isTokenReady();
                                ((CodeInputView) presenter.view).setWaiting(ready);
                            }
                            return;
                        }
                        if (ordinal != 6) {
                            return;
                        }
                    }
                    presenter.state = TokenState.ENTER_CODE;
                    // The code step is posted to the form container so it runs after the dialog
                    // finishes.
                    presenter.form.container.post(new PresenterTask(presenter, 2));
                    return;
                }
            case 2:
                {
                    SMSActionFixPresenter presenter = (SMSActionFixPresenter) this.target;
                    int ordinal = presenter.state.ordinal();
                    // Ordinals 4 and 8 return to code entry; ordinal 5 shows the waiting indicator
                    // and 6 hides it; other states ignore the result.
                    if (ordinal != 4) {
                        CodeView view;
                        if (ordinal == 5) {
                            view = presenter.view;
                            if (view == null) {
                                return;
                            }
                            waiting = true;
                            ((CodeInputView) view).setWaiting(waiting);
                            return;
                        }
                        if (ordinal == 6) {
                            view = presenter.view;
                            if (view == null) {
                                return;
                            }
                            ((CodeInputView) view).setWaiting(waiting);
                            return;
                        }
                        if (ordinal != 8) {
                            return;
                        }
                    }
                    presenter.state = SmsState.ENTER_CODE;
                    presenter.showCodeInput();
                    return;
                }
            case 3:
                ((NavigationHost) ((NavigationController) this.target).fragment.getActivity()).getNavigator().goBack();
                return;
            default:
                {
                    Activity activity = ((ClosingPresenter) this.target).activity;
                    if (activity != null) {
                        activity.finish();
                    }
                    return;
                }
        }
    }

    @Override
    public Object then(TaskImpl task) throws IOException {
        try {
            ((app.worker.WorkerController) target).getClass();
            Object result;
            synchronized (task.lock) {
                // Reading the result before completion is a programming error, so it fails fast
                // instead of returning null.
                Preconditions.checkState("Task is not yet complete", task.complete);
                if (task.canceled) {
                    throw new CancellationException("Task is already canceled.");
                }
                // An IOException from the task is rethrown unchanged; any other failure is wrapped
                // in TaskExecutionException.
                if (IOException.class.isInstance(task.exception)) {
                    throw (Throwable) IOException.class.cast(task.exception);
                }
                Exception exception = task.exception;
                if (exception != null) {
                    throw new TaskExecutionException(exception);
                }
                result = task.result;
            }
            BaseBundle bundle = (Bundle) result;
            // A null result bundle means the service did not answer.
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            // A registration id is returned as is, and an "unregistered" value is returned as the
            // result too; only when both are missing is the error key read.
            String string = bundle.getString("registration_id");
            if (string == null) {
                string = bundle.getString("unregistered");
                if (string == null) {
                    String error = bundle.getString("error");
                    // "RST" is reported as a reset of the instance id, any other error text is
                    // passed through, and no error at all counts as the service being unavailable.
                    if ("RST".equals(error)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    }
                    if (error != null) {
                        throw new IOException(error);
                    }
                    bundle.toString();
                    new Throwable();
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return string;
        } catch (Throwable thrown) {
            // Lets the checked IOException, and any other exception, escape through the method
            // signature.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object execute() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    SQLiteEventStore store = (SQLiteEventStore) (EventStore) target;
                    // Events older than the cutoff are removed; with a TTL of 7 days and a current
                    // time T, anything stored before T minus 7 days is deleted. The number of
                    // deleted rows is returned.
                    long cutoff = ((Clock) store.clock).getTime() - store.config.eventTtl;
                    return ((Integer) store.inTransaction(new CleanupFunction(store, cutoff))).intValue();
                }
            case 1:
                {
                    SQLiteEventStore store = (SQLiteEventStore) ((Uploader) target).eventStore;
                    store.getClass();
                    store.inTransaction(new ClearFunction(store, 0));
                    return null;
                }
            case 2:
                {
                    SQLiteEventStore store = (SQLiteEventStore) (HealthMetricsStore) target;
                    store.getClass();
                    int version = ClientMetrics.version;
                    MetricsBuilder builder = new MetricsBuilder(4);
                    HashMap map = new HashMap<>();
                    SQLiteDatabase database = store.getDatabase();
                    // The dropped-event counts are read inside a transaction so they form one
                    // consistent snapshot.
                    database.beginTransaction();
                    ClientMetrics metrics;
                    try {
                        metrics = (ClientMetrics) SQLiteEventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                new String[0]), new DroppedEventsHandler(store, map, builder, 8));
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return metrics;
                }
            default:
                {
                    WorkInitializer initializer = (WorkInitializer) target;
                    SQLiteEventStore store = (SQLiteEventStore) initializer.store;
                    store.getClass();
                    // Every transport context the query returns is scheduled again with attempt
                    // number 1 and no forced run.
                    for (TransportContext context : (Iterable<TransportContext>) store.inTransaction(new StoreQuery(7))) {
                        ((WorkScheduler) initializer.scheduler).schedule(context, 1, false);
                    }
                    return null;
                }
        }
    }

    @Override
    public void onComplete(TaskImpl task) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 8:
                // Releases the wake lock held for this intent once the task finishes, whatever its
                // outcome.
                WakefulIntents.complete((Intent) target);
                return;
            case 9:
                {
                    IntentRequest request = (IntentRequest) target;
                    int counter = IntentHandler.counter;
                    request.completion.setResult(null);
                    return;
                }
            default:
                {
                    ((ScheduledFuture) target).cancel(false);
                    return;
                }
        }
    }

    @Override
    public void accept(Object value) {
        app.ui.binding.PanelBinding request = (app.ui.binding.PanelBinding) this.target;
        MultiAction multiAction = (MultiAction) value;
        request.getClass();
        String actionCode = multiAction.code;
        String documentType = (String) request.z;
        Set selectedIds = (Set) request.y;
        Integer requestCode = ScenarioFactory.requestCode;
        LinkedList list;
        // Only the two fast-pay types build their steps here; all other types take the scenario
        // from ScenarioFactory.
        if (!"SystemFastPay".equals(documentType) && !"SystemFastPayBack".equals(documentType)) {
            list = ScenarioFactory.createSteps(documentType, actionCode, ScenarioSource.SELECTION);
        } else {
            list = new LinkedList<>();
            CompositeAction action;
            // SIGN_GET_PAM_SEND signs, with a confirmation step first when the type needs one,
            // then fetches the PAM data before sending. SEND goes straight to the send step, and
            // any other code throws.
            if ("SIGN_GET_PAM_SEND".equals(actionCode)) {
                if (ScenarioFactory.needsConfirmSign(documentType)) {
                    list.add(ScenarioFactory.step(ActionType.CONFIRM_SIGN));
                }
                list.add(ScenarioFactory.signStep(documentType, ScenarioSource.SELECTION));
                list.add(ScenarioFactory.pamStep());
                LinkedList steps = new LinkedList<>();
                steps.add(new CompositeAction.Step(StepKind.MAIN,
                        "com.valritix.mbcphone.threads.worker.SbpMultiPAMDataWorker.", 188));
                action = new CompositeAction(ActionType.SEND, steps);
            } else {
                if (!"SEND".equals(actionCode)) {
                    throw new IllegalArgumentException("Unsupported SBP multi-action: " + actionCode);
                }
                LinkedList steps = new LinkedList<>();
                steps.add(new CompositeAction.Step(StepKind.MAIN,
                        "com.valritix.mbcphone.threads.worker.SbpMultiPAMDataWorker.", 188));
                action = new CompositeAction(ActionType.SEND, steps);
            }
            list.add(action);
        }
        // The scenario records the selection source and the selected ids so it runs against the
        // list selection.
        ActionScenario scenario = new ActionScenario(documentType, actionCode, list);
        scenario.source = ScenarioSource.SELECTION;
        scenario.selectedIds = selectedIds;
        scenario.mode = ScenarioMode.LIST;
        ((ActivityResultLauncher) request.B).launch(scenario);
    }

    @Override
    public void onActivityResult(Object value) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 6:
                {
                    EditorScreen screen = (EditorScreen) target;
                    ActivityResult result = (ActivityResult) value;
                    // -1 is RESULT_OK; a cancelled picker leaves the group unchanged.
                    if (result.getResultCode() == -1) {
                        Intent data = result.getData();
                        if (data != null) {
                            ContractorsGroup group = (ContractorsGroup) data.getParcelableExtra("CONTRACTORS_GROUP");
                            if (group != null) {
                                ContractorEditor editor = (ContractorEditor) screen;
                                editor.setGroup(group);
                                // Marks the group as changed so the editor knows the group was
                                // edited.
                                editor.groupChanged = true;
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    ReloadableScreen screen = (ReloadableScreen) target;
                    ActivityResult result = (ActivityResult) value;
                    // Any successful result reloads the screen; the returned extras are not used.
                    int succeeded = result.getResultCode() == -1 ? 1 : 0;
                    if (screen != null && succeeded != 0) {
                        Intent data = result.getData();
                        if (data != null && data.getExtras() != null) {
                            data.getExtras();
                        } else {
                            new Bundle(1);
                        }
                        screen.reload();
                    }
                    return;
                }
        }
    }

    @Override
    public void onSuccess(Object response) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 13:
                MessageStreamImpl.c((MessageStreamImpl) target, (DefaultResponse) response);
                return;
            case 14:
                MessageStreamImpl.a((MessageStream.ChatStartedCallback) target, (DefaultResponse) response);
                return;
            default:
                MessageStreamImpl.b((MessageStream.RawLocationConfigCallback) target, (LocationSettingsResponse) response);
                return;
        }
    }

    @Override
    public void receive(List list) {
        v_2 history = (v_2) this.target;
        MessageTracker.GetMessagesCallback callback = history.g;
        // A null callback means no request is waiting, so the list is dropped.
        if (callback != null) {
            int limit = history.h;
            // The waiting callback and limit are cleared before delivery, so the list is delivered
            // to that callback once and a new request can be made while this one is handled.
            history.g = null;
            history.h = 0;
            new ru.mellelor.android.sdk.impl.u_2(history, limit, callback).receive(list);
            history.e = false;
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original exception is thrown as is; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
