/*
 * Runs a counterpart-check form made of a RecyclerView with three fields (a name picked from the
 * "Contractors" dictionary, an INN and a traffic-light report), a check button and two server
 * requests. setupView must run first, because every callback reads adapter.fieldsMap. The
 * throttled button checks that INN is filled and sends request code 105, and
 * onCheckContractorRequestDone writes the returned color and description into the traffic-light
 * field. Clicking a field sends request code 106, and onLinkContractorRequestDone opens the
 * returned string as a URI. A dictionary pick or an INN change clears a shown result, and the
 * saved bundle values seed the initial fields.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import app.model.BankData;
import app.model.FormatType;
import app.parse.FragmentStringUtils;
import app.request.XmlUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.list.CheckCounterpartFieldsAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.interfaces.ITrafficLightManager;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class CheckCounterpartFormController implements FieldsListener2, ITrafficLightManager, DictionaryListener2 {
    private static final String COUNTERPART_NAME_FIELD_NAME = "CounterpartName";
    private static final String COUNTERPART_INN_FIELD_NAME = "CounterpartINN";
    private static final String TRAFFIC_LIGHT_FIELD_NAME = "TrafficLight";

    private final BankData bankData;
    private final BaseFragment fragment;
    /**
     * Stays null until setupView runs, so no field callback may fire before that.
     */
    private CheckCounterpartFieldsAdapter adapter;

    /**
     * Время последнего щелчка по кнопке (семафор)
     */
    private long buttonLastClickTime = 0;
    /**
     * If savedState is null, all four start as ""; if the bundle is present but lacks a key,
     * Bundle.getString gives null for that one instead.
     */
    private final String savedCounterpartName, savedCounterpartINN;
    private final String savedTrafficLightColor, savedTrafficLightDescription;

    public CheckCounterpartFormController(BaseFragment fragment, Bundle savedState){
        this.fragment = fragment;
        bankData = (BankData) MBSClient.instance.pushController.bankData;

        savedCounterpartName = savedState != null ? savedState.getString("Name") : "";
        savedCounterpartINN = savedState != null ? savedState.getString("INN") : "";
        savedTrafficLightColor = savedState != null ? savedState.getString("TRAFFIC_LIGHT_COLOR") : "";
        savedTrafficLightDescription = savedState != null ? savedState.getString("TRAFFIC_LIGHT_DESCRIPTION") : "";
    }

    // <editor-fold defaultstate="collapsed" desc="FieldsListener2">
    @Override
    public void onClick(View view) {
        // The view is ignored, so every field click from the adapter asks for the full report
        // link.
        showTrafficLightFullReport();
    }

    @Override
    public void onChange(View view) {
        // Any change event from any field runs the traffic-light reset.
        onCounterpartINNChange();
    }

    @Override
    public void onCallDictionary(View view) {
        // The cast requires the calling view to be a DictionaryField2, and the field's value (set
        // to "Contractors" in buildFieldsList) is sent as the dictionary name.
        FieldView2 dictionaryField = (DictionaryField2) view;
        Bundle data = FragmentStringUtils.bundleOf("DictionaryName", dictionaryField.getFormField().value);
        FormUtils.showDictionaryFromFragment(fragment, data, this, dictionaryField.getFormField());
    }

    @Override
    public void onCallDatePicker(View view) {
    }

    @Override
    public void onSelectDate(Bundle data) {
    }

    @Override
    public void onClearDate(Bundle bundle) {
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="DocumentFieldsListener">
    @Override
    public void onDictionaryClosed(Bundle args) {
        ContentValues cv = args.getParcelable("DictionaryItemData");
        // With item data the name comes from NameShort and the INN is replaced too; without it,
        // the typed "Text" becomes the name and the INN field is left untouched.
        String name = cv != null ? cv.getAsString("NameShort") : args.getString("Text");
        BaseField counterpartNameField = (BaseField) adapter.fieldsMap.get(COUNTERPART_NAME_FIELD_NAME);
        counterpartNameField.defaultValue = name;
        adapter.refreshField(counterpartNameField);
        if(cv != null) {
            BaseField counterpartINNField = (BaseField) adapter.fieldsMap.get(COUNTERPART_INN_FIELD_NAME);
            counterpartINNField.defaultValue = cv.getAsString("INN");
            adapter.refreshField(counterpartINNField);
            // The traffic-light result is reset only when a dictionary item supplied a new INN.
            onCounterpartINNChange();
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle result) {
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Utils">
    private List<Field2> buildFieldsList() {
        List<Field2> res = new ArrayList<>();

        BaseField counterpartName = new BaseField();
        counterpartName.name = COUNTERPART_NAME_FIELD_NAME;
        counterpartName.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.contractorName);
        counterpartName.visible = true;
        counterpartName.readOnly = true;
        counterpartName.layoutParams = FormatType.STRING;
        counterpartName.type = WidgetType.DICTIONARY;
        // onCallDictionary reads this value as the dictionary name.
        counterpartName.value = "Contractors";
        counterpartName.defaultValue = savedCounterpartName;
        res.add(counterpartName);

        BaseField counterpartINN = new BaseField();
        counterpartINN.name = COUNTERPART_INN_FIELD_NAME;
        counterpartINN.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.inn);
        counterpartINN.type = WidgetType.EDIT_TEXT;
        counterpartINN.readOnly = true;
        counterpartINN.visible = true;
        counterpartINN.layoutParams = FormatType.DIGITS;
        // At most 12 characters, restricted to digits by the DIGITS format.
        counterpartINN.maxLength = 12;
        counterpartINN.defaultValue = savedCounterpartINN;
        counterpartINN.hint = "onCounterpartINNChange";
        res.add(counterpartINN);

        BaseField trafficLight = new BaseField();
        trafficLight.name = TRAFFIC_LIGHT_FIELD_NAME;
        trafficLight.type = WidgetType.TRAFFIC_LIGHT_REPORT;
        // Visibility depends on FormUtils recognizing the saved color, while required is true only
        // when a saved description exists; onCounterpartINNChange uses required to decide whether
        // a reset is needed.
        trafficLight.visible = FormUtils.isTrafficLightStatus(savedTrafficLightColor);
        trafficLight.required = !TextUtils.isEmpty(savedTrafficLightDescription);
        trafficLight.caption = savedTrafficLightColor;
        trafficLight.defaultValue = savedTrafficLightDescription;
        trafficLight.label = "showTrafficLightFullReport";
        res.add(trafficLight);

        return res;
    }

    private void doCheck() {
        // The INN comes from the field's defaultValue, which onDictionaryClosed sets, so a null or
        // empty value shows the formatted not-filled message and sends no request.
        String counterpartINN = ((BaseField) adapter.fieldsMap.get(COUNTERPART_INN_FIELD_NAME)).defaultValue;
        if (TextUtils.isEmpty(counterpartINN)) {
            String fieldName = ResourceStrings.getString(fragment.getContext(), ResourceIds.inn);
            String message = ResourceStrings.getFormattedString(fragment.getContext(), ResourceIds.messageFieldNotFilledTmpl, fieldName);
            DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(), message);
        } else {
            requestCheckContractor(counterpartINN);
        }
    }

    private void onCounterpartINNChange(){
        BaseField trafficFiled = (BaseField) adapter.fieldsMap.get(TRAFFIC_LIGHT_FIELD_NAME);
        // Only a field that holds a result is cleared and refreshed, so repeated changes after a
        // reset do no extra redraws.
        if(trafficFiled.required) {
            trafficFiled.caption = "";
            trafficFiled.defaultValue = "";
            trafficFiled.required = false;
            trafficFiled.visible = false;
            adapter.refreshField(trafficFiled);
        }
    }

    private void showProgressWithCancel() {
        String message = ResourceStrings.getString(fragment.getContext(), ResourceIds.actionInProcess);
        // The dialog can be cancelled, and its cancel callback is routed to onProgressCancel.
        DialogHelper.showTextDialog((AppCompatActivity) fragment.getActivity(), message, true, false,
                result -> onProgressCancel(result));
    }

    private void hideProgress(){
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
    }

    private void showTrafficLightFullReport(){
        BaseField counterpartINN = (BaseField) adapter.fieldsMap.get(COUNTERPART_INN_FIELD_NAME);
        // The report request uses only the INN currently held in the field, not the stored color
        // or description.
        requestLinkContractor(counterpartINN.defaultValue);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Main">
    public void setupView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
        adapter = new CheckCounterpartFieldsAdapter();
        adapter.fieldsSource = this;
        // The items are loaded before the adapter is attached, so fieldsMap is filled as soon as
        // setupView returns.
        adapter.setItems2(buildFieldsList());
        recyclerView.setAdapter(adapter);
        // notifyDataSetChanged() runs after setAdapter, so the RecyclerView is already attached when it is
        // called.
        adapter.notifyDataSetChanged();

        view.findViewById(ViewIds.doCheckButton).setOnClickListener(clicked -> onDoCheckClick(clicked));
    }

    private void onDoCheckClick(View view) {
        // не нажимается чаще 1 раза в секунду
        if (SystemClock.elapsedRealtime() - buttonLastClickTime < 1000) {
            return;
        }
        buttonLastClickTime = SystemClock.elapsedRealtime();

        Keyboard.hideKeyboard(fragment.getActivity());
        doCheck();
    }

    void onProgressCancel(Bundle result) {
        // после отмены ответ запроса больше не привязан к представлению
        fragment.getView().setTag(null);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="ITrafficLightManager">
    @Override
    public void requestCheckContractor(String contractorINN) {
        showProgressWithCancel();

        Bundle inBundle = new Bundle();
        // For INN "123", the key is the worker prefix followed by "123." and then passed through
        // XmlUtils.appendSuffix.
        String threadCounter = XmlUtils.appendSuffix(FragmentStringUtils.newBuilderWithThree("com.valritix.mbcphone.threads.worker.ContractorCheckDataWorker.", contractorINN, "."));
        // The key and this controller are set on the fragment's view before the request starts,
        // the same way as in requestLinkContractor.
        fragment.getView().setTag(threadCounter);
        fragment.getView().setTag(ViewIds.PresenterObjectTag,
                this);
        inBundle.putString("DictionaryName", "Contractors");
        inBundle.putString("INN", contractorINN);
        MBSClient.instance.pushController.startRequest(fragment,
                threadCounter, bankData,
                105, inBundle);
    }

    @Override
    public void onCheckContractorRequestDone(Bundle result) {
        hideProgress();
        // A null result only dismisses the progress dialog and keeps whatever traffic light was
        // shown.
        if(result != null) {
            String trafficLightColor = result.getString("TRAFFIC_LIGHT_COLOR");
            String trafficLightDescription = result.getString("TRAFFIC_LIGHT_DESCRIPTION");
            BaseField trafficLightField = (BaseField) adapter.fieldsMap.get(TRAFFIC_LIGHT_FIELD_NAME);
            trafficLightField.caption = trafficLightColor;
            trafficLightField.defaultValue = trafficLightDescription;
            // Setting required to true marks that a result is present, so the next INN change or
            // dictionary pick clears it, while visibility still depends on whether the color is a
            // recognized status.
            trafficLightField.required = true;
            trafficLightField.visible = FormUtils.isTrafficLightStatus(trafficLightColor);
            adapter.refreshField(trafficLightField);
        }
    }

    @Override
    public void requestLinkContractor(String contractorINN) {
        showProgressWithCancel();

        Bundle inBundle = new Bundle();
        // Unlike the check key, this key ends with the current account id, so the same INN under
        // different accounts gives different keys.
        String threadCounter =
                FragmentStringUtils.newBuilderWithThree("com.valritix.mbcphone.threads.worker.ContractorLinkDataWorker.", contractorINN, ".")
                        .append(AccountUtils.getCurrentAccountId()).toString();
        fragment.getView().setTag(threadCounter);
        fragment.getView().setTag(ViewIds.PresenterObjectTag,
                this);
        inBundle.putString("DictionaryName", "Contractors");
        inBundle.putString("INN", contractorINN);
        MBSClient.instance.pushController.startRequest(fragment,
                threadCounter, bankData,
                106, inBundle);
    }

    @Override
    public void onLinkContractorRequestDone(String linkStr) {
        hideProgress();
        // A null or empty link only dismisses the progress dialog, and otherwise an ACTION_VIEW
        // intent opens the parsed URI.
        if(!TextUtils.isEmpty(linkStr)) {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setData(Uri.parse(linkStr));
            fragment.startActivity(viewIntent);
        }
    }
    // </editor-fold>
}
