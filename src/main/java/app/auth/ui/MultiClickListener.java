/*
 * Routes a click to one of thirty branches, picked by the integer given at construction, and each
 * branch treats the target object as its own screen, adapter, view or presenter type. The branches
 * restore saved bottom menu items, handle row clicks in list adapters, collapse groups and filter
 * chips, and show dialogs for PIN reset, transactions and action choices. Others start SMS and
 * binding requests or open new-document and export forms. The selection-bar branches work out the
 * actions allowed for the current selection and hand them to a panel binding through its z, y and
 * A fields before calling offerActions(). Apart from its two final fields the listener keeps no
 * state; throttle timestamps and toggle flags live on the targets.
 */
package app.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.callbacks.TargetCallback;

import app.accountdetails.PcTransactionDialog;
import app.accountdetails.SimpleListDialogFragment;
import app.action.SmsState;
import app.bottommenu.MenuItem2;
import app.signing.flow.ConfirmStep;
import app.screens.CurConversionsFragment;
import app.chat2.DialogDismissListener;
import app.document.actions.DocumentActionHelper;
import app.filter.FilterChipsController;
import app.migration.PcKeyInfo;
import app.migration.PcKeyPresenter;
import app.model.ConfirmationMethod;
import app.model.ItemCollection;
import app.payconfirm.MappingFunction;
import app.payconfirm.KeysListFragment;
import app.payconfirm.TransactionConfirmPresenter;
import app.pincode.PinCodeFragment;
import app.presenter.BottomMenuSettingsPresenter;
import app.resources.ResourceIds;
import app.resources.Styles;
import app.resources.ViewIds;
import app.selection.DocumentSelectionState;
import app.selection.OrderActions;
import app.selection.PaymentOrderSelection;
import app.selection.SbpPaymentSelection;
import app.bind.ui.BindAuthTypePresenter;
import app.bind.ui.BindStepController;
import app.selection.TransitionBar;
import app.selection.TransitionSelectionBar;
import app.settings2.SignInFragment;
import app.attachment.upload.ResourceStrings;
import app.ui.list.ItemsChangeRunnable;
import app.ui.list.MultiTypeAdapter;
import app.ui.list.ServiceListAdapter;
import app.screens.SearchFragment;
import mbc.docs.sync.PinPrefs;
import app.ui.list.TransactionsAdapter;
import app.ui.screens.ContractorsGroupListFragment;
import app.ui.screens.CorpCardOperationFragment;
import app.ui.screens.CorpCardsDictionaryFragment;
import app.ui.screens.ListOption;
import app.ui.screens.MarketOperationsClickListener;
import app.ui.screens.MyDocsClickHandler;
import app.ui.screens.SbpDocsClickHandler;
import app.util.DialogHelper;
import app.widget.field.CreditFilesField;
import app.widget.holders.FieldsAdapter;

import com.valritix.mbcphone.activities.BottomMenuSettingsActivity;
import com.valritix.mbcphone.activities.ContractorFormActivity;
import com.valritix.mbcphone.activities.CorpCardPetitionFormActivity;
import com.valritix.mbcphone.activities.CreateQRCodeB2BPetitionFormActivity;
import com.valritix.mbcphone.activities.CreateQRCodePetitionFormActivity;
import com.valritix.mbcphone.activities.CurConversionFormActivity;
import com.valritix.mbcphone.activities.ExportActivity;
import com.valritix.mbcphone.activities.FreeDocumentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DialogClickListener;
import com.valritix.mbcphone.dialogs.ActionsDialog;
import com.valritix.mbcphone.dialogs.DocumentImageDialogFragment;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.view.styled.PinEditText;
import com.valritix.mbcphone.view.styled.StyledAlertDialog;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.transition.Rotate;
import com.valritix.mbcphone.widget.action.SMSActionFixPresenter;
import com.valritix.mbcphone.widget.binding.BindSmsPresenter;
import com.valritix.mbcphone.widget.fields.model.DocsTemplateField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.ReportLine;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;

import listeners.DictionaryListener;
import com.valritix.mbcphone.widget.presenter.CurConversionsListPresenter;
import com.valritix.mbcphone.widget.presenter.FreeDocumentsListPresenter;
import com.valritix.mbcphone.widget.presenter.MarketOperationsListPresenter;
import com.valritix.mbcphone.widget.presenter.MyDocsListPresenter;
import com.valritix.mbcphone.widget.presenter.SbpDocsListPresenter;
import com.valritix.mbcphone.widget.presenter.SbpQRCodesListPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import tech.brisavik.sdk.core.KeyManager;

