/*
 * Routes several kinds of UI callback through one class: list item taps, dialog results, activity
 * results, a multi-action menu choice and a transaction error. The integer kind given at
 * construction picks the behaviour, and the target object is cast to whatever type that branch
 * expects, so each kind must be paired with a target of the matching type or the cast throws
 * ClassCastException. Most list taps read the item at the tapped position from the target's
 * adapter and check that the host activity is still attached. They then open a form, start an
 * activity, return a result to the caller, start a background task or toggle multi-selection. The
 * menu path builds an action scenario from the chosen option and the selected ids, then launches
 * it through the target's launcher.
 */
package app.ui.actions;

import app.bank.PermissionChecker;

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

import app.accountdetails.CardOperationDialog;
import app.accountdetails.SbpSalePointFragment;
import app.attachment.upload.ResourceStrings;
import app.database.CursorMapper;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentActionHelper;
import app.document.actions.DocumentUtils2;
import app.parse.FragmentStringUtils;
import app.presenter.actions.DocumentActionPresenter;
import app.resources.ViewIds;
import app.selection.DocumentSelectionState;
import app.selection.PaymentOrderSelection;
import app.selection.SelectionController;
import app.signing.flow.ActionStep;
import app.signing.flow.ActionType;
import app.signing.flow.ActionType2;
import app.signing.flow.ScreenMode;
import app.ui.screens.ListOption;
import app.util.BottomMenuHelper;
import app.util.DialogHelper;
import app.util.FormUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.function.Consumer;

import app.model.BankData;
import app.model.FeatureScreen;
import app.model.ServiceItem;
import app.model.AppSection;
import app.model.ServiceEntry;
import navigation.ProductNavigator;

import app.auth.ui.MenuSection;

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

import app.resources.ResourceIds;

import callbacks.TransactionListener;
import dialog.DialogResultListener;
import rennetia.error.RenneTiaError;
import tech.brisavik.sdk.core.ResultCallback;


/**
 * Each interface method switches on kind on its own, so the same number means different things in
 * different methods; accept and onResult ignore kind entirely. An instance is therefore built for
 * one callback role and registered only where that role applies.
 */
