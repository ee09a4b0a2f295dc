/*
 * Drives a tariff detail screen hosted in a BaseFragment: the constructor restores the tariff
 * groups, the contract and the selected group id from saved state or fragment arguments and picks
 * a starting tariff, and drawForm then fills the header, the status indicator, the action button
 * and a field list shown through CheckCounterpartFieldsAdapter. The adapter reports changes back
 * through the FieldsListener callbacks; a RadioGroupField change swaps the selected tariff and
 * redraws the status, the button and the fields. The button either starts a new petition activity
 * or hands the contract's existing document to EnableServicePetitionActionsHandler with a SIGN or
 * SEND action. drawForm must run before any onChange, because onTariffChanged relies on the
 * adapter that setupRecyclerView creates.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ServicePetitionFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.ContractBindingInfo;
import com.valritix.mbcphone.structures.Tariff;
import com.valritix.mbcphone.structures.TariffConnectionDocument;
import com.valritix.mbcphone.structures.TariffGroup;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import com.valritix.mbcphone.widget.fields.model.FlagField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.bank.PermissionChecker;
import app.ui.list.CheckCounterpartFieldsAdapter;
import app.parse.FragmentStringUtils;
import app.widget.field.RadioGroupField;
import app.attachment.upload.StyleCache;
import listeners.FieldsListener;
import app.widget.mapping.FieldModelMapper;
import app.model.BankData;
import app.model.FormatType;
import app.util.FormUtils;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.document.actions.StatusHelper;
import app.attachment.upload.ResourceStrings;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TariffViewFormController implements IFormController, FieldsListener {
    /**
     * Status codes that count as a connection document for the contract. They drive the default
     * tariff choice, the preview lookup in onClick, the More field's visibility and the button
     * logic; the narrower set 43, 44, 10 is passed inline in several checks.
     */
    private static final Integer[] SUPPORTED_DOCUMENT_STATUSES = {6, 10, 42, 43, 44};
    private final ArrayList<TariffGroup> tariffGroups;
    private final ContractBindingInfo contract;
    private static final String TARIFF_GROUP_FIELD_NAME = "TariffGroup";
    private static final String TEXT_FIELD_NAME = "Text";
    private static final String MORE_FIELD_NAME = "More";
    private final BaseFragment context;
    /**
     * Set only by the constructor loop, to the group whose groupId matches the restored id;
     * saveState writes nothing while it is null.
     */
    private TariffGroup selectedTariffGroup;
    private Tariff selectedTariff;
    private CheckCounterpartFieldsAdapter adapter;
    private final EnableServicePetitionActionsHandler actionsHandler;

    /**
     * Reads the same three keys that saveState writes, so a recreated fragment resolves the same
     * group and contract; selectedTariff is derived last because it needs both.
     */
    public TariffViewFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;
        actionsHandler = new EnableServicePetitionActionsHandler(context,((BankData) MBSClient.instance.pushController.bankData));
        String selectedTariffGroupId;

        // A saved-state bundle takes priority over the fragment arguments, so a selection made
        // after the screen opened survives recreation.
        if (savedInstanceState != null) {
            selectedTariffGroupId = savedInstanceState.getString("BankRecordID");
            tariffGroups = savedInstanceState.getParcelableArrayList("TariffGroups");
            contract = savedInstanceState.getParcelable("Contract");
        } else {
            selectedTariffGroupId = context.getArguments().getString("BankRecordID");
            tariffGroups = context.getArguments().getParcelableArrayList("TariffGroups");
            contract = context.getArguments().getParcelable("Contract");
        }
        // The first group with a matching groupId wins; later duplicates are ignored.
        for (TariffGroup tariffGroup : tariffGroups) {
            if (tariffGroup.groupId.equals(selectedTariffGroupId)) {
                selectedTariffGroup = tariffGroup;
                break;
            }
        }
        selectedTariff = getDefaultSelectedTariff();
    }


    /**
     * A tariff is offered when its documentTypes list is empty, meaning no restriction, or when it
     * contains the contract's branchBankRecordId. For example, documentTypes [] is kept, while
     * ["B1"] is dropped for branch "B2".
     */
    private List<Tariff> getAvailableTariffs() {
        ArrayList<Tariff> list = new ArrayList<>();
        for (Tariff tariff : selectedTariffGroup.items)
            if (tariff.documentTypes.size() == 0 || tariff.documentTypes.contains(contract.branchBankRecordId))
                list.add(tariff);
        return list;

    }

    /**
     * Chooses the starting tariff in three steps: first, in an active group, the tariff whose id
     * equals contract.tariffId; next, the first tariff holding a supported-status document for
     * this contract; otherwise the first available tariff. An inactive group goes straight to the
     * first available tariff, so at least one available tariff is needed.
     */
    private Tariff getDefaultSelectedTariff() {
        List<Tariff> tariffs = getAvailableTariffs();
        if (selectedTariffGroup.active) {
            if (!TextUtils.isEmpty(contract.tariffId)) {
                for (Tariff tariff : tariffs)
                    if (contract.tariffId.equals(tariff.tariffId))
                        return tariff;
            }
            for (Tariff tariff : tariffs)
                if (isTariffContainsDocs(tariff, SUPPORTED_DOCUMENT_STATUSES))
                    return tariff;
        }
        return tariffs.get(0);
    }

    /**
     * Looks only at the currently selected tariff's documents and returns the first one for
     * contractID whose status is listed, or null. A null array accepts any status; a call with no
     * statuses passes an empty array, and then nothing matches.
     */
    private TariffConnectionDocument getDocByContractId(String contractID, Integer... statuses) {
        List<Integer> lstStatuses = null;
        if (statuses != null)
            lstStatuses = Arrays.asList(statuses);
        for (TariffConnectionDocument doc : selectedTariff.connectionDocuments) {
            if (contractID.equals(doc.contractId)
                    && (lstStatuses == null || lstStatuses.contains(doc.status))) {
                return doc;
            }
        }
        return null;
    }


    @Override
    public void onSelectDate(Bundle args) {

    }

    @Override
    public void onClearDate(Bundle args) {

    }

    @Override
    public void onCallDatePicker(View view) {
    }

    @Override
    public void onCallDictionary(View fieldView) {
    }

    /**
     * Only a RadioGroupField counts as a tariff switch; other field changes are ignored.
     */
    @Override
    public void onChange(View fieldView) {
        if (fieldView instanceof RadioGroupField) {
            onTariffChanged((RadioGroupField) fieldView);
        }
    }

    /**
     * Previews the selected tariff's document for this contract whose status is in
     * SUPPORTED_DOCUMENT_STATUSES; the lookup returns null when no such document exists.
     */
    @Override
    public void onClick(View fieldView) {
        // document preview
        openPreviewDocument((AppCompatActivity) this.context.getActivity(), getDocByContractId(contract.bankRecordId, SUPPORTED_DOCUMENT_STATUSES).docId);
    }

    /**
     * Scans every tariff in every group, not only the selected one, so a pending document on any
     * tariff of this contract is found.
     */
    private boolean isContractContainsDocs(String contractID, Integer... statuses) {
        List<Integer> lstStatuses = Arrays.asList(statuses);
        for (TariffGroup tg : tariffGroups) {
            for (Tariff tariff : tg.items) {
                for (TariffConnectionDocument doc : tariff.connectionDocuments) {
                    if (contractID.equals(doc.contractId) && lstStatuses.contains(doc.status)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check as the three-argument overload, using contract.bankRecordId. Calls such as
     * (tariff, 43, 44, 10) resolve here because int arguments cannot bind to the String parameter.
     */
    private boolean isTariffContainsDocs(Tariff tariff, Integer... statuses) {
        List<Integer> lstStatuses = Arrays.asList(statuses);
        for (TariffConnectionDocument doc : tariff.connectionDocuments) {
            if (contract.bankRecordId.equals(doc.contractId) && lstStatuses.contains(doc.status))
                return true;
        }
        return false;
    }

    private boolean isTariffContainsDocs(Tariff tariff, String contractId, Integer... statuses) {
        List<Integer> lstStatuses = Arrays.asList(statuses);
        for (TariffConnectionDocument doc : tariff.connectionDocuments) {
            if (contractId.equals(doc.contractId) && lstStatuses.contains(doc.status))
                return true;
        }
        return false;
    }

    /**
     * The activity is null once the fragment is detached, so the click is dropped. A String tag is
     * the SIGN or SEND action set by updateActionButton; a null tag means connect, which opens a
     * new document.
     */
    private void handleActionButtonClick(View view) {
        AppCompatActivity activity = (AppCompatActivity) context.getActivity();
        if (activity == null)
            return;
        if (view.getTag() != null && view.getTag() instanceof String) {
            // The action runs on the selected tariff's supported-status document for this
            // contract.
            runDocumentAction(getDocByContractId(contract.bankRecordId, SUPPORTED_DOCUMENT_STATUSES), (String) view.getTag());
        } else {
            openNewDocument(activity);
        }
    }

    /**
     * The chosen tariff id is read from the form field's defaultValue. If no tariff in the group
     * matches, the previous selection stays, but the views are still refreshed.
     */
    private void onTariffChanged(RadioGroupField field) {
        String selectedTariffId = field.getFormField().defaultValue;
        for (Tariff tariff : selectedTariffGroup.items) {
            if (selectedTariffId.equals(tariff.tariffId)) {
                selectedTariff = tariff;
                break;
            }
        }
        updateStatus();
        updateActionButton();
        // The field list is rebuilt because the description, the extra items and the More field
        // all depend on the selected tariff.
        adapter.setItems2(buildFieldsList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts a NEW petition for the selected tariff and group; the branch id comes from the
     * contract's BranchBankRecordID value.
     */
    private void openNewDocument(AppCompatActivity activity) {
        Intent intent = new Intent(activity, ServicePetitionFormActivity.class);
        intent.putExtra("BranchBankRecordId", contract.getStringValue("BranchBankRecordID"));
        intent.putExtra("ContractID", contract.bankRecordId);
        intent.putExtra("Tariff", selectedTariff);
        intent.putExtra("TariffGroup", selectedTariffGroup);
        intent.putExtra("ActionID", "NEW");
        activity.startActivity(intent);
    }

    /**
     * Opens the existing ServiceConnection document read-only through the VIEW action.
     */
    private void openPreviewDocument(AppCompatActivity activity, String docId) {
        Bundle bundle = FragmentStringUtils.bundleOfPairs(
                "ActionID", "VIEW",
                "BankRecordID", docId
        );
        bundle.putString("DocumentType", "ServiceConnection");
        FormUtils.showDocumentPetition(activity, bundle, "ServiceConnection");
    }

    /**
     * The document must be set before the scenario is launched, so the action applies to it.
     */
    private void runDocumentAction(TariffConnectionDocument currentDoc, String action) {
        actionsHandler.setDocument(currentDoc);
        actionsHandler.launchActionScenario(action);
    }

    /**
     * The click listener is attached once here; updateActionButton then sets the initial text, tag
     * and visibility and is called again on each tariff change.
     */
    private void setupActionButton() {
        Button button = this.context.rootView.findViewById(ViewIds.actionsButton);
        button.setOnClickListener(view -> handleActionButtonClick(view));
        updateActionButton();
    }

    /**
     * The button is hidden when the selected tariff is the contract's current tariff or already
     * has a status 43, 44 or 10 document. If it stays visible, it offers enabled Connect, Sign or
     * Send, or a disabled Connect. Example: a non-current tariff with a status 42 document for
     * this contract, with permission and no 43, 44 or 10 document anywhere, skips the first branch
     * and shows Sign.
     */
    private void updateActionButton() {
        Button button = this.context.rootView.findViewById(ViewIds.actionsButton);

        if (!selectedTariff.tariffId.equals(contract.tariffId) && !
                isTariffContainsDocs(selectedTariff, 43, 44, 10)) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.INVISIBLE);
            return;
        }
        PermissionChecker checker = PermissionChecker.getInstance();
        boolean tariffUpdateAllowed = checker.canUseTariffsFor(contract.customerBankRecordId, contract.branchBankRecordId);
        // Checked across all tariffs of the contract, so one pending document on any tariff
        // disables connecting to every other tariff.
        boolean existsSubmittedDoc = isContractContainsDocs(contract.bankRecordId, 43, 44, 10);
        // Connect is offered when the tariff has no supported-status document for this contract,
        // or has one with status 3, and only with permission and no pending document anywhere.
        if ((!isTariffContainsDocs(selectedTariff, contract.bankRecordId, SUPPORTED_DOCUMENT_STATUSES) ||
                isTariffContainsDocs(selectedTariff, contract.bankRecordId, 3)) && tariffUpdateAllowed && !existsSubmittedDoc) {
            button.setEnabled(true);
            button.setText(ResourceStrings.getString(this.context.getContext(), ResourceIds.tariffActionConnect));
            // A null tag makes handleActionButtonClick open a new document instead of running an
            // action.
            button.setTag(null);
        } else if (tariffUpdateAllowed && !existsSubmittedDoc) {
            if (isTariffContainsDocs(selectedTariff, contract.bankRecordId, 42)) {
                button.setEnabled(true);
                button.setText(ResourceStrings.getString(this.context.getContext(), ResourceIds.tariffActionSign));
                button.setTag("SIGN");
            } else if (isTariffContainsDocs(selectedTariff, contract.bankRecordId, 6)) {
                button.setEnabled(true);
                button.setText(ResourceStrings.getString(this.context.getContext(), ResourceIds.tariffActionSend));
                button.setTag("SEND");
            } else {
                // The button is visible but has no applicable action here, so it is hidden again.
                button.setVisibility(View.INVISIBLE);
            }
        } else {
            button.setEnabled(false);
            button.setText(ResourceStrings.getString(this.context.getContext(), ResourceIds.tariffActionConnect));
        }
    }

    /**
     * Builds the fields in display order: the tariff choice list, added only for an active
     * non-empty group, then the description text, then fields mapped from
     * selectedTariff.extraItems, then the More flag.
     */
    private List<BaseField> buildFieldsList() {
        List<BaseField> fields = new ArrayList<>();
        if (selectedTariffGroup.active && (selectedTariffGroup.items.size() > 0)) {
            List<Tariff> tariffs = getAvailableTariffs();
            // Sorting uses Tariff.sorter on a fresh list, so the group's own item order is
            // untouched.
            Collections.sort(tariffs, Tariff.sorter);
            ArrayList<Pair<String, String>> items = new ArrayList<Pair<String, String>>();
            for (Tariff t : tariffs)
                items.add(Pair.create(t.tariffId, t.tariffName));
            ChoiceListField choiceListField = new ChoiceListField();
            choiceListField.name = TARIFF_GROUP_FIELD_NAME;
            choiceListField.items = items;
            choiceListField.required = true;
            choiceListField.type = WidgetType.VALUES_LIST;
            // The default value preselects the current tariff; onTariffChanged later reads the
            // chosen id from this same property.
            choiceListField.defaultValue = selectedTariff.tariffId;
            choiceListField.hint = "onChange";
            fields.add(choiceListField);
        }
        String description = null;
        // The first matching rule sets the text: a pending document on this tariff, then tariffs
        // disabled for the contract, then a pending document on another tariff. If none applies,
        // the text field is built but stays hidden.
        if (isTariffContainsDocs(selectedTariff, 43, 44, 10))
            description = ResourceStrings.getString(this.context.getContext(), ResourceIds.tariffDescriptionWaiting);
        else if (!contract.tariffEnabled)
            description = ResourceStrings.getString(this.context.getContext(), ResourceIds.tariffDescriptionInfo);
        else if (isContractContainsDocs(contract.bankRecordId, 43, 44, 10))
            description = ResourceStrings.getString(this.context.getContext(), ResourceIds.tariffDescriptionDisabled);
        BaseField descriptionField = new BaseField();
        descriptionField.name = TEXT_FIELD_NAME;
        descriptionField.code = description;
        descriptionField.required = true;
        descriptionField.visible = (description != null);
        descriptionField.type = WidgetType.TEXT;
        descriptionField.layoutParams = FormatType.STRING;
        fields.add(descriptionField);
        fields.addAll(FieldModelMapper.buildGroupedFieldModels(selectedTariff.extraItems, false, false));
        // Shown and collapsible only when a supported-status document exists for this contract,
        // which is the same condition onClick needs to find a document to preview.
        boolean moreFieldVisible = isTariffContainsDocs(selectedTariff, SUPPORTED_DOCUMENT_STATUSES);
        FlagField more = new FlagField();
        more.name = MORE_FIELD_NAME;
        more.code = ResourceStrings.getString(this.context.getContext(), ResourceIds.more);
        more.required = true;
        more.visible = moreFieldVisible;
        more.collapsible = moreFieldVisible;
        more.tooltipText = "ic_info_2";
        more.label = "onClick";
        more.type = WidgetType.LABEL;
        fields.add(more);
        return fields;
    }

    /**
     * Setting fieldsSource to this routes the adapter's change and click callbacks back into this
     * controller.
     */
    private void setupRecyclerView() {
        RecyclerView listField = this.context.rootView.findViewById(ViewIds.recyclerView);
        adapter = new CheckCounterpartFieldsAdapter();
        adapter.fieldsSource = this;
        adapter.setItems2(buildFieldsList());
        adapter.notifyDataSetChanged();
        listField.setAdapter(adapter);
    }

    /**
     * classify returns -1 when the status row should be hidden. Codes 0 and 1 share the waiting
     * icon, 2 uses the progress icon and 3 the connected icon; the label text comes from
     * StatusHelper for the same code.
     */
    private void updateStatus() {
        ImageView imgv = this.context.rootView.findViewById(ViewIds.status_indicator);
        TextView tv = this.context.rootView.findViewById(ViewIds.status_label);
        int status = selectedTariff.classify(contract);
        if (status != -1) {
            Context actx = this.context.getContext();
            int source = -1;
            switch (status) {
                case 0:
                case 1:
                    source = Drawables.ic_tariff_waiting;
                    break;
                case 2:
                    source = Drawables.ic_tariff_progress;
                    break;
                case 3:
                    source = Drawables.ic_tariff_connected;
                    break;
            }
            Drawable img = source != 0
                    ? ThemeUtils.loadDrawable(actx, 0, source, false, false)
                    : null;
            imgv.setImageDrawable(img);
            imgv.setVisibility(View.VISIBLE);
            tv.setText(StatusHelper.getTariffStatusText(status));
            tv.setVisibility(View.VISIBLE);
        } else {
            imgv.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The group's note is parsed as the app bar colour, and black is used when parsing yields
     * null.
     */
    private void setupHeader() {
        final View rootView = this.context.rootView;
        //setup toolbar
        Integer c = StyleCache.parseColor(selectedTariffGroup.note);
        rootView.findViewById(ViewIds.appbarBackground).setBackgroundColor(c != null
                ? c
                : Color.BLACK
        );
        TextView title = rootView.findViewById(ViewIds.pageTitle);
        title.setText(selectedTariffGroup.groupName);
        TextView subtitle = rootView.findViewById(ViewIds.pageSubtitle);
        subtitle.setText(selectedTariffGroup.groupCode);
        TextView content = rootView.findViewById(ViewIds.descriptionText);
        content.setText(selectedTariffGroup.description);
        updateStatus();
    }

    /**
     * The header runs first and draws the initial status. The recycler view is set up last,
     * creating the adapter that tariff changes rely on.
     */
    private void setupViews() {
        setupHeader();
        setupActionButton();
        setupRecyclerView();
    }

    @Override
    public void drawForm() {
        setupViews();
    }

    /**
     * Writes the keys the constructor reads back; nothing is written when no group was resolved.
     */
    @Override
    public void saveState(Bundle outState) {
        if (selectedTariffGroup != null) {
            outState.putString("BankRecordID", selectedTariffGroup.groupId);
            outState.putParcelableArrayList("TariffGroups", tariffGroups);
            outState.putParcelable("Contract", contract);
        }
    }
}
