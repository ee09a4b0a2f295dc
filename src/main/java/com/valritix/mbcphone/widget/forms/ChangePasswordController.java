/*
 * Loads the current control question and answer from the server into a password-change fragment.
 * drawForm acts only on its first call: it creates the nested listener, shows the default wait
 * dialog and starts a request with type code 147. Before starting it, it tags the fragment's root
 * view with the worker key string and with this controller under ViewIds.PresenterObjectTag.
 * onRequestDone dismisses the dialog, then either fills the form for result type 147 or finishes
 * the activity with RESULT_OK. A failure shows the error title in an info dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.changepassword.ChangePasswordFragment;
import app.forms.ActivityComponent;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.RequestCallback;
import app.model.BankData;
import app.resources.ViewIds;
import app.util.DialogHelper;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

public class ChangePasswordController implements ActivityComponent, RequestCallback {
	private final ChangePasswordFragment context;
	private FieldsListener fieldsListener;
	private final BankData bankData;

	public ChangePasswordController(ChangePasswordFragment context) {
		this.context = context;
		bankData = (BankData) MBSClient.instance.pushController.bankData;
	}

	@Override
	public void drawForm() {
		// The null check limits the listener, dialog and request to the first drawForm call, so
		// later calls do nothing and getFieldsListener returns null until drawForm has run.
		if (fieldsListener == null) {
			fieldsListener = new FieldsListener(context);
			DialogHelper.showDefaultTextDialog((AppCompatActivity) context.getActivity());
			loadCurrentQuestionAnswerValues(context.rootView);
		}
	}

	@Override
	public FieldsListener2 getFieldsListener() {
		return fieldsListener;
	}

	@Override
	public void onRequestDone(Bundle result, Object requestId) {
		// A missing WORKER_DATA_TYPE yields -1, which is not 147, so such a result takes the else
		// branch and closes the activity.
		int dt = result.getInt("WORKER_DATA_TYPE", -1);
		DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
		if (dt == 147) {
			// ставим в форму текущие ответ и вопрос; поля ввода нового ответа видны, только если ответа нет
			String answer = result.getString("Answer", "");
			((StyledTextInputEditText) context.binding.editText).setText(answer);
			// A missing "Answer" key defaults to "", so it counts as no answer: "" gives VISIBLE,
			// while "abc" gives GONE for the label and both input layouts.
			int visibility = TextUtils.isEmpty(answer) ? View.VISIBLE : View.GONE;
			context.binding.textView.setVisibility(visibility);
			((StyledTextInputLayout) context.binding.inputLayout).setVisibility(visibility);
			((StyledTextInputLayout) context.binding.inputLayout2).setVisibility(visibility);
			String question = result.getString("Question", "");
			((StyledTextInputEditText) context.binding.editText2).setText(question);
		} else {
			// Every result type other than 147, including the -1 fallback, is treated as
			// completion and finishes the hosting activity with RESULT_OK.
			context.getActivity().setResult(Activity.RESULT_OK);
			context.getActivity().finish();
		}
	}

	@Override
	public void saveState(Bundle outState) {
		// ничего не сохраняем
	}

	@Override
	public void onRequestFailed(Bundle result, String errorTitle,
								String message) {
		DialogHelper.dismissDefaultDialog((AppCompatActivity) context.getActivity());
		DialogHelper.showInfo((AppCompatActivity) context.getActivity(), errorTitle);
	}

	/**
	 * Загружаем текущие вопрос и ответ
	 */
	private void loadCurrentQuestionAnswerValues(View requestSource) {
		Bundle inBundle = new Bundle();
		// The same key string, ending in a dot, is both the view's plain tag and the thread key
		// passed to startRequest.
		String threadCounter = "com.valritix.mbcphone.threads.worker.GetCurrentControlQuestionDataWorker.";
		requestSource.setTag(threadCounter);
		requestSource.setTag(ViewIds.PresenterObjectTag, this);
		MBSClient.instance.pushController.startRequest(context,
				threadCounter, bankData,
				147, inBundle);
	}


    /**
     * Реализация FieldsListener2
     */
    public static class FieldsListener implements FieldsListener2, DictionaryListener2 {
        private final ChangePasswordFragment context;

        public FieldsListener(ChangePasswordFragment context) {
            this.context = context;
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public void onChange(View view) {
        }

        @Override
        public void onCallDictionary(View view) {
        }

        @Override
        public void onDictionaryClosed(Bundle args) {
            // Arguments without a dictionary name are ignored entirely.
            String dictionaryName = args.getString("DictionaryName");
            if (dictionaryName == null) {
                return;
            }

            ContentValues cv = args.getParcelable("DictionaryItemData");
            // Only the "ForgotPassword" dictionary is handled, and null item data leaves the
            // question field as it was.
            if ("ForgotPassword".equals(dictionaryName)) {
                if (cv != null) {
                    String qestion = cv.getAsString("Question");
                    StyledTextInputEditText question_EditText = (StyledTextInputEditText) context.binding.editText2;
                    question_EditText.setText(qestion);
                }

            }
        }

        @Override
        public void onDictionaryDismissed(Bundle result) {
        }

        @Override
        public void onCallDatePicker(View view) {
        }

        @Override
        public void onSelectDate(Bundle data) {
        }

        @Override
        public void onClearDate(Bundle data) {
        }
    }
}