public final class MultiActionHandler implements DialogResultListener, ActivityResultCallback, Consumer,
        ResultCallback, app.attachment.upload.ItemClickListener {
    /**
     * Chooses the branch in every switch that reads it; it is final, so one instance keeps one
     * behaviour for its whole life.
     */
    public final int kind;
    /**
     * The object the chosen branch works on; no branch checks its type before casting, so a wrong
     * pairing with kind only fails when the callback fires.
     */
    public final Object target;

    /**
     * Stores both values as given without checks; a mismatched kind and target is only noticed
     * when a callback casts the target.
     */
    public MultiActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles a tap at an adapter position. Kinds 8 to 26 each have their own branch, and every
     * other kind falls into the account operations branch at the end.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (this.kind) {
            case 8:
                {
                    // Corporate card operation list: shows a bottom sheet for the tapped operation
                    // together with the id of the card whose operations are listed.
                    CorpCardOperationFragment presenter = (CorpCardOperationFragment) this.target;
                    FragmentActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment).getActivity();
                    // Nothing happens when the fragment has no activity or the position is out of
                    // the adapter's range; rows that are not card operations are skipped by the
                    // instanceof test.
                    if (activity != null && presenter.adapter.isValidPosition(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof CorpCardOperation) {
                            CorpCardOperation operation = (CorpCardOperation) item;
                            // The bundle capacity of 2 is only a size hint that matches the two
                            // extras put into it.
                            Bundle bundle = new Bundle(2);
                            bundle.putString("CORP_CARD_ID", presenter.cardId);
                            bundle.putParcelable("CorpCardOperation", operation);
                            CardOperationDialog sheet = new CardOperationDialog();
                            sheet.setArguments(bundle);
                            // The sheet is shown in the activity's fragment manager under the
                            // sheet class's fixed tag.
                            sheet.show(activity.getSupportFragmentManager(), CardOperationDialog.CARD_OPERATION_TAG);
                        }
                    }
                    return;
                }
            case 9:
                {
                    // Corporate card list: replaces the contents of the local CorpCard table with
                    // the tapped card, then opens the card screen inside the container activity.
                    BaseListPresenter presenter = (CorpCardsDictionaryFragment) this.target;
                    Context activity = ((Fragment) presenter.fragment).getActivity();
                    if (activity != null && presenter.adapter.isValidPosition(position)) {
                        CorpCard card = (CorpCard) presenter.adapter.getItem(position);
                        CursorMapper helper = MBSClient.instance.database;
                        // The delete and insert run inside one database transaction, and success
                        // is only marked once both calls return. If either throws, the exception
                        // is caught, the transaction is ended without being marked, and the card
                        // screen is still opened.
                        helper.db.beginTransaction();
                        try {
                            helper.deleteRows("CorpCard", null, null);
                            helper.insert("CorpCard", "ID", card.toContentValues2());
                            helper.db.setTransactionSuccessful();
                        } catch (Exception e) {} finally {
                            helper.db.endTransaction();
                        }
                        // The container activity learns which screen to show from TARGET_FRAGMENT
                        // and which card from CORP_CARD_ID, which here is the card's bank record
                        // id.
                        Intent intent = new Intent(activity, ContainerActivity.class);
                        intent.putExtra("TARGET_FRAGMENT", MenuSection.CORP_CARD);
                        intent.putExtra("CORP_CARD_ID", card.bankRecordId);
                        activity.startActivity(intent);
                    }
                    return;
                }
            case 10:
                {
                    // Currency conversion list: in revoke mode the tapped conversion is handed
                    // back to the calling activity, otherwise it is opened read-only.
                    CurConversionsListPresenter presenter = (CurConversionsListPresenter) this.target;
                    // The sectioned adapter lists the last section's rows past its section count,
                    // so only a missing position (-1) is ruled out here; getItem gives null past the end.
                    Object item = position >= 0 ? presenter.adapter.getItem(position) : null;
                    if (item instanceof CurConversion && presenter.host.getActivity() != null) {
                        BaseDictionaryData data = (CurConversion) item;
                        // Only the exact category code FOR_REVOKE selects revoke mode; the literal
                        // is on the left of equals, so a null code simply means view mode.
                        boolean forRevoke = "FOR_REVOKE".equals(presenter.filter.categoryCode);
                        Fragment fragment = presenter.host;
                        if (forRevoke) {
                            Intent intent = new Intent();
                            // The document goes back under CancelDocument with RESULT_OK, and
                            // finish then closes this screen so the result is delivered.
                            intent.putExtra("CancelDocument", data);
                            // The activity was checked for null above, as in the other
                            // branches, so a click after detach does nothing.
                            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                            fragment.getActivity().finish();
                        } else {
                            // The same type string, OnlineCurConv, fills DocumentType and tells
                            // showDocumentPetition which form to open; ActionID VIEW opens it
                            // without editing.
                            Bundle bundle = new Bundle(3);
                            bundle.putString("BankRecordID", data.bankRecordId);
                            bundle.putString("DocumentType", "OnlineCurConv");
                            bundle.putString("ActionID", "VIEW");
                            FormUtils.showDocumentPetition((AppCompatActivity) fragment.getActivity(), bundle, "OnlineCurConv");
                        }
                    }
                    return;
                }
            case 11:
                {
                    // Currency transfer list: the same revoke-or-view split as conversions, but
                    // the mode is read from the filter's category field, and the activity is
                    // checked only after the row type.
                    CurTransfersListPresenter presenter = (CurTransfersListPresenter) this.target;
                    if (presenter.adapter.isValidPosition(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof CurTransfer) {
                            BaseDictionaryData data = (CurTransfer) item;
                            AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment)
                                    .getActivity();
                            if (activity != null) {
                                if ("FOR_REVOKE".equals(presenter.filter.category)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("CancelDocument", data);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    activity.finish();
                                } else {
                                    // View mode passes the record id with the fixed type
                                    // CurTransfer, which also picks the form.
                                    Bundle bundle = new Bundle(3);
                                    bundle.putString("BankRecordID", data.bankRecordId);
                                    bundle.putString("DocumentType", "CurTransfer");
                                    bundle.putString("ActionID", "VIEW");
                                    FormUtils.showDocumentPetition(activity, bundle, "CurTransfer");
                                }
                            }
                        }
                    }
                    return;
                }
            case 12:
                {
                    // Account picker: hands the tapped exchange account back through the screen's
                    // callback instead of opening anything.
                    AccountListFragment presenter = (AccountListFragment) this.target;
                    if (presenter.adapter.isValidPosition(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof ExchangeAccount) {
                            ExchangeAccount account = (ExchangeAccount) item;
                            // When the screen has no callback, the tap does nothing.
                            if (presenter.callback != null) {
                                Bundle bundle = new Bundle();
                                // The screen's own arguments are copied into the result first, so
                                // the result carries them alongside the account's content values
                                // under DictionaryItemData.
                                bundle.putAll(presenter.fragment.getArguments());
                                bundle.putParcelable("DictionaryItemData", account.toContentValues2());
                                presenter.callback.finishWithResult(bundle);
                            }
                        }
                    }
                    return;
                }
            case 13:
                {
                    // Filing list: opens the WarningCard form with the whole filing item as a
                    // parcelable under DATA rather than by record id.
                    FilingsListFragment presenter = (FilingsListFragment) this.target;
                    FragmentActivity activity = ((Fragment) presenter.fragment).getActivity();
                    if (activity != null && presenter.adapter.isValidPosition(position)) {
                        // The cast assumes every row this adapter returns for a valid position is
                        // a FilingItem.
                        FilingItem item = (FilingItem) presenter.adapter.getItem(position);
                        Bundle bundle = new Bundle(1);
                        bundle.putParcelable("DATA", item);
                        FormUtils.showDocumentPetition((AppCompatActivity) activity, bundle, "WarningCard");
                    }
                    return;
                }
            case 14:
                {
                    // Free document list with two modes: while selection is in progress a tap
                    // toggles the document in the selection set, otherwise it opens the document
                    // form.
                    FreeDocumentsListPresenter presenter = (FreeDocumentsListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
                    if (fragment.getActivity() != null && presenter.adapter.isValidPosition(position)) {
                        BaseDocument document = (BaseDocument) presenter.adapter.getItem(position);
                        DocumentSelectionState selection = presenter.selectionHandler;
                        // Selection mode needs both flags; if either is false, the tap opens the
                        // document instead of selecting it.
                        if (selection.actionAvailable && selection.inProgress) {
                            // In selection mode, documents for which isFreeDocUnread is false are
                            // neither toggled nor opened, so the tap has no effect.
                            if (selection.isFreeDocUnread(document)) {
                                HashSet selectedIds = selection.selectedIds;
                                // The selection is keyed by bank record id; any two rows sharing
                                // an id are selected or cleared together.
                                if (selectedIds.contains(document.bankRecordId)) {
                                    selectedIds.remove(document.bankRecordId);
                                    SelectionController listener = selection.counterListener;
                                    if (listener != null) {
                                        // Removing an id clears the all-selected flag before the
                                        // counter is told the new size. For example, with three
                                        // ids selected, tapping one of them reports
                                        // updateSelection(2, true). Adding never touches the flag.
                                        listener.allSelected = false;
                                        listener.updateSelection(selectedIds.size(), true);
                                    }
                                } else {
                                    HashSet ids = selection.selectedIds;
                                    ids.add(document.bankRecordId);
                                    SelectionController listener = selection.counterListener;
                                    if (listener != null) {
                                        listener.updateSelection(ids.size(), true);
                                    }
                                }
                                // Only the tapped row is rebound so its look follows the new
                                // selection state.
                                presenter.adapter.notifyItemChanged(position);
                            }
                        } else {
                            Intent intent = new Intent(fragment.getActivity(), FreeDocumentFormActivity.class);
                            // An unread document of type FreeDocFromBank is marked read in the
                            // list before the form opens. Its position and DOCUMENT_WAS_READ false
                            // are sent along; already-read documents and other types carry neither
                            // extra. The cast is safe only because the type string is checked
                            // first.
                            if ("FreeDocFromBank".equals(document.getDocumentType()) && !((FreeDocumentFromBank) document).isRead()) {
                                presenter.setDocumentRead(position, true);
                                intent.putExtra("Position", position);
                                intent.putExtra("DOCUMENT_WAS_READ", false);
                            }
                            intent.putExtra("FreeDocType", presenter.filter.source);
                            intent.putExtra("ActionID", "VIEW");
                            intent.putExtra("BankRecordID", document.bankRecordId);
                            // The form starts through the screen's launcher rather than
                            // startActivity, so its result comes back to this screen.
                            presenter.documentPickerLauncher.launch(intent);
                        }
                    }
                    return;
                }
            case 15:
                {
                    // Invoice list: the invoice's own document type both fills DocumentType and
                    // picks the form, so different invoice types open different forms in VIEW
                    // mode.
                    InvoicesListPresenter presenter = (InvoicesListPresenter) this.target;
                    FragmentActivity activity = ((Fragment) presenter.fragment).getActivity();
                    if (activity != null && presenter.adapter.isValidPosition(position)) {
                        Invoice invoice = (Invoice) presenter.adapter.getItem(position);
                        Bundle bundle = new Bundle(3);
                        bundle.putString("BankRecordID", invoice.bankRecordId);
                        bundle.putString("DocumentType", invoice.getDocumentType());
                        bundle.putString("ActionID", "VIEW");
                        FormUtils.showDocumentPetition((AppCompatActivity) activity, bundle, invoice.getDocumentType());
                    }
                    return;
                }
            case 16:
                {
                    // Document picker: any BaseDocument row is returned to the caller under
                    // CancelDocument with RESULT_OK, with no mode check, and the activity
                    // finishes.
                    MyDocsListFragment presenter = (MyDocsListFragment) this.target;
                    Activity activity = ((Fragment) presenter.fragment).getActivity();
                    if (activity != null && presenter.adapter.isValidPosition(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof BaseDocument) {
                            Intent intent = new Intent();
                            intent.putExtra("CancelDocument", (BaseDocument) item);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    }
                    return;
                }
            case 17:
                {
                    // One-time service list: opens the tapped service in VIEW mode with the
                    // OneTimeService form; a null row does nothing.
                    OneTimeServiceListPresenter presenter = (OneTimeServiceListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
                    if (fragment.getActivity() != null) {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.isValidPosition(position)) {
                            BaseDictionaryData data = (BaseDictionaryData) presenter.adapter.getItem(position);
                            if (data != null) {
                                Bundle bundle = app.util.DialogArgs.create(2, "ActionID", "VIEW");
                                bundle.putString("BankRecordID", data.bankRecordId);
                                FormUtils.showDocumentPetition((AppCompatActivity) activity, bundle, "OneTimeService");
                            }
                        }
                    }
                    return;
                }
            case 18:
                {
                    // Service type list: starts a fresh one-time service form, with ActionID NEW,
                    // for the tapped type, passing its code and name.
                    ServiceListFragment presenter = (ServiceListFragment) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
                    if (fragment.getActivity() != null) {
                        Context activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.isValidPosition(position)) {
                            OneTimeServiceType type = (OneTimeServiceType) presenter.adapter.getItem(position);
                            Intent intent = new Intent(activity, OneTimeServiceFormActivity.class);
                            intent.putExtra("ActionID", "NEW");
                            intent.putExtra("ONE_TIME_SERVICE_TYPE_ID", type.code);
                            intent.putExtra("ONE_TIME_SERVICE_TYPE_NAME", type.name);
                            // The branch id is copied from the hosting activity's own launch
                            // intent; if that intent has no such extra, a null is passed on.
                            intent.putExtra("BranchBankRecordId",
                                    fragment.getActivity().getIntent().getStringExtra("BranchBankRecordId"));
                            activity.startActivity(intent);
                        }
                    }
                    return;
                }
            case 19:
                {
                    // Payment order list: the same two modes as the free document list, but the
                    // selection also keeps ids grouped by order status and a second id set,
                    // selectedFree.
                    PaymentsListPresenter presenter = (PaymentsListPresenter) this.target;
                    if (presenter.adapter.isValidPosition(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof PaymentOrder) {
                            PaymentOrderSelection selection = presenter.selection;
                            if (selection.actionAvailable && selection.inProgress) {
                                PaymentOrder order = (PaymentOrder) item;
                                if (selection.isSelectable(order)) {
                                    HashSet selectedIds = selection.selectedIds;
                                    // Selection is keyed by documentId, while view mode opens the
                                    // order by bankRecordId.
                                    if (selectedIds.contains(order.documentId)) {
                                        HashMap groups = selection.orderGroups;
                                        // Deselection only goes ahead when the status map is not
                                        // empty; with an empty map the selection stays unchanged,
                                        // but the row is still rebound below.
                                        if (groups.size() != 0) {
                                            selectedIds.remove(order.documentId);
                                            HashSet pendingIds = selection.selectedFree;
                                            pendingIds.remove(order.documentId);
                                            // The order's status group loses the id, and an
                                            // emptied group is removed from the map, so the map
                                            // only holds statuses that still have selected orders.
                                            // For example, {1:[a,b]} becomes {1:[a]} after
                                            // deselecting b and {} after deselecting a.
                                            Set set = (Set) groups.get(order.status);
                                            set.remove(order.documentId);
                                            if (set.size() == 0) {
                                                groups.remove(Integer.valueOf(order.status));
                                            }
                                            SelectionController listener = selection.counterListener;
                                            if (listener != null) {
                                                listener.allSelected = false;
                                                // The second argument is true while selectedFree
                                                // still holds any id. For example, with a and b
                                                // selected and only b in selectedFree, deselecting b
                                                // reports (1, false).
                                                listener.updateSelection(selectedIds.size(), pendingIds.size() > 0);
                                            }
                                        }
                                    } else {
                                        // Adding is left entirely to select, while removal is done
                                        // inline above; any change to how ids are tracked has to
                                        // be made in both places.
                                        selection.select(order);
                                    }
                                    presenter.adapter.notifyItemChanged(position);
                                }
                            } else {
                                PaymentOrder order = (PaymentOrder) item;
                                Activity activity = ((Fragment) presenter.fragment).getActivity();
                                if (activity != null) {
                                    // Revoke mode is read from filterState's categoryCode; as
                                    // elsewhere, null or any other value means view mode.
                                    if ("FOR_REVOKE".equals(presenter.filterState.categoryCode)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("CancelDocument", order);
                                        activity.setResult(Activity.RESULT_OK, intent);
                                        activity.finish();
                                    } else {
                                        // Besides the record id, the payment type and payer
                                        // account go to the PaymentOrder form, so the form has
                                        // them before it loads the record.
                                        Bundle bundle = FragmentStringUtils.bundleOf("ActionID", "VIEW");
                                        bundle.putString("BankRecordID", order.bankRecordId);
                                        bundle.putInt("PaymentType", order.paymentType);
                                        bundle.putString("PayerAccount", order.payerAccount);
                                        FormUtils.showDocumentPetition((AppCompatActivity) activity, bundle, "PaymentOrder");
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            case 20:
                {
                    // Reference petition list: opens the tapped petition in VIEW mode with the
                    // ReferenceRequest form, keyed by its bank record id.
                    ReferencePetitionsListPresenter presenter = (ReferencePetitionsListPresenter) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
                    if (fragment.getActivity() != null) {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.isValidPosition(position)) {
                            BaseDictionaryData data = (BaseDictionaryData) presenter.adapter.getItem(position);
                            Bundle bundle = app.util.DialogArgs.create(2, "ActionID", "VIEW");
                            bundle.putString("BankRecordID", data.bankRecordId);
                            FormUtils.showDocumentPetition((AppCompatActivity) activity, bundle, "ReferenceRequest");
                        }
                    }
                    return;
                }
            case 21:
                {
                    // Reference type list: starts a new reference petition form for the tapped
                    // type. Kind 18 uses the same screen class with different row types, so the
                    // kind, not the class, decides how rows are read.
                    ServiceListFragment presenter = (ServiceListFragment) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
                    if (fragment.getActivity() != null) {
                        Context activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.isValidPosition(position)) {
                            ReferenceParams params = (ReferenceParams) presenter.adapter.getItem(position);
                            Intent intent = new Intent(activity, ReferencePetitionFormActivity.class);
                            intent.putExtra("ActionID", "NEW");
                            intent.putExtra("REFERENCE_TYPE_ID", params.referenceId);
                            activity.startActivity(intent);
                        }
                    }
                    return;
                }
            case 22:
                {
                    // Restriction list: passes the whole restriction item under DATA to the
                    // accountseizure form, as the filing list does for its items.
                    RestrictionsListFragment presenter = (RestrictionsListFragment) this.target;
                    Fragment fragment = (Fragment) presenter.fragment;
                    if (fragment.getActivity() != null) {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null && presenter.adapter.isValidPosition(position)) {
                            RestrictionItem item = (RestrictionItem) presenter.adapter.getItem(position);
                            Bundle bundle = new Bundle(1);
                            bundle.putParcelable("DATA", item);
                            FormUtils.showDocumentPetition((AppCompatActivity) activity, bundle, "accountseizure");
                        }
                    }
                    return;
                }
            case 23:
                {
                    // Fast-payment operation list: instead of opening a form, starts a background
                    // request for the tapped operation's details and puts the screen into its
                    // loading state.
                    SbpOperationsFragment presenter = (SbpOperationsFragment) this.target;
                    if (presenter.adapter.isValidPosition(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof SbpOperation) {
                            String operationId = ((SbpOperation) item).operationId;
                            // A StringBuilder holding a single string yields that same string; the
                            // value is the task tag passed to the view and to startTask below.
                            String tag = new StringBuilder("com.valritix.mbcphone.threads.worker.SbpOperationDataWorker.").toString();
                            Bundle bundle = new Bundle();
                            // The request is scoped to the customer currently chosen in the app,
                            // plus the tapped operation's id.
                            bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
                            bundle.putString("OperationID", operationId);
                            // The refresh layout is given the task tag as its plain tag and the
                            // presenter under the PresenterObjectTag key, so the view carries both
                            // while the task runs.
                            presenter.refreshLayout.setTag(tag);
                            presenter.refreshLayout.setTag(ViewIds.PresenterObjectTag, presenter);
                            presenter.refreshLayout.setRefreshing(true);
                            presenter.setLoadState(LoadState2.LOADING);
                            // The task starts against the list fragment with the tag, the screen's
                            // request info, a fixed number and the bundle built above.
                            MBSClient.instance.pushController.startTask(presenter.fragment, tag, presenter.requestInfo, 202, bundle);
                        }
                    }
                    return;
                }
            case 24:
                {
                    // QR code petition list: opens the tapped petition in VIEW mode with
                    // IS_QR_CODE_MODE set.
                    SbpQRCodesListPresenter presenter = (SbpQRCodesListPresenter) this.target;
                    if (presenter.adapter.isValidPosition(position)) {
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
                                // A QrcType of 03 or 04 picks SystemFastPayB2BQR; any other value,
                                // including null, picks SystemFastPayQR. For example, 02 opens
                                // SystemFastPayQR.
                                String qrcType = petition.getStringValue("QrcType");
                                FormUtils.showDocumentPetition(activity, bundle,
                                        !"04".equals(qrcType) && !"03".equals(qrcType) ? "SystemFastPayQR" : "SystemFastPayB2BQR");
                            }
                        }
                    }
                    return;
                }
            case 25:
                {
                    // Sale point list: shows a bottom sheet for the tapped point, with the list
                    // screen as the sheet's action listener.
                    TspDictionaryFragment presenter = (TspDictionaryFragment) this.target;
                    if (presenter.adapter.isValidPosition(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof SalePoint) {
                            SalePoint point = (SalePoint) item;
                            AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment)
                                    .getActivity();
                            if (activity != null) {
                                Bundle bundle = new Bundle(1);
                                bundle.putParcelable("DictionaryItemData", point);
                                String tag = SbpSalePointFragment.TAG;
                                // The tag is first cleared through DialogHelper, and then the new
                                // sheet is shown under that same tag.
                                DialogHelper.removeFragmentByTag(activity, tag);
                                SbpSalePointFragment sheet = new SbpSalePointFragment();
                                sheet.actionListener = presenter;
                                sheet.setArguments(bundle);
                                sheet.show(activity.getSupportFragmentManager(), tag);
                            }
                        }
                    }
                    return;
                }
            case 26:
                {
                    // Service catalogue list: product entries open through ProductNavigator by
                    // their type. Service items are mapped to an app section, checked against the
                    // customer's rights, and then opened or reported as unavailable.
                    ServiceListFragment2 presenter = (ServiceListFragment2) this.target;
                    AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment).getActivity();
                    if (presenter.adapter.isValidPosition(position)) {
                        Object item = presenter.adapter.getItem(position);
                        if (item instanceof ServiceEntry) {
                            ProductNavigator.open(activity, ((ServiceEntry) item).type);
                        } else if (item instanceof ServiceItem) {
                            ServiceItem serviceItem = (ServiceItem) item;
                            // A connected service resolves its connected-service action, any other
                            // its disabled-service action; an unknown code yields null and the tap
                            // does nothing.
                            AppSection serviceTarget = BottomMenuHelper.findItemByServerName(serviceItem.enabled ? serviceItem.service.contactInfo : serviceItem.service.status);
                            if (serviceTarget != null) {
                                // The current customer and the item's branch feed every rights
                                // check below; allowed starts as the advanced-access right, and
                                // some targets overwrite it with their own right.
                                String customerId = AccountUtils.getCurrentCustomerId();
                                String branchId = serviceItem.branchId;
                                BankData store = MBSClient.instance.pushController.bankData;
                                PermissionChecker rights = PermissionChecker.getInstance();
                                boolean allowed = PermissionChecker.getInstance().canUseAdvancedFor(customerId, branchId);
                                // hasAccounts is true when the store returns at least one RUR
                                // account for the two given filter values; only the needsAccounts
                                // exit reads it.
                                boolean hasAccounts = !store.getAvailableRurAccounts(customerId, new int[]{0, 5}).isEmpty();
                                // The rule is chosen by the section's ordinal, not by its
                                // constant, so reordering the AppSection constants would change
                                // which rule applies to which section.
                                int targetIndex = serviceTarget.ordinal();
                                int messageRes;
                                // Access check for the chosen target: "permitted" opens it, "unavailable" reports it
                                report: {
                                    // Leaving this block sets the generic unavailable message and
                                    // falls into the report block, which shows the dialog.
                                    unavailable: {
                                        permitted: {
                                            // Leaving this block requires both allowed and at
                                            // least one account; otherwise the target counts as
                                            // unavailable.
                                            needsAccounts: {
                                                // Ordinals 2 and 12 need accounts. Ordinals 3, 6,
                                                // 14, 16, 18, 19, 21, 22 and 23 end at the plain
                                                // allowed check, after most of them replace allowed.
                                                // Ordinals 0, 4, 10, 11, 13, 15 and 17 decide on
                                                // their own, and all other ordinals open without a
                                                // check.
                                                switch (targetIndex) {
                                                    case 0:
                                                        {
                                                            // Ordinal 0 opens when allowed holds and at least
                                                            // one of the two FeatureScreen lookups for free
                                                            // documents returns true.
                                                            rights.checkLicense();
                                                            boolean toBank = ((app.bank.SessionService) rights.payload)
                                                                    .N(customerId, branchId, FeatureScreen.FREE_DOC_TO_BANK);
                                                            rights.checkLicense();
                                                            boolean fromBank = ((app.bank.SessionService) rights.payload)
                                                                    .N(customerId, branchId, FeatureScreen.FREE_DOC_FROM_BANK);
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
                                                        if (!MBSClient.instance.sessionService.isElbeTorEnabled() && !MBSClient.instance.sessionService.isMobileElbeTorEnabled() || !rights.canUseAdvancedFor(customerId, branchId)
                                                                || !((app.bank.SessionService) rights.payload)
                                                                .N(customerId, branchId, FeatureScreen.PAY_CONTROL)) {
                                                            // Since && binds tighter than ||, the two enable
                                                            // calls form one group: if both are false the target
                                                            // is unavailable regardless of rights, and otherwise
                                                            // the branch right and the PAY_CONTROL lookup
                                                            // decide.
                                                            break unavailable;
                                                        }
                                                        break permitted;
                                                    case 23:
                                                        // Ordinal 23 swaps in the boxed-products right for
                                                        // this branch before the common allowed check.
                                                        allowed = rights.canUseBoxedProductsFor(customerId, branchId);
                                                        break;
                                                    default:
                                                        // The remaining ordinals sit in a nested switch; its
                                                        // plain breaks reach the break after it, which
                                                        // leaves the outer switch for the common allowed
                                                        // check.
                                                        switch (targetIndex) {
                                                            case 10:
                                                                // Either the corporate card right or the digital
                                                                // card right is enough to open ordinal 10.
                                                                if (!rights.canUseCorpCardsFor(customerId, branchId) && !rights.canUseDigitalCardsFor(customerId, branchId)) {
                                                                    break unavailable;
                                                                }
                                                                break permitted;
                                                            case 11:
                                                                {
                                                                    // Ordinal 11 opens when an FX-permitted account
                                                                    // exists, or when allowed holds and at least one of
                                                                    // the other rights holds. For example, with no such
                                                                    // account, allowed true and only letters true, it
                                                                    // opens; with allowed false it is unavailable
                                                                    // whatever the rest say.
                                                                    boolean statements = rights.canUseTrafficLightFor(customerId, branchId);
                                                                    // The int flags only ever hold 1 or 0 and are
                                                                    // compared with zero in the test below.
                                                                    int cards = rights.canUseCurConversionDeals(customerId) && rights.hasAnyCurConversion(customerId) ? 1 : 0;
                                                                    boolean accountAccess = DocumentUtils2.hasFxPermittedAccount(rights, store, customerId);
                                                                    int salary = !rights.canUseDepositFor(customerId, branchId) && !rights.canUseNsoFor(customerId, branchId) ? 0 : 1;
                                                                    boolean currency = rights.canUseCreditsFor(customerId, branchId);
                                                                    boolean references = rights.canUseAdditionalAccountsFor(customerId, branchId);
                                                                    rights.checkLicense();
                                                                    int services = rights.canUseAdvancedFor(customerId, branchId)
                                                                            && ((app.bank.SessionService) rights.payload)
                                                                            .N(customerId, branchId, FeatureScreen.SERVICE_MANAGEMENT) ? 1 : 0;
                                                                    boolean oneTimeServices = PermissionChecker.getInstance().canUseReferencesFor(customerId, branchId);
                                                                    boolean sbp = rights.canUseBoxedProducts(customerId);
                                                                    boolean contractors = rights.canUseMarkets(customerId);
                                                                    boolean letters = rights.canUseMyDeal(customerId);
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
                                                                // Both chat conditions from ProductNavigator must
                                                                // hold for ordinal 13 to open.
                                                                if (ProductNavigator.isChatEnabled() && ProductNavigator.isChatUnrestricted()) {
                                                                    break permitted;
                                                                }
                                                                break unavailable;
                                                            case 14:
                                                                allowed = rights.canUseTrafficLightFor(customerId, branchId);
                                                                break;
                                                            case 15:
                                                                // Ordinal 15 uses the same two currency conversion
                                                                // rights as the cards flag of ordinal 11.
                                                                if (rights.canUseCurConversionDeals(customerId) && rights.hasAnyCurConversion(customerId)) {
                                                                    break permitted;
                                                                }
                                                                break unavailable;
                                                            case 16:
                                                                allowed = DocumentUtils2.hasFxPermittedAccount(rights, store, customerId);
                                                                break;
                                                            case 17:
                                                                if (!rights.canUseDepositFor(customerId, branchId) && !rights.canUseNsoFor(customerId, branchId)) {
                                                                    break unavailable;
                                                                }
                                                                break permitted;
                                                            case 18:
                                                                allowed = rights.canUseCreditsFor(customerId, branchId);
                                                                break;
                                                            case 19:
                                                                allowed = rights.canUseAdditionalAccountsFor(customerId, branchId);
                                                                break;
                                                            case 6:
                                                                allowed = rights.canUseTariffsFor(customerId, branchId);
                                                                break;
                                                            case 21:
                                                                allowed = rights.canUseReferencesFor(customerId, branchId);
                                                                break;
                                                            case 22:
                                                                allowed = rights.canUseServiceManagementOneTimeFor(customerId, branchId);
                                                                break;
                                                            // Ordinals not listed in either switch open without
                                                            // any rights check.
                                                            default:
                                                                break permitted;
                                                        }
                                                        break;
                                                }
                                                // Reached by ordinal 3, which keeps the
                                                // advanced-access right, and by the ordinals that
                                                // replaced allowed with their own right above.
                                                if (!allowed) {
                                                    break unavailable;
                                                }
                                                break permitted;
                                            }
                                            // Only ordinals 2 and 12 reach this test.
                                            if (!allowed || !hasAccounts) {
                                                break unavailable;
                                            }
                                        }
                                        Intent intent;
                                        // Opening is chosen by the enum constant itself, unlike
                                        // the ordinal-based rights check above.
                                        switch (serviceTarget) {
                                            case SERVICE_CONNECTION:
                                                {
                                                    // The service's termsText is sent as SERVICE_ID.
                                                    // When it is null or empty, no form starts and the
                                                    // error-loading message is shown through the report
                                                    // block.
                                                    String serviceId = serviceItem.service.termsText;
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
                                                // SERVICES starts nothing; it sends
                                                // ResetFormToInitialState over the local broadcasts
                                                // and returns.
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
                                                    intent.putExtra("SERVICE_ID", serviceItem.service.serviceName);
                                                    intent.putExtra("BranchBankRecordId", serviceItem.branchId);
                                                    intent.putExtra("Name", serviceItem.service.iconUrl);
                                                    break;
                                                }
                                            default:
                                                // Every other section is opened by BottomMenuHelper
                                                // from the activity and the section, and then the
                                                // method returns.
                                                BottomMenuHelper.openItem(activity, serviceTarget);
                                                return;
                                        }
                                        // Only TARIFFS and ONE_TIME_SERVICE reach this call, each
                                        // with a ContainerActivity intent that carries the branch
                                        // id.
                                        activity.startActivity(intent);
                                        return;
                                    }
                                    messageRes = ResourceIds.functionalityUnavailableMessage;
                                }
                                // Both failure paths end here with an info dialog; every path into
                                // this line has already set messageRes, either to the
                                // error-loading message or to the unavailable message.
                                DialogHelper.showInfo(activity, ResourceStrings.getString(activity, messageRes));
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    // Any kind without its own branch is treated as the account operations list.
                    // Tapping a statement document shows its dialog for the account in the current
                    // filter.
                    AccountOperationsFragment presenter = (AccountOperationsFragment) this.target;
                    FormContext screen;
                    FormContext current = screen = presenter.fragment;
                    FragmentActivity activity = ((Fragment) screen).getActivity();
                    if (activity != null) {
                        Object item = presenter.adapter.getItem(position);
                        // Only StatementDoc rows react; every other value, including null, fails
                        // the instanceof test and the tap does nothing.
                        if (item instanceof StatementDoc) {
                            StatementDoc doc = (StatementDoc) item;
                            // The action presenter is given the list screen, which must be a
                            // BaseFragment or the cast fails.
                            FormUtils.showStatementDocDialog((AppCompatActivity) activity, doc, presenter.operationsFilter.accountId, new DocumentActionPresenter((app.screens.BaseFragment) current, 1));
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Kinds 0 to 3 have their own handling and every other kind is treated as the session
     * controller case; the result bundle is never read.
     */
    @Override
    public void onDialogResult(Bundle bundle) {
        int kind = this.kind;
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
                    // Other kinds close the session controller's activity when it has one; with no
                    // activity the result is ignored.
                    Activity activity = ((MellelorSessionController) this.target).activity;
                    if (activity != null) {
                        activity.finish();
                    }
                    return;
                }
        }
    }

    /**
     * Receives the option chosen in a multi-action menu. Kind is not consulted, so an instance
     * used here must always have a PanelBinding target.
     */
    @Override
    public void accept(Object value) {
        app.ui.binding.PanelBinding request = (app.ui.binding.PanelBinding) this.target;
        ListOption multiAction = (ListOption) value;
        // getClass throws NullPointerException at once if the target is null, before any other
        // work is done.
        request.getClass();
        String actionCode = multiAction.value;
        String documentType = (String) request.z;
        Set selectedIds = (Set) request.y;
        LinkedList list;
        // Only the two fast-pay types build their steps here; all other types take the scenario
        // from DocumentActionHelper.
        if (!"SystemFastPay".equals(documentType) && !"SystemFastPayBack".equals(documentType)) {
            list = DocumentActionHelper.buildActions(documentType, actionCode, ActionType.SELECTION);
        } else {
            list = new LinkedList<>();
            CompositeAction action;
            // For SIGN_GET_PAM_SEND the list is: a confirm step only when resolveResultMessage
            // returns true, then the sign action, then the PAM action, then the send action added
            // below. That makes three or four actions.
            if ("SIGN_GET_PAM_SEND".equals(actionCode)) {
                if (DocumentActionHelper.resolveResultMessage(documentType)) {
                    list.add(DocumentActionHelper.buildConfirmAction(ActionType2.CONFIRM_SIGN));
                }
                list.add(DocumentActionHelper.buildSignAction());
                list.add(DocumentActionHelper.buildPamAction(actionCode));
                LinkedList steps = new LinkedList<>();
                // The send action holds a single MAIN step that names the multi-PAM worker with a
                // fixed number; both accepted codes build this same step.
                steps.add(new CompositeAction.Step(ActionStep.MAIN,
                        "com.valritix.mbcphone.threads.worker.SbpMultiPAMDataWorker.", 188));
                action = new CompositeAction(ActionType2.SEND, steps);
            } else {
                if (!"SEND".equals(actionCode)) {
                    // For the two fast-pay types, any action code other than SIGN_GET_PAM_SEND or
                    // SEND throws IllegalArgumentException, so only those two codes can be used
                    // with them.
                    throw new IllegalArgumentException("Unsupported SBP multi-action: " + actionCode);
                }
                LinkedList steps = new LinkedList<>();
                steps.add(new CompositeAction.Step(ActionStep.MAIN,
                        "com.valritix.mbcphone.threads.worker.SbpMultiPAMDataWorker.", 188));
                action = new CompositeAction(ActionType2.SEND, steps);
            }
            // For the fast-pay types the send action is always last, after any confirm, sign and
            // PAM steps.
            list.add(action);
        }
        // Every scenario, whatever its source, is marked as a selection action from a list screen
        // and carries the selected ids before it is launched.
        ActionScenario scenario = new ActionScenario(documentType, actionCode, list);
        scenario.status = ActionType.SELECTION;
        scenario.requiredDocIds = selectedIds;
        scenario.operationType = ScreenMode.LIST;
        ((ActivityResultLauncher) request.B).launch(scenario);
    }

    /**
     * Kind 6 handles the contractor group editor's result; every other kind refreshes a list
     * screen after a successful result.
     */
    @Override
    public void onActivityResult(Object value) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 6:
                {
                    ContractorRequisitesFragment screen = (ContractorRequisitesFragment) target;
                    ActivityResult result = (ActivityResult) value;
                    // -1 is Activity.RESULT_OK; a cancelled result, or one with no group in its
                    // data, leaves the screen unchanged.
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
                    // Success means RESULT_OK (-1); any other code skips the refresh.
                    int succeeded = result.getResultCode() == -1 ? 1 : 0;
                    if (screen != null && succeeded != 0) {
                        Intent data = result.getData();
                        if (data != null && data.getExtras() != null) {
                            data.getExtras();
                        } else {
                            new Bundle(1);
                        }
                        // refresh2 runs for every successful result, whether or not the intent
                        // came back with data.
                        screen.refresh2();
                    }
                    return;
                }
        }
    }

    /**
     * Ignores kind and forwards the error straight to the target, which must be a
     * TransactionListener.
     */
    @Override
    public void onResult(RenneTiaError error) {
        // Kind 16: a failed transaction request is reported to the waiting listener.
        ((TransactionListener) this.target).onNetError(error);
    }
}