/** Click listener that runs one of several handlers, chosen by {@code type}, on {@code target}. */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: values 0 to 28 each have their own case, and any other value
     * runs the default branch for the SBP QR code list.
     */
    public final int type;
    /**
     * The object the chosen branch works on. Each branch casts it to its own type, so it must
     * match the type value passed in the same constructor call, or the click throws
     * ClassCastException.
     */
    public final Object target;

    public MultiClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                {
                    BottomMenuSettingsPresenter presenter = ((BottomMenuSettingsActivity) this.target).settingsPresenter;
                    // Case 0 discards unsaved edits: the selected list is refilled from
                    // savedItems, and then each item's checked flag is recomputed from membership
                    // in that refilled list.
                    List selected = (List) presenter.selectedItems;
                    selected.clear();
                    selected.addAll((List) presenter.savedItems);
                    List allItems = (List) presenter.allItems;
                    for (MenuItem2 item : (List<MenuItem2>) allItems) {
                        item.checked = selected.contains(item);
                    }
                    MultiTypeAdapter adapter = presenter.view.allItemsAdapter;
                    // With adapter view type 2 the adapter only receives the list reference, with
                    // no sort and no notify. Any other view type also sorts allItems in place by
                    // the key that MappingFunction(2) yields and refreshes the whole adapter.
                    switch (adapter.viewType) {
                        case 2:
                            adapter.items = allItems;
                            break;
                        default:
                            adapter.items = allItems;
                            // Sorting after the assignment still reorders what the adapter shows,
                            // because adapter.items and allItems are the same list object.
                            Collections.sort(allItems, Comparator.comparing(new MappingFunction(2)));
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    // The view's bottom items are rebuilt from the restored selection, so they
                    // match the checked flags set above.
                    presenter.view.applyBottomItems(selected);
                    return;
                }
            case 1:
                {
                    TransactionsAdapter adapter = (TransactionsAdapter) this.target;
                    // The clicked view must carry an Integer ITEM_INDEX tag, because the tag is
                    // unboxed directly into an int.
                    int index = (Integer) view.getTag(ViewIds.ITEM_INDEX);
                    // Only the info icon opens the transaction detail dialog; a click on any other
                    // view of the row goes to the adapter's item click listener with the same
                    // index.
                    if (view.getId() == ViewIds.icon_info) {
                        java.io.Serializable transaction = null;
                        List transactions = adapter.items3;
                        // If items3 is null the dialog still opens, with a null PC_TRANSACTION
                        // argument in its bundle.
                        if (transactions != null) {
                            transaction = (java.io.Serializable) transactions.get(index);
                        }
                        Bundle bundle = new Bundle(1);
                        bundle.putSerializable("PC_TRANSACTION", transaction);
                        AppCompatActivity context = (AppCompatActivity) view.getContext();
                        String tag = PcTransactionDialog.PC_TRANSACTION_TAG;
                        DialogHelper.removeFragmentByTag(context, tag);
                        PcTransactionDialog dialog = new PcTransactionDialog();
                        dialog.setArguments(bundle);
                        dialog.show(context.getSupportFragmentManager(), tag);
                    } else {
                        adapter.clickListener.onItemClick(index);
                    }
                    return;
                }
            case 2:
                {
                    ServiceListAdapter adapter = (ServiceListAdapter) this.target;
                    // The tapped group comes from the view's listItem tag. indexOf returns -1 when
                    // that group is no longer in the adapter's items, and the click is then
                    // ignored.
                    ItemCollection group = (ItemCollection) view.getTag(ViewIds.listItem);
                    int indexOf = adapter.items.indexOf(group);
                    if (indexOf != -1) {
                        // The group's sorted flag serves as its expanded state and is flipped.
                        // E.g. false becomes true and the arrow rotates to 0 degrees; true becomes
                        // false and the arrow rotates to 180.
                        boolean expanded = !group.sorted;
                        group.sorted = expanded;
                        Transition transition = new Rotate();
                        transition.addTarget(view);
                        transition.setDuration(300L);
                        TransitionManager.beginDelayedTransition((ViewGroup) view.getParent(), transition);
                        view.setRotation(expanded ? 0.0F : 180.0F);
                        // The item change is posted after 300 ms, the same as the rotation
                        // duration, so the list updates after the arrow finishes turning.
                        // ItemsChangeRunnable gets the new state and the group's position.
                        adapter.recyclerView.postDelayed(new ItemsChangeRunnable(adapter, expanded, indexOf), 300L);
                    }
                    return;
                }
            case 3:
                {
                    DocumentImageDialogFragment printFormDialog = (DocumentImageDialogFragment) this.target;
                    printFormDialog.dialog.dismiss();
                    // After the print form dialog is dismissed, a broadcast with action
                    // PrintFormClosed goes out through the application's broadcastManager.
                    MBSClient.instance.broadcastManager.sendBroadcast(new Intent("PrintFormClosed"));
                    return;
                }
            case 4:
                {
                    Fragment fragment = (SearchFragment) this.target;
                    // Finishes the whole host activity of the search fragment, not only the
                    // fragment; getActivity() has to be non-null at this point.
                    fragment.getActivity().finish();
                    return;
                }
            case 5:
                {
                    PcKeyPresenter presenter = (PcKeyPresenter) this.target;
                    // Taps less than 1000 ms after the last accepted one are ignored. E.g. with
                    // timestamp 5000, a tap at 5400 does nothing, while a tap at 6000 is handled
                    // and becomes the new timestamp. elapsedRealtime does not jump when the wall
                    // clock is changed.
                    if (SystemClock.elapsedRealtime() - presenter.timestamp >= 1000L) {
                        presenter.timestamp = SystemClock.elapsedRealtime();
                        PcKeyInfo keyInfo = presenter.keyInfo;
                        String keyId = keyInfo.keyId;
                        // If the key manager already holds a key named by this key id, the user
                        // only sees an info message. Otherwise a text dialog is shown and the key
                        // repository loads the stored key data, with the presenter passed along.
                        if (KeyManager.findKeyByName(keyId) != null) {
                            String message = ResourceStrings.getString(presenter.fragment.getContext(), ResourceIds.pcKeyIsAlreadyMigrated);
                            DialogHelper.showInfo((AppCompatActivity) presenter.fragment.requireActivity(), message);
                        } else {
                            DialogHelper.showDefaultTextDialog((AppCompatActivity) presenter.fragment.requireActivity());
                            String keyData = keyInfo.storageKey;
                            presenter.keyRepository.loadKey(keyData, presenter);
                        }
                    }
                    return;
                }
            case 6:
                {
                    TransactionConfirmPresenter presenter = (TransactionConfirmPresenter) this.target;
                    ArrayList options = presenter.actionItems;
                    AppCompatActivity activity = presenter.activity;
                    // The actions dialog lists the presenter's actionItems. The presenter is set
                    // as its listener before show(), so the choice is reported to it.
                    ActionsDialog dialog = new ActionsDialog(activity, options, 0);
                    dialog.listener = presenter;
                    dialog.show();
                    return;
                }
            case 7:
                {
                    KeysListFragment presenter = (KeysListFragment) this.target;
                    // checkSelfPermission returns PERMISSION_GRANTED, which is 0, when the camera
                    // is allowed. Any other result launches the camera permission request instead
                    // of opening the confirm screen with a null argument.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(((Fragment) presenter.fragment).requireContext(), "android.permission.CAMERA") != 0) {
                        presenter.permissionLauncher.launch("android.permission.CAMERA");
                    } else {
                        presenter.openConfirmScreen(null);
                    }
                    return;
                }
            case 8:
                {
                    // Empties the caption input and puts the focus back into it.
                    SignInFragment panel = (SignInFragment) this.target;
                    ((StyledTextInputEditText) panel.binding.caption).setText("");
                    ((StyledTextInputEditText) panel.binding.caption).requestFocus();
                    return;
                }
            case 9:
                {
                    PinCodeFragment fragment = (PinCodeFragment) this.target;
                    PinPrefs settings = fragment.presenter.pinEngine;
                    // The message depends on the stored PIN and touch login. A non-empty PIN
                    // together with touch in use picks resetPinTouch; anything else picks
                    // resetPin, e.g. an empty PIN picks resetPin even if touch is used.
                    int messageRes = !TextUtils.isEmpty(settings.getPin()) && settings.isTouchUsed()
                            ? ResourceIds.resetPinTouch : ResourceIds.resetPin;
                    Context context = fragment.getContext();
                    int theme = Styles.BasicAlertDialog;
                    StyledAlertDialog.Builder builder = new StyledAlertDialog.Builder(context, theme);
                    builder.setTitle(ResourceStrings.getString(fragment.getContext(), ResourceIds.attention));
                    builder.setMessage(ResourceStrings.getString(fragment.getContext(), messageRes));
                    // The positive button hands the fragment to DialogClickListener with type 8,
                    // which carries out the reset; the negative button only uses
                    // DialogDismissListener type 2.
                    builder.setPositiveButton(ResourceStrings.getString(fragment.getContext(), ResourceIds.dialogOK), new DialogClickListener(8, fragment));
                    builder.setNegativeButton(ResourceStrings.getString(fragment.getContext(), ResourceIds.cancel), new DialogDismissListener(2));
                    builder.show();
                    return;
                }
            case 10:
                {
                    Fragment fragment = (CurConversionsFragment) this.target;
                    Context context = fragment.getContext();
                    Intent intent = new Intent(context, CurConversionFormActivity.class);
                    // ActionID NEW is sent by every branch here that opens a new-document form.
                    // This one starts the activity directly, unlike case 24, which opens the same
                    // form through a launcher.
                    intent.putExtra("ActionID", "NEW");
                    fragment.startActivity(intent);
                    return;
                }
            case 11:
                {
                    PinEditText pinEditText = (PinEditText) this.target;
                    // Moves the cursor to the end of the entered digits, so input after a tap
                    // continues at the end.
                    pinEditText.setSelection(pinEditText.getText().length());
                    return;
                }
            case 12:
                {
                    SMSActionFixPresenter presenter = (SMSActionFixPresenter) this.target;
                    // Clears the typed code and sets the state to REPEAT_SMS before asking for a
                    // new code.
                    presenter.binding.pinEditText.setText("");
                    presenter.state = SmsState.REPEAT_SMS;
                    // The presence of CONFIRM_STEP in the presenter's args selects the request.
                    // With it, task code 157, the ConfirmActionsDataWorker prefix and CONFIRM_STEP
                    // reset to START are used; without it, task code 85 and the
                    // DataForSignDataWorker prefix are used.
                    boolean containsKey = presenter.args.containsKey("CONFIRM_STEP");
                    int taskCode = containsKey ? 157 : 85;
                    String taskId = DocumentActionHelper.appendRandomUuid(containsKey ? "com.valritix.mbcphone.threads.worker.ConfirmActionsDataWorker."
                            : "com.valritix.mbcphone.threads.worker.DataForSignDataWorker.");
                    Bundle bundle = new Bundle();
                    // Copying args into a fresh Bundle leaves the presenter's own args untouched
                    // when AuthType and CONFIRM_STEP are written over below.
                    bundle.putAll(presenter.args);
                    bundle.putSerializable("AuthType", ConfirmationMethod.SMS);
                    if (containsKey) {
                        bundle.putSerializable("CONFIRM_STEP", ConfirmStep.START);
                    }
                    // Through the action manager, as the code check goes: the reply reaches the
                    // screen only as its pending result.
                    MBSClient.instance.attachmentManager.startScenario(taskId, taskCode, bundle);
                    return;
                }
            case 13:
                {
                    BindAuthTypePresenter selector = (BindAuthTypePresenter) this.target;
                    Fragment fragment = selector.host;
                    // Nothing happens while the host fragment is not attached to an activity.
                    if (fragment.getActivity() != null) {
                        // The chooser lists the selector's profiles, reports the pick through a
                        // TargetCallback wrapping the selector, and is registered under the tag
                        // SignTypesListDialog.
                        DialogHelper.showSelectionDialog((AppCompatActivity) fragment.getActivity(), selector.profiles, null,
                                new TargetCallback(selector), new SimpleListDialogFragment<>(), "SignTypesListDialog");
                    }
                    return;
                }
            case 14:
                {
                    BindStepController controller = (BindStepController) this.target;
                    // The same 1000 ms throttle as case 5, kept in startedAt, so a quick double
                    // tap starts binding only once.
                    if (SystemClock.elapsedRealtime() - controller.startedAt >= 1000L) {
                        controller.startedAt = SystemClock.elapsedRealtime();
                        controller.activePresenter.startBinding();
                    }
                    return;
                }
            case 15:
                {
                    BindSmsPresenter presenter = (BindSmsPresenter) this.target;
                    // A text dialog is shown before the request is started.
                    DialogHelper.showDefaultTextDialog((AppCompatActivity) presenter.fragment.getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("ActionID", "REQUEST_SMS_CODE");
                    // The auth profile uid is sent twice, under UID and under AuthProfileUID, next
                    // to the bind action type.
                    bundle.putString("UID", presenter.authProfileUid);
                    bundle.putInt("BindActionType", presenter.bindActionType);
                    bundle.putString("AuthProfileUID", presenter.authProfileUid);
                    // The worker gets the fragment, the presenter's requestInfo and request code
                    // 92 together with the bundle built above.
                    MBSClient.instance.pushController.startWorker(presenter.fragment,
                            "com.valritix.mbcphone.threads.worker.BindActionsDataWorker.2", presenter.requestInfo, 92, bundle);
                    return;
                }
            case 16:
                {
                    FieldsAdapter adapter = (FieldsAdapter) this.target;
                    Integer index = (Integer) view.getTag(ViewIds.ITEM_INDEX);
                    // The click is ignored unless the view has a non-negative ITEM_INDEX tag and
                    // the adapter has a listener. Each branch below that acts casts that listener
                    // to CreditFilesField.
                    if (index != null && index.intValue() >= 0 && adapter.listener != null) {
                        int id = view.getId();
                        // The clicked id selects the action. titleInfoBtn shows the group's type
                        // text as a tooltip, and add_attachment_layout asks to add a file to the
                        // group. attachment_name downloads an attachment row, infoBtn and
                        // templateName act on one file of the group, and any other id does
                        // nothing.
                        if (id == ViewIds.titleInfoBtn) {
                            DocumentInfo group = (DocumentInfo) adapter.getItem(index);
                            Object listener = adapter.listener;
                            String info = group.type;
                            View fieldView = (CreditFilesField) listener;
                            // The keyboard is hidden first, so the tooltip appears with no
                            // keyboard open; the tooltip has an empty title.
                            Keyboard.hideKeyboard((AppCompatActivity) fieldView.getContext());
                            DialogHelper.showTooltip((AppCompatActivity) fieldView.getContext(), "", info);
                        } else if (id != ViewIds.infoBtn && id != ViewIds.templateName) {
                            if (id == ViewIds.add_attachment_layout) {
                                DocumentInfo group = (DocumentInfo) adapter.getItem(index);
                                CreditFilesField field = (CreditFilesField) (Object) adapter.listener;
                                DictionaryListener actionListener = field.callback;
                                if (actionListener != null) {
                                    // The callback is only called when the field has one set, and
                                    // the bundle carries ActionID ADD.
                                    Bundle bundle = app.util.DialogArgs.create(1, "ActionID", "ADD");
                                    // The group's position is looked up in the form field's own
                                    // items, because adapter positions also hold ReportLine rows
                                    // and can differ. A result of -1 skips the callback.
                                    int groupIndex = ((TreeItemsField) field.formField).items.indexOf(group);
                                    if (groupIndex >= 0) {
                                        actionListener.onActionButtonClick(field, groupIndex, bundle);
                                    }
                                }
                            } else if (id == ViewIds.attachment_name) {
                                ReportLine attachment = (ReportLine) adapter.getItem(index);
                                Object listener = adapter.listener;
                                String attachmentId = attachment.label;
                                CreditFilesField field = (CreditFilesField) listener;
                                String path = attachment.kind;
                                // Downloads an attachment row with its label, tag and kind and a
                                // final flag of false. The file branch below passes a null third
                                // argument and true instead.
                                field.downloadFile(attachmentId, attachment.tag, path, false);
                            }
                        } else {
                            // Here ITEM_INDEX picks the group row and the listItem tag picks a
                            // file in group.lines. A missing, negative or too large file index,
                            // e.g. 3 for a group with 3 lines, is ignored.
                            Integer fileIndex = (Integer) view.getTag(ViewIds.listItem);
                            DocumentInfo group = (DocumentInfo) adapter.getItem(index);
                            if (fileIndex != null && fileIndex.intValue() >= 0 && fileIndex.intValue() < group.lines.size()) {
                                DocsTemplateField file = (DocsTemplateField) group.lines.get(fileIndex);
                                // infoBtn shows the file's description as a tooltip; templateName
                                // downloads the file by its code and name.
                                if (view.getId() == ViewIds.infoBtn) {
                                    Object listener = adapter.listener;
                                    String info = (String) file.description;
                                    View fieldView = (CreditFilesField) listener;
                                    Keyboard.hideKeyboard((AppCompatActivity) fieldView.getContext());
                                    DialogHelper.showTooltip((AppCompatActivity) fieldView.getContext(), "", info);
                                } else {
                                    Object listener = adapter.listener;
                                    String fileId = file.code;
                                    ((CreditFilesField) listener).downloadFile(fileId, (String) file.name, null, true);
                                }
                            }
                        }
                    }
                    return;
                }
            case 17:
                {
                    FilterChipsController section = (FilterChipsController) this.target;
                    // Flips populated, and the label and visibility below follow the new value.
                    // true hides the middle chips and shows showAllLabel; false shows them again
                    // with hideLabel.
                    section.populated ^= true;
                    ViewGroup container = section.chipGroup;
                    // With fewer than two children nothing else changes. With exactly two the
                    // label changes, but the loop has no middle child to toggle.
                    if (container.getChildCount() >= 2) {
                        String title = section.populated ? section.showAllLabel : section.hideLabel;
                        TransitionManager.beginDelayedTransition(section.parentView, null);
                        section.moreChip.setText(title);
                        int visibility = View.GONE;
                        if (!section.populated) {
                            visibility = View.VISIBLE;
                        }
                        // the first and the last child always stay visible
                        for (int i = 1; i < container.getChildCount() - 1; i++) {
                            // E.g. with five children, indices 1, 2 and 3 are toggled.
                            container.getChildAt(i).setVisibility(visibility);
                        }
                    }
                    return;
                }
            case 18:
                {
                    TransitionSelectionBar controller = (TransitionSelectionBar) this.target;
                    DocumentSelectionState selection = (DocumentSelectionState) controller.callback;
                    String documentType = selection.currentDocument.source;
                    HashSet selectedIds = selection.selectedIds;
                    List actions = null;
                    // Actions are looked up only when something is selected, keyed by the current
                    // document's status in the filter's categories. An empty selection passes null
                    // actions to the panel.
                    if (selectedIds.size() != 0) {
                        String actionsKey = selection.currentDocument.status;
                        actions = (List) selection.filter.categories.get(actionsKey);
                    }
                    // The panel reads its document type, selected ids and actions from z, y and A,
                    // so all three are set before offerActions(), which takes no arguments.
                    app.ui.binding.PanelBinding filterTarget = controller.transitionManager;
                    filterTarget.z = documentType;
                    filterTarget.y = selectedIds;
                    filterTarget.A = actions;
                    filterTarget.offerActions();
                    return;
                }
            case 19:
                {
                    TransitionBar controller = (TransitionBar) this.target;
                    PaymentOrderSelection selection = (PaymentOrderSelection) controller.callback;
                    HashSet selectedIds = selection.selectedIds;
                    List actions = null;
                    if (selectedIds.size() != 0) {
                        HashMap statuses = selection.orderGroups;
                        int size = statuses.size();
                        OrderActions catalog = selection.actions;
                        // Orders from several status groups use the category's grouped action
                        // list; a single group uses that status's own list. E.g. groups {1, 3}
                        // keep acceptAction, while groups {2, 3} drop it.
                        if (size > 1) {
                            String documentType = selection.filter.categoryCode;
                            List list = (List) catalog.groupedOrders.get(documentType);
                            // The list is copied so that removing acceptAction does not change the
                            // catalog's shared list.
                            ArrayList filtered = new ArrayList<>(list);
                            actions = filtered;
                            if (!statuses.containsKey(1)) {
                                filtered.remove(OrderActions.acceptAction);
                            }
                        } else {
                            // With a selection but at most one group, orderGroups is expected to
                            // hold exactly one key, and that key is the status used.
                            int status = (Integer) statuses.keySet().toArray()[0];
                            actions = (List) catalog.orderGroups.get(status);
                        }
                    }
                    app.ui.binding.PanelBinding filterTarget = controller.transitionManager;
                    // The document type is fixed as PaymentOrder here, while cases 18 and 20 take
                    // it from the selection or filter.
                    filterTarget.z = "PaymentOrder";
                    filterTarget.y = selectedIds;
                    filterTarget.A = actions;
                    filterTarget.offerActions();
                    return;
                }
            case 20:
                {
                    TransitionSelectionBar controller = (TransitionSelectionBar) this.target;
                    SbpPaymentSelection selection = (SbpPaymentSelection) controller.callback;
                    // The panel's document type is the first of the filter's types, and it is read
                    // even when nothing is selected.
                    String documentType = selection.filter.getDocumentTypes()[0];
                    HashSet selectedIds = selection.selectedIds;
                    List actions = null;
                    if (selectedIds.size() != 0) {
                        HashMap statuses = selection.groupedPayments;
                        int size = statuses.size();
                        app.bank.SessionService catalog = selection.cache;
                        // The same split as case 19, without a copy or any removal: several status
                        // groups look up catalog.y by the filter's categoryName, and a single
                        // group looks up catalog.z by its status.
                        if (size > 1) {
                            Object documentKind = selection.filter.categoryName;
                            actions = (List) ((Map) catalog.y).get(documentKind);
                        } else {
                            int status = (Integer) statuses.keySet().toArray()[0];
                            actions = (List) ((Map) catalog.z).get(status);
                        }
                    }
                    app.ui.binding.PanelBinding filterTarget = controller.transitionManager;
                    filterTarget.z = documentType;
                    filterTarget.y = selectedIds;
                    filterTarget.A = actions;
                    filterTarget.offerActions();
                    return;
                }
            case 21:
                {
                    ContractorsGroupListFragment presenter = (ContractorsGroupListFragment) this.target;
                    Context context = ((Fragment) presenter.fragment).getContext();
                    Intent intent = new Intent(context, ContractorFormActivity.class);
                    intent.putExtra("ActionID", "NEW");
                    intent.putExtra("TYPE", "TYPE_FULL");
                    // The form is started through the presenter's activityLauncher, unlike the
                    // plain startActivity of cases 10, 22 and 23, so a result can come back.
                    // TYPE_FULL is sent along with NEW.
                    presenter.activityLauncher.launch(intent);
                    return;
                }
            case 22:
                {
                    CorpCardOperationFragment presenter = (CorpCardOperationFragment) this.target;
                    Context context = ((Fragment) presenter.fragment).getContext();
                    // A null context means the fragment is detached, and then no export screen is
                    // opened.
                    if (context != null) {
                        Intent intent = new Intent(context, ExportActivity.class);
                        intent.putExtra("ExportType", "CorpCardOperations");
                        intent.putExtra("CORP_CARD_ID", presenter.cardId);
                        // The export screen gets the card id and the filter's period start, period
                        // end and amount bounds under separate keys.
                        intent.putExtra("StartDatePeriod", presenter.operationFilter.periodFrom);
                        intent.putExtra("EndDatePeriod", presenter.operationFilter.periodTo);
                        intent.putExtra("MinAmount", presenter.operationFilter.amountMin);
                        intent.putExtra("MaxAmount", presenter.operationFilter.amountMax);
                        context.startActivity(intent);
                    }
                    return;
                }
            case 23:
                {
                    Context activity = (AppCompatActivity) ((Fragment) ((CorpCardsDictionaryFragment) this.target).fragment).getActivity();
                    // The activity is null while the fragment is detached, and then nothing
                    // starts.
                    if (activity != null) {
                        Intent intent = new Intent(activity, CorpCardPetitionFormActivity.class);
                        intent.putExtra("DocumentType", "CorpCardNew");
                        intent.putExtra("ActionID", "NEW");
                        activity.startActivity(intent);
                    }
                    return;
                }
            case 24:
                {
                    CurConversionsListPresenter presenter = (CurConversionsListPresenter) this.target;
                    Context context = presenter.host.getContext();
                    Intent intent = new Intent(context, CurConversionFormActivity.class);
                    intent.putExtra("ActionID", "NEW");
                    // Opens the same conversion form as case 10 with NEW, but through
                    // documentLauncher, so a result can return.
                    presenter.documentLauncher.launch(intent);
                    return;
                }
            case 25:
                {
                    FreeDocumentsListPresenter presenter = (FreeDocumentsListPresenter) this.target;
                    if (((Fragment) presenter.fragment).getActivity() != null) {
                        Intent intent = new Intent();
                        // The form class is set against the clicked view's context; the fragment's
                        // activity is checked only to skip clicks while it is detached.
                        intent.setClass(view.getContext(), FreeDocumentFormActivity.class);
                        intent.putExtra("FreeDocType", "FreeDocToBank");
                        intent.putExtra("ActionID", "NEW");
                        presenter.documentPickerLauncher.launch(intent);
                    }
                    return;
                }
            case 26:
                {
                    MarketOperationsListPresenter presenter = (MarketOperationsListPresenter) this.target;
                    Fragment fragment = presenter.fragment;
                    if (fragment.getActivity() != null && fragment.getActivity() != null) {
                        FragmentActivity activity = fragment.getActivity();
                        ArrayList operationTypes = presenter.operationTypes;
                        ActionsDialog dialog = new ActionsDialog(activity, operationTypes, 0);
                        // The dialog lists operationTypes, and the chosen entry goes to a
                        // MarketOperationsClickListener built for this presenter.
                        dialog.listener = new MarketOperationsClickListener(presenter);
                        dialog.show();
                    }
                    return;
                }
            case 27:
                {
                    MyDocsListPresenter presenter = (MyDocsListPresenter) this.target;
                    Fragment fragment = presenter.fragment;
                    if (fragment.getActivity() != null && fragment.getActivity() != null) {
                        FragmentActivity activity = fragment.getActivity();
                        ArrayList documentTypes = presenter.documentTypes;
                        ActionsDialog dialog = new ActionsDialog(activity, documentTypes, 0);
                        // The dialog lists documentTypes, and the choice is handled by
                        // MyDocsClickHandler with type 1 for this presenter.
                        dialog.listener = new MyDocsClickHandler(presenter, 1);
                        dialog.show();
                    }
                    return;
                }
            case 28:
                {
                    SbpDocsListPresenter presenter = (SbpDocsListPresenter) this.target;
                    Fragment fragment = presenter.host;
                    if (fragment.getActivity() != null) {
                        String[] documentTypes = presenter.filterState.getDocumentTypes();
                        // Two or more document types open a chooser built from them, exactly one
                        // opens its form directly, and an empty array does nothing.
                        if (documentTypes.length > 1) {
                            ArrayList list = new ArrayList<>();
                            for (String documentType : documentTypes) {
                                Context context = fragment.getContext();
                                String label;
                                // An empty type gets an empty label, each of the five known SBP
                                // type codes gets its own string, and any other non-empty code
                                // gets allLabel.
                                if (TextUtils.isEmpty(documentType)) {
                                    label = "";
                                } else {
                                    int labelRes;
                                    switch (documentType) {
                                        case "SystemFastB2BPay":
                                            labelRes = ResourceIds.typePaymentB2B;
                                            break;
                                        case "SystemFastPayQR":
                                            labelRes = ResourceIds.qrC2B;
                                            break;
                                        case "SystemFastPayBack":
                                            labelRes = ResourceIds.refundB2C;
                                            break;
                                        case "SystemFastPayB2BQR":
                                            labelRes = ResourceIds.qrB2B;
                                            break;
                                        case "SystemFastPay":
                                            labelRes = ResourceIds.typePaymentB2C;
                                            break;
                                        default:
                                            labelRes = ResourceIds.allLabel;
                                            break;
                                    }
                                    label = ResourceStrings.getString(context, labelRes);
                                }
                                // Each option pairs the shown label with the raw type code.
                                list.add(new ListOption(label, documentType));
                            }
                            FragmentActivity activity = fragment.getActivity();
                            ActionsDialog dialog = new ActionsDialog(activity, list, 0);
                            dialog.listener = new SbpDocsClickHandler(presenter);
                            dialog.show();
                        } else if (documentTypes.length == 1) {
                            presenter.openDocumentForm(documentTypes[0]);
                        }
                    }
                    return;
                }
            default:
                {
                    SbpQRCodesListPresenter presenter = (SbpQRCodesListPresenter) this.target;
                    AppCompatActivity activity = (AppCompatActivity) ((Fragment) presenter.fragment).getActivity();
                    if (activity != null) {
                        // A filter target equal to "02" picks the B2B QR form; any other value,
                        // null included, picks the other form.
                        Class formClass = "02".equals((String) presenter.filter.target) ? CreateQRCodeB2BPetitionFormActivity.class
                                : CreateQRCodePetitionFormActivity.class;
                        Intent intent = new Intent(activity, formClass);
                        // TYPE is added whenever inverseMatrix differs from "0"; a null value also
                        // differs, so it adds a TYPE extra holding null.
                        if (!"0".equals((String) presenter.filter.inverseMatrix)) {
                            intent.putExtra("TYPE", (String) presenter.filter.inverseMatrix);
                        }
                        intent.putExtra("ActionID", "NEW");
                        presenter.activityLauncher.launch(intent);
                    }
                    return;
                }
        }
    }
}
