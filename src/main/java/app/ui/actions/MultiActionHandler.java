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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import bundles.BundleFactory;

import callbacks.StatementCallback;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.activities.OneTimeServiceFormActivity;
import com.valritix.mbcphone.activities.ReferencePetitionFormActivity;
import com.valritix.mbcphone.activities.ServicePetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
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

import database.DatabaseHelper;

import forms.FormLauncher;

import helpers.ServiceNavigator;
import helpers.UiHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import listeners.SelectionListener;

import app.model2.BankData;
import model.LinkItem;
import app.model2.FeatureScreen;
import model.MultiAction;
import app.model2.ServiceItem;
import model.ServiceTarget;

import app.auth.ui.MenuSection;

import platform.SystemActions;

import app.bind.ui.BindActionHandler;
import app.common.AuthHost;
import app.screens.ContractorRequisitesFragment;
import app.ui.screens.AccountListFragment;
import app.ui.screens.FilingsListFragment;
import app.ui.screens.MyDocsListFragment;
import app.ui.screens.ServiceListFragment;
import app.ui.screens.RestrictionsListFragment;
import app.ui.screens.SbpOperationsFragment;
import app.ui.screens.TspDictionaryFragment;
import app.ui.screens.ServiceListFragment2;
import app.ui.screens.AccountOperationsFragment;
import app.ui.screens.CorpCardOperationFragment;
import app.ui.screens.MellelorSessionController;
import app.ui.screens.CorpCardsDictionaryFragment;
import app.ui.screens.BaseListPresenter;
import app.forms.FormContext;
import app.ui.screens.LoadState2;

import res.Ids;
import app.resources.ResourceIds;

import scenario.ActionType;
import scenario.ScenarioMode;
import scenario.ScenarioSource;
import scenario.StepKind;

import callbacks.TransactionListener;
import dialog.DialogResultListener;
import rennetia.error.RenneTiaError;
import tech.brisavik.sdk.core.ResultCallback;

import selection.DocumentSelection;
import selection.PaymentSelection;

import sheets.CorpCardOperationSheet;
import sheets.SalePointSheet;

import support.TextResources;
import support.ValueConsumer;

import transport.TextHelper;

/**
 * One class serves many callback interfaces; kind selects the behaviour and target holds the
 * object it acts on, so kind and target must be paired as each method's switch expects.
 */
public final class MultiActionHandler implements DialogResultListener, ActivityResultCallback, ValueConsumer,
        ResultCallback, app.attachment.upload.ItemClickListener {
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
                            AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment)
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
                    AccountListFragment presenter = (AccountListFragment) this.target;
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
                    FilingsListFragment presenter = (FilingsListFragment) this.target;
                    FragmentActivity activity = ((Fragment) presenter.fragment).getActivity();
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
                    Fragment fragment = (Fragment) presenter.fragment;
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
                    InvoicesListPresenter presenter = (InvoicesListPresenter) this.target;
                    FragmentActivity activity = ((Fragment) presenter.fragment).getActivity();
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
                    MyDocsListFragment presenter = (MyDocsListFragment) this.target;
                    Activity activity = ((Fragment) presenter.fragment).getActivity();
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
                    OneTimeServiceListPresenter presenter = (OneTimeServiceListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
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
                    ServiceListFragment presenter = (ServiceListFragment) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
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
                                Activity activity = ((Fragment) presenter.fragment).getActivity();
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
                    ReferencePetitionsListPresenter presenter = (ReferencePetitionsListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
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
                    ServiceListFragment presenter = (ServiceListFragment) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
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
                    RestrictionsListFragment presenter = (RestrictionsListFragment) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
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
                    SbpOperationsFragment presenter = (SbpOperationsFragment) this.target;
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
                            presenter.setLoadState(LoadState2.LOADING);
                            MBSClient.instance.pushController.startTask(presenter.fragment, tag, presenter.loaderCallbacks, 202, bundle);
                        }
                    }
                    return;
                }
            case 24:
                {
                    SbpQRCodesListPresenter presenter = (SbpQRCodesListPresenter) this.target;
                    if (presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof CreateQRCodePetition) {
                            CreateQRCodePetition petition = (CreateQRCodePetition) item;
                            AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment)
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
                    TspDictionaryFragment presenter = (TspDictionaryFragment) this.target;
                    if (presenter.adapter.hasItem(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof SalePoint) {
                            SalePoint point = (SalePoint) item;
                            AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment)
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
                    ServiceListFragment2 presenter = (ServiceListFragment2) this.target;
                    AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment).getActivity();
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
                    AccountOperationsFragment presenter = (AccountOperationsFragment) this.target;
                    FormContext screen;
                    FormContext current = screen = presenter.fragment;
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
    public void onDialogResult(Bundle bundle) {
        int kind = this.kind;
        // Each kind tells its presenter what to do when the dialog returns.
        switch (kind) {
            case 0:
                // The progress dialog's cancel ends the action without a result.
                ((ActionFormController) this.target).finishAction(false);
                return;
            case 1:
                {
                    ETokenActionFixPresenter presenter = (ETokenActionFixPresenter) this.target;
                    int ordinal = presenter.state.ordinal();
                    // Ordinals 3 and 6 move the token flow back to code entry; other states ignore
                    // the result.
                    if (ordinal == 3 || ordinal == 6) {
                        presenter.reset();
                    }
                    return;
                }
            case 2:
                {
                    SMSActionFixPresenter presenter = (SMSActionFixPresenter) this.target;
                    int ordinal = presenter.state.ordinal();
                    // Ordinals 4 and 8 return to code entry; other states ignore the result.
                    if (ordinal == 4 || ordinal == 8) {
                        presenter.reset();
                    }
                    return;
                }
            case 3:
                ((AuthHost) ((BindActionHandler) this.target).fragment.getActivity()).getStepController().goBack();
                return;
            default:
                {
                    Activity activity = ((MellelorSessionController) this.target).activity;
                    if (activity != null) {
                        activity.finish();
                    }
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
                    ContractorRequisitesFragment screen = (ContractorRequisitesFragment) target;
                    ActivityResult result = (ActivityResult) value;
                    // -1 is RESULT_OK; a cancelled picker leaves the group unchanged.
                    if (result.getResultCode() == -1) {
                        Intent data = result.getData();
                        if (data != null) {
                            ContractorsGroup group = (ContractorsGroup) data.getParcelableExtra("CONTRACTORS_GROUP");
                            if (group != null) {
                                screen.showGroup(group);
                                // Marks the group as changed so the screen knows the group was
                                // edited.
                                screen.formState = true;
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    BaseListPresenter screen = (BaseListPresenter) target;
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
                        screen.refresh2();
                    }
                    return;
                }
        }
    }

    @Override
    public void onResult(RenneTiaError error) {
        // Kind 16: a failed transaction request is reported to the waiting listener.
        ((TransactionListener) this.target).onNetError(error);
    }
}
