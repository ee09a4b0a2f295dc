/*
 * Builds a two-field form where the user picks a security question from the "ForgotPassword"
 * dictionary and types its answer, then submits the pair through a background worker. setupFields
 * creates the question and answer views, adds them to the container, and at once starts a worker
 * with type 147. onRequestDone handles the result: for type 147 it fills both fields from the
 * returned Question and Answer strings, and for any other type it finishes the activity with
 * RESULT_OK. questionValue and answerValue are the shared state, set by the dictionary callback
 * and by onChange, and the action button is enabled only while both are non-empty. setupFields
 * must run before any dictionary or request callback, because those callbacks use questionView and
 * answerView.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.attachment.upload.ResourceStrings;
import app.parse.FragmentStringUtils;
import app.model.BankData;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class ControlQuestionsFormController implements FieldsListener2, DictionaryListener2, RequestCallback {

    /**
     * These constants serve both as form field names and as Bundle keys, in the submit extras and
     * in the result args.
     */
    private static final String QUESTION_FIELD_NAME = "Question";
    private static final String ANSWER_FIELD_NAME = "Answer";

    private BaseFragment fragment;
    private View questionView;
    private View answerView;
    private Button actionButton;
    private BankData bankData;
    /**
     * Set only from a dictionary choice, and sent as the Question extra on submit.
     */
    private String questionValue;
    /**
     * Set only from onChange of the Answer field, and sent as the Answer extra on submit.
     */
    private String answerValue;

    public ControlQuestionsFormController(BaseFragment fragment, Button actionButton) {
        this.fragment = fragment;
        // The bank data is taken from the global push controller and passed unchanged to every
        // worker this controller starts.
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.actionButton = actionButton;
        this.actionButton.setOnClickListener((v) -> onActionButtonClick(this.fragment, this.actionButton, v));
    }

    /**
     * Tags the container with the worker name, and with this controller under PresenterObjectTag,
     * in the same way onActionButtonClick tags the button. It then starts worker type 147 with an
     * empty bundle. 147 is the value onRequestDone checks to tell this load apart from the submit.
     */
    private void getCurrentQuestionAnswerValues(ViewGroup forms) {
        Bundle bundle = new Bundle();
        String watcher = "com.valritix.mbcphone.threads.worker.GetCurrentControlQuestionDataWorker.";
        forms.setTag(watcher);
        forms.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(fragment,
                watcher, bankData, 147, bundle);
    }

    public final void onActionButtonClick(BaseFragment fragment, Button actionButton, View v) {
        // A detached fragment has no activity to host the dialog or receive the result, so the
        // click is ignored.
        if (fragment.getActivity() == null)
            return;

        // This progress dialog stays open until onRequestDone or onRequestFailed dismisses it.
        DialogHelper.showDefaultTextDialog((AppCompatActivity) fragment.getActivity());

        final Bundle extras = new Bundle();
        extras.putString(QUESTION_FIELD_NAME, questionValue);
        extras.putString(ANSWER_FIELD_NAME, answerValue);

        String watcher = "com.valritix.mbcphone.threads.worker.ControlQuestionChooseDataWorker.";
        actionButton.setTag(watcher);
        actionButton.setTag(ViewIds.PresenterObjectTag, this);

        MBSClient.instance.pushController.startWorker(fragment,
                watcher, bankData, 139, extras);
    }

    /**
     * Only the Answer field is tracked here, because the question changes through the dictionary
     * callback. A change to any other field still re-checks the button.
     */
    @Override
    public void onChange(View v) {
        FieldView2 fieldView = (FieldView2) v;
        BaseField field = fieldView.getFormField();

        switch (field.name) {
            case ANSWER_FIELD_NAME:
                answerValue = field.defaultValue;
                break;
        }

        canEnableButton(questionValue, answerValue);
    }

    /**
     * For example, question "X" with answer "" disables the button, and both non-empty enables it.
     */
    private void canEnableButton(String questionValue, String answerValue) {
        actionButton.setEnabled(!TextUtils.isEmpty(questionValue) && !TextUtils.isEmpty(answerValue));
    }

    @Override
    public void onCallDictionary(View v) {
        FieldView2 dictionaryField = (DictionaryField2) v;
        // The field's value holds the dictionary name, which setupFields sets to "ForgotPassword"
        // for the question field.
        Bundle extras = FragmentStringUtils.bundleOf("DictionaryName", dictionaryField.getFormField().value);
        FormUtils.showDictionaryFromFragment(fragment, extras, this, dictionaryField.getFormField());
    }

    @Override
    public void onDictionaryClosed(Bundle data) {
        String dictionaryName = data.getString("DictionaryName");
        // A result without a dictionary name is ignored. An unknown name falls through the switch
        // and changes nothing.
        if (dictionaryName == null) return;
        ContentValues contentValues = data.getParcelable("DictionaryItemData");

        switch (dictionaryName) {
            case "ForgotPassword": {
                if (contentValues != null) {
                    String questionText = contentValues.getAsString("Question");
                    FieldView2 questionField = (FieldView2) this.questionView;

                    if (questionField != null) {
                        BaseField formField = questionField.getFormField();
                        // The chosen text goes into both defaultValue and format before
                        // refreshView, so the redrawn field shows the selected question.
                        formField.defaultValue = questionText;
                        formField.format = questionText;
                        questionField.refreshView();
                        questionValue = questionText;
                    }

                    // The button check uses questionText directly, so it follows the selection
                    // even when questionView is null and questionValue was not updated.
                    canEnableButton(questionText, answerValue);
                }
                break;
            }
        }
    }

    /**
     * Dismissing the dictionary, date picking and plain clicks need no handling here. These empty
     * bodies only satisfy the implemented listener interfaces.
     */
    @Override
    public void onDictionaryDismissed(Bundle data) {

    }

    @Override
    public void onCallDatePicker(View v) {

    }

    @Override
    public void onSelectDate(Bundle data) {

    }

    @Override
    public void onClearDate(Bundle data) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The question is a collapsible dictionary field bound to "ForgotPassword", and the answer is
     * a password-toggle text field. Both are marked required.
     */
    public void setupFields(ViewGroup forms) {
        BaseField questionField = new BaseField();
        questionField.name = QUESTION_FIELD_NAME;
        questionField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.restoreAccessQuestionHint);
        questionField.layoutParams = FormatType.STRING;
        questionField.type = WidgetType.DICTIONARY;
        questionField.collapsible = true;
        questionField.value = "ForgotPassword";
        questionField.required = true;
        questionField.readOnly = false;
        questionField.enabled = false;
        questionField.inputType = InputType.TYPE_CLASS_TEXT;
        questionField.hint = "no_matter_because_not_used";//поде не используется

        BaseField answerField = new BaseField();
        answerField.name = ANSWER_FIELD_NAME;
        answerField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.restoreAccessAnswerHint);
        answerField.layoutParams = FormatType.PASSWORD_TOGGLE;
        answerField.type = WidgetType.EDIT_TEXT;
        answerField.required = true;
        answerField.readOnly = true;
        answerField.enabled = false;
        answerField.hint = "no_matter_because_not_used";//поде не используется

        final List<BaseField> fields = new ArrayList<>();
        fields.add(questionField);
        fields.add(answerField);

        // Passing this as the listener routes each field's onChange and onCallDictionary calls
        // back to this controller.
        questionView = FormUtils.createFieldLayout(fragment.getContext(), questionField, this, null);
        answerView = FormUtils.createFieldLayout(fragment.getContext(), answerField, this, null);

        forms.addView(questionView);
        forms.addView(answerView);

        // The load starts only after both views are in the container, because its result is
        // written into their edit texts.
        getCurrentQuestionAnswerValues(forms);
    }

    @Override
    public void onRequestDone(Bundle args, Object data) {
        // The worker type is read from the args, and -1 means it was absent. Absent or any value
        // other than 147 takes the finishing branch.
        int type = args.getInt("WORKER_DATA_TYPE", -1);

        // Results that arrive after the fragment has detached are dropped, which leaves nothing
        // open because the dialog belonged to that activity.
        if (fragment.getActivity() == null)
            return;

        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
        if (type == 147) {
            ((FieldView) answerView).getEditText().setText(args.getString(ANSWER_FIELD_NAME, ""));
            ((FieldView) questionView).getEditText().setText(args.getString(QUESTION_FIELD_NAME, ""));
        } else {
            // A completed submit reports RESULT_OK to the caller and closes the screen.
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
        }
    }

    /**
     * On failure the screen stays open: the dialog is closed and the worker's error message is
     * shown, so the user can retry.
     */
    @Override
    public void onRequestFailed(Bundle args, String errorMsg, String stackTrace) {
        if (fragment.getActivity() == null)
            return;
        DialogHelper.dismissDefaultDialog((AppCompatActivity) fragment.getActivity());
        DialogHelper.showInfo((AppCompatActivity) fragment.getActivity(), errorMsg);
    }
}
