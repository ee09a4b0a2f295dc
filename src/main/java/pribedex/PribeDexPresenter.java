/*
 * Holds the phone and organization form state for the PribeDex screen and drives its view through
 * runnables posted on a main-looper handler. onCreate attaches the view and the handler.
 * onCreateView builds the two edit-text fields with this presenter as their listener, and onChange
 * records each edit and toggles the next-step button. onNextStepClick marks a submit pending,
 * shows the loader and sends the collected values with the device id through the DocumentState's
 * sender. Because handler is created only in onCreate, view updates raised before that call are
 * dropped.
 */
package pribedex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.valritix.mbcphone.screen.model.docs.PribeDexInfoDocumentRequest;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.document.DocumentResponseHandler;
import app.document.DocumentState;
import app.util.FormUtils;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.widget.field.FieldView;

import listeners.FieldsListener2;

public final class PribeDexPresenter implements FieldsListener2 {
    public PribeDexView view;
    public Handler handler;

    public String phone;
    public String organization;

    public boolean pendingSubmit;

    /**
     * The date, dictionary and click callbacks are left empty; the form built in onCreateView
     * contains only edit-text fields.
     */
    @Override
    public void onSelectDate(Bundle arguments) {

    }

    @Override
    public void onClearDate(Bundle arguments) {

    }

    @Override
    public void onCallDatePicker(View v) {

    }

    @Override
    public void onCallDictionary(View v) {

    }

    @Override
    public void onChange(View fieldView) {
        // The field name set in onCreateView decides which value the edit updates; any other name
        // changes nothing but still re-evaluates the button.
        BaseField field = ((FieldView) fieldView).getFormField();
        switch (field.name) {
            case "PHONE": {
                phone = ((FieldView) fieldView).getEditText().getText().toString();
                break;
            }
            case "ORGANIZATION": {
                organization = ((FieldView) fieldView).getEditText().getText().toString();
                break;
            }
        }

        // The button is enabled only when the phone text has at least 14 characters and the
        // organization is non-empty; a 13-character phone keeps it disabled whatever the
        // organization holds.
        boolean enabled = (phone != null
                && phone.length() >= 14
                && organization != null && !organization.isEmpty());

        // Before onCreate the handler is null, and the update is dropped.
        if (handler != null) {
            // Action 0 makes ViewUpdateRunnable enable or disable the fragment's next-step button.
            handler.post(new ViewUpdateRunnable(this, enabled, 0));
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Dereferenced without a null check in onNextStepClick, so it must be assigned before the
     * button is clicked.
     */
    public DocumentState sender;

    public void onCreate(PribeDexView view) {
        this.view = view;
        // A new Handler is created on every call, which means on every fragment resume.
        this.handler = new Handler(Looper.getMainLooper());
        // Shows the loader again for a submit that was started before this view attached.
        if (this.pendingSubmit) {
            this.handler.post(new LoaderToggleRunnable(this, 1));
        }
    }

    public void onCreateView(StyledLinearLayout contentLayout) {
        Context context = contentLayout.getContext();
        BaseField field;

        field = new BaseField();
        field.name = "PHONE";
        field.code = ResourceStrings.getString(context, ResourceIds.enterTelNumber);
        field.layoutParams = FormatType.ANY_PHONE;
        field.type = WidgetType.EDIT_TEXT;
        field.hint = "onChange";
        field.maxLength = 36;
        field.required = true;
        field.readOnly = true;
        field.enabled = true;
        // The presenter is passed as the listener so that edits reach onChange, and the names set
        // here must match the cases checked there.
        contentLayout.addView(FormUtils.createFieldLayout(context, field, this, null));

        field = new BaseField();
        field.name = "ORGANIZATION";
        field.code = ResourceStrings.getString(context, ResourceIds.enterOrgName);
        field.layoutParams = FormatType.STRING;
        field.type = WidgetType.EDIT_TEXT;
        field.hint = "onChange";
        field.maxLength = 255;
        field.required = true;
        field.readOnly = true;
        field.enabled = true;
        contentLayout.addView(FormUtils.createFieldLayout(context, field, this, null));
    }

    public void onNextStepClick(Context context) {
        // Set before the loader is posted, so a resume during the request shows the loader again.
        this.pendingSubmit = true;
        if (handler != null) {
            handler.post(new LoaderToggleRunnable(this, 1));
        }

        // The device's ANDROID_ID is sent as the request id.
        @SuppressLint("HardwareIds")
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Reads the latest values recorded by onChange; either value is null if its field was
        // never edited.
        String phone = this.phone;
        String org = this.organization;
        DocumentState sender = this.sender;
        PribeDexInfoDocumentRequest.Info info = new PribeDexInfoDocumentRequest.Info();
        info.id = id;
        info.phone = phone;
        info.organization = org;
        PribeDexInfoDocumentRequest request = new PribeDexInfoDocumentRequest();
        request.info = info;
        // The response goes to a DocumentResponseHandler built from the same DocumentState.
        sender.sender.send(request, new DocumentResponseHandler(sender));
    }
}
