/*
 * Edits an Address inside a fragment and returns it to the calling activity. The address and a
 * one-flag FormState come from saved instance state, else from the fragment arguments, else a new
 * Address. When the country request has not ended and the address has no country code, drawForm
 * shows a cancellable progress dialog and starts a dictionary worker. That worker's success or
 * failure callback marks the request done and calls drawForm again. Once the data is ready, the
 * nested FormBuilder builds the field rows into the fragment's RecyclerView, with a nested
 * FieldsListener that handles country lookups. Saving copies the form into the address and
 * finishes the activity with RESULT_OK.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.InvoiceGoodsAdapter;
import app.parse.FragmentStringUtils;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;
import app.screens.BaseFragment;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import app.util.DialogHelper;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Address;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Country;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.forms.ActivityComponent;
import listeners.ControlsValidator;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import listeners.FormFieldListener;
import listeners.RequestCallback;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class AddressEditFormController implements ActivityComponent, RequestCallback {

    private final BaseFragment context;
    private final FormBuilder formBuilder;
    /**
     * Kept across recreation so that a country request that has already ended is not started
     * again.
     */
    private final FormState formState;

    /**
     * Not null after construction. The form is built from this address and synced back into it
     * before state is saved or the result is returned.
     */
    private Address address;
    /**
     * The elapsedRealtime value of the last accepted save tap. It starts at 0, so the first tap is
     * accepted.
     */
    private long saveBtnLastClickTime = 0;
    /**
     * Both listeners are kept so that drawForm can remove the ones it added on its previous call.
     */
    private ViewTreeObserver.OnGlobalLayoutListener footerLayoutListener;
    private RecyclerView.OnScrollListener footerScrollListener;

    public AddressEditFormController(BaseFragment context, Bundle savedInstanceState) {
        this.context = context;

        formBuilder = new FormBuilder();
        // Restored state takes precedence over a fresh FormState, so after recreation a finished
        // dictionary request is not repeated.
        formState = savedInstanceState != null && savedInstanceState.containsKey("FormState") ?
                (FormState) savedInstanceState.getParcelable("FormState") :
                new FormState();

        // The address is looked up in this order: saved instance state, then the fragment's
        // arguments, both under the key DATA.
        address = savedInstanceState != null && savedInstanceState.containsKey("DATA") ?
                (Address) savedInstanceState.getParcelable("DATA") :
                context.getArguments() == null ? null : (Address) context.getArguments().getParcelable("DATA");

        if (address == null) {
            address = new Address();
        }
    }

    /**
     * True when the address has no CountryCode meta field, or when that field's value turns into
     * an empty string. A true result is what triggers the country lookup.
     */
    private boolean isNeedCountryRequest() {
        BaseAbstractField country = address.getMetaField("CountryCode");
        String countryCode = (country == null) ? "" : FormUtils.toStringOrDefault(country.value, "");
        return TextUtils.isEmpty(countryCode);
    }

    private void loadCountryData() {
        /* request to the server */
        Bundle parameters = new Bundle();
        // Asks for the first page of the Country dictionary, filtered by a fixed search value.
        parameters.putInt("PageNumber", 0);
        parameters.putString("Search", "643");
        parameters.putString("DictionaryName", "Country");

        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
        String worker = DateFormatter.toTag(
                new StringBuilder("com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker."));
        // The worker's tag and this controller are both stored on the fragment's view, under the
        // plain tag and under PresenterObjectTag.
        context.getView().setTag(worker);
        context.getView().setTag(ViewIds.PresenterObjectTag, this);
        // The type number 116 passed here is the same one that onRequestDone checks in
        // WORKER_DATA_TYPE before it reads the response as a country list.
        MBSClient.instance.pushController.startWorker(
                context,
                worker,
                bankData,
                116,
                parameters);
    }

    @Override
    public void saveState(Bundle outState) {
        // Form edits are copied into the address first, so the saved Address holds what the user
        // typed rather than the values loaded at start.
        formBuilder.syncStructureWithFormData(address);
        outState.putParcelable("DATA", address);
        outState.putParcelable("FormState", formState);
    }

    @Override
    public void onRequestDone(Bundle data, Object response) {
        // The flag is set before the response is checked. A response of another type, or an empty
        // list, therefore still lets drawForm build the form instead of requesting again.
        formState.setDictionariesRequestDone(true);
        if (data.getInt("WORKER_DATA_TYPE") == 116 && response instanceof List) {
            List<Country> list = (List<Country>) response;
            // Only the first match is used. With an empty list, the address keeps its country
            // fields unchanged.
            if (!list.isEmpty()) {
                final Country country = list.get(0);
                address.setFieldValue(country.getStringValue("Name"), "Country");
                address.setFieldValue(country.getStringValue("ISONumericCode"), "CountryCode");
                address.setFieldValue(country.getStringValue("ISOAlpha3Code"), "CountryIsoCode");
            }
        }
        onRequestDone();
    }

    /**
     * Shared ending of the success and failure callbacks: it hides the progress dialog, then calls
     * drawForm, which now finds the data ready.
     */
    private void onRequestDone() {
        hideProgress();
        drawForm();
    }

    private void hideProgress() {
        DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
    }

    private boolean isDataReady() {
        // For example, an address whose CountryCode already has a value is ready at once and no
        // request is made. An address without one waits until onRequestDone or onRequestFailed
        // sets the flag.
        return formState.isDictionariesRequestDone() || !isNeedCountryRequest();
    }

    /**
     * Records only whether the country request has ended, and carries that across recreation as a
     * Parcelable.
     */
    public static class FormState implements Parcelable {
        private boolean isDictionariesRequestDone = false;

        public FormState() {}

        public boolean isDictionariesRequestDone() {
            return isDictionariesRequestDone;
        }

        public void setDictionariesRequestDone(boolean isDictionariesRequestDone) {
            this.isDictionariesRequestDone = isDictionariesRequestDone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as a single byte, 1 or 0. The Parcel constructor reads it back in the same
            // order.
            dest.writeByte((byte) (this.isDictionariesRequestDone ? 1 : 0));
        }

        public FormState(Parcel in) {
            this.isDictionariesRequestDone = in.readByte() != 0;
        }

        public static final Creator<FormState> CREATOR = new Creator<FormState>() {
            @Override
            public FormState createFromParcel(Parcel source) {
                return new FormState(source);
            }

            @Override
            public FormState[] newArray(int size) {
                return new FormState[size];
            }
        };
    }

    @Override
    public void drawForm() {
        // While data is missing, this starts the request; the form is built later, when a callback
        // calls drawForm again.
        if (!isDataReady()) {
            prepareData();
        } else if (formBuilder.getFormView() == null) {
            formBuilder.setFormView(context.rootView);
            formBuilder.buildForm(address);
        }

        // The save button and the footer listeners are set up on every call, including the call
        // made while data is still loading.
        final Button saveButton = (Button) context.rootView.findViewById(ViewIds.saveButton);
        saveButton.setText(ResourceStrings.getString(context.getContext(), ResourceIds.save));
        saveButton.setOnClickListener(view -> onSaveClicked(view));

        final View activityRootView = context.getActivity().findViewById(ViewIds.activityRoot);
        final RecyclerView recyclerView = (RecyclerView) context.rootView.findViewById(ViewIds.recyclerView);

        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) saveButton.getLayoutParams();
        // The button's bottom margin at this moment becomes the default margin that is passed to
        // positionFooter.
        final int buttonBottomMargin = lp.bottomMargin;
        // Each call replaces the layout and scroll listener added by the previous call, so the
        // footer is positioned by one listener of each kind.
        if (footerLayoutListener != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(footerLayoutListener);
        }
        // Repositions the save button relative to the list on every global layout of the activity
        // root.
        footerLayoutListener = () -> positionFooter(activityRootView, recyclerView, saveButton, buttonBottomMargin);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(footerLayoutListener);

        if (footerScrollListener != null) {
            recyclerView.removeOnScrollListener(footerScrollListener);
        }
        // Repositions the save button on every scroll of the list as well.
        footerScrollListener =
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        Keyboard.positionFooter(activityRootView, recyclerView, saveButton, buttonBottomMargin);
                    }
                };
        recyclerView.addOnScrollListener(footerScrollListener);
    }

    @Override
    public FieldsListener2 getFieldsListener() {
        return formBuilder.getFieldsListener();
    }

    private void prepareData() {
        // The progress dialog is shown before the worker starts so that it covers the whole wait;
        // onRequestDone dismisses it.
        showProgressWithCancel();
        loadCountryData();
    }

    private void showProgressWithCancel() {
        final String message = ResourceStrings.getString(context.getActivity(), ResourceIds.dataLoadingInProcess);
        // The callback passed to the dialog finishes the host activity.
        DialogHelper.showTextDialog((AppCompatActivity) context.getActivity(), message, true, false,
                extras -> finishActivity(extras));
    }

    private void onSaveClicked(View view) {
        // ignore repeated taps within a second
        if ((SystemClock.elapsedRealtime() - saveBtnLastClickTime) < 1000L) return;
        // The time is updated only for accepted taps. With taps at 0, 600 and 1100 ms, the first
        // is accepted, the second is skipped (600 < 1000), and the third is accepted (1100 ms
        // after the last accepted tap).
        saveBtnLastClickTime = SystemClock.elapsedRealtime();
        // Focus is cleared and the keyboard hidden before validation starts.
        Keyboard.clearFocusAndHide(context.getActivity());
        onSaveButtonClick();
    }

    private static void positionFooter(View rootView, RecyclerView recyclerView, Button button, int footerDefaultMarginBottom) {
        Keyboard.positionFooter(rootView, recyclerView, button, footerDefaultMarginBottom);
    }

    private void onSaveButtonClick() {
        // This listener's checkControls returns true, so saving goes ahead once the form has been
        // built.
        if (((FieldsListener) getFieldsListener()).checkControls()) {
            formBuilder.syncStructureWithFormData(address);
            final Intent intent = new Intent();
            if (context.getArguments() != null) {
                // Fragment arguments are copied first and DATA is put afterwards. The returned
                // DATA is therefore the edited address, even if the arguments held an older one.
                intent.putExtras(context.getArguments());
            }
            intent.putExtra("DATA", address);
            context.getActivity().setResult(Activity.RESULT_OK, intent);
            context.getActivity().finish();
        }
    }

    void finishActivity(Bundle extras) {
        context.getActivity().finish();
    }

    @Override
    public void onRequestFailed(Bundle data, String message, String failedTag) {
        // A failure also counts as done. The form is then built from the address as it stands,
        // without a looked-up country, and the request is not retried.
        formState.setDictionariesRequestDone(true);
        DialogHelper.showToast(context.getContext(), message);
        onRequestDone();
    }

    /**
     * Turns the editForm field groups of a structure into RecyclerView rows, and owns the
     * FieldsListener used for those rows.
     */
    public static class FormBuilder extends EditFormBuilder {
        private FieldsListener fieldsListener;

        private FormBuilder() {}

        public void buildForm(BaseStructure structure) {
            // With a null group pair nothing is built, and getFieldsListener keeps returning null.
            final Pair pair = structure.getFieldGroups("editForm");
            if (pair == null) {
                return;
            }

            // The pair's second part is used to sync form data from the structure; the keys of its
            // first part are used for the group data.
            syncFormDataWithStructure((Map) pair.second, structure);
            syncGroupData(((SortedMap) pair.first).keySet());

            RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
            recyclerView.setLayoutManager(layoutManager);
            fieldsListener = new FieldsListener(recyclerView);
            InvoiceGoodsAdapter adapter = new InvoiceGoodsAdapter();
            adapter.fieldsSource = fieldsListener;
            // Only the first group's values become list items.
            adapter.setItems2((List) ((SortedMap) pair.first).values().toArray()[0]);
            recyclerView.setAdapter(adapter);
            // setupForm runs after setAdapter because FieldsListener reads the form data through
            // recyclerView.getAdapter().
            fieldsListener.setupForm();
            adapter.notifyDataSetChanged();
        }

        public FieldsListener getFieldsListener() {
            return fieldsListener;
        }

    }

    /**
     * Reacts to country dictionary picks on the address form. Other field events are no-ops, and
     * checkControls accepts every state.
     */
    public static class FieldsListener implements FormFieldListener, DictionaryListener2, ControlsValidator {
        private final static String COUNTRY_TEXT_FIELD_NAME = "CountryText";
        private final RecyclerView recyclerView;

        public FieldsListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        private void dictionaryCallback(String dictionaryName, ContentValues values) {
            // The form data comes from the adapter, so this needs the adapter that buildForm sets.
            final Map<String, BaseField> formData = ((FormAdapter) recyclerView.getAdapter()).getFormData();
            if ("Country".equals(dictionaryName)) {
                final String countryCode = values.getAsString("ISONumericCode");
                final String countryIsoCode = values.getAsString("ISOAlpha3Code");
                final String countryName = values.getAsString("Name");
                // The dictionary columns go into defaultValue of the matching fields, and
                // setupCountry then rebuilds the combined CountryText.
                formData.get("Country").defaultValue = countryName;
                formData.get("CountryCode").defaultValue = countryCode;
                formData.get("CountryIsoCode").defaultValue = countryIsoCode;
                setupCountry();
            }
            // The list is refreshed for any dictionary name, not only for Country.
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        private void setupCountry() {
            Map<String, BaseField> formData = ((FormAdapter) recyclerView.getAdapter()).getFormData();

            final String countryCode = formData.get("CountryCode").defaultValue;
            final String countryName = formData.get("Country").defaultValue;
            String countryFullName = "";
            // For example, code "100" and name "Abc" give "100 Abc". An empty code gives an empty
            // CountryText even when a name is set.
            if (!TextUtils.isEmpty(countryCode)) {
                countryFullName = String.format("%s %s", countryCode, countryName);
            }
            formData.get(COUNTRY_TEXT_FIELD_NAME).defaultValue = countryFullName;
        }

        @Override
        public void onAfterSync(View view) {
        }

        @Override
        public void onCallDatePicker(View view) {
        }

        @Override
        public void onCallDictionary(View view) {
            final FieldView2 dictionaryFieldView = (DictionaryField2) view;
            // The field's value holds the name of the dictionary to open.
            final String dictionaryName = dictionaryFieldView.getFormField().value;
            final Bundle parameters = FragmentStringUtils.bundleOf("DictionaryName", dictionaryName);
            if ("Country".equals(dictionaryName)) {
                // For Country, the text currently in the Country field is passed as the search, so
                // the list opens filtered by it.
                final String searchString = ((FormAdapter) recyclerView.getAdapter()).getFormData().get("Country").defaultValue;
                parameters.putString("Search", searchString);
            }
            FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), parameters, this, dictionaryFieldView.getFormField());
        }

        @Override
        public void onChange(View view) {
        }

        @Override
        public void onClearDate(Bundle parameters) {
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public void onDictionaryClosed(Bundle parameters) {
            // Closing the dictionary is handled as a choice. Its bundle carries DictionaryName,
            // and the chosen row under DictionaryItemData.
            onDictionaryItemChosen(parameters);
        }

        private void onDictionaryItemChosen(Bundle dictionaryParams) {
            dictionaryCallback(dictionaryParams.getString("DictionaryName"), (ContentValues) dictionaryParams.getParcelable("DictionaryItemData"));
        }

        @Override
        public void onDictionaryDismissed(Bundle parameters) {
        }

        @Override
        public void onLostFocus(View view) {
        }

        @Override
        public void onSelectDate(Bundle parameters) {
        }

        @Override
        public boolean checkControls() {
            return true;
        }

        @Override
        public void setupForm() {
            // Runs when the form is built, so CountryText matches the loaded code and name from
            // the start.
            setupCountry();
        }
    }
}
