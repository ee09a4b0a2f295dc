package app.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valritix.mbcphone.application.MBSClient;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DialogHelper;
import listeners.RequestCallback;

/**
 * E-mail to the bank: the user's address, a subject and the text go to the bank as an
 * email/send request. The send button hides while the soft keyboard is open.
 */
public class EmailBankFragment extends BaseFragment implements View.OnClickListener, RequestCallback {
    /** Worker code of the email/send request (BankRequestTask sendEmail). */
    public static final int SEND_EMAIL_REQUEST = 179;

    public Button sendButton;
    public EditText emailField;
    public EditText subjectField;
    public EditText textField;
    private View layoutRoot;
    private KeyboardLayoutListener layoutListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return null;
        rootView = inflater.inflate(LayoutIds.fragment_email_bank, container, false);
        setupToolbar();
        ((TextView) rootView.findViewById(ViewIds.appbar).findViewById(ViewIds.title))
                .setText(ResourceStrings.getString(getContext(), ResourceIds.emailBank));
        emailField = rootView.findViewById(ViewIds.email);
        emailField.setHint(ResourceStrings.getString(getContext(), ResourceIds.email));
        subjectField = rootView.findViewById(ViewIds.subject);
        subjectField.setHint(ResourceStrings.getString(getContext(), ResourceIds.emailSubject));
        textField = rootView.findViewById(ViewIds.message_body);
        textField.setHint(ResourceStrings.getString(getContext(), ResourceIds.message));
        sendButton = rootView.findViewById(ViewIds.send_button);
        sendButton.setText(ResourceStrings.getString(getContext(), ResourceIds.sendEmail));
        sendButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View activityRoot = getActivity().findViewById(ViewIds.activityRoot);
        if (rootView != null && activityRoot != null) {
            layoutRoot = activityRoot;
            layoutListener = new KeyboardLayoutListener(this, activityRoot, KeyboardLayoutListener.EMAIL);
            activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onDestroyView() {
        if (layoutListener != null) {
            layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
            layoutRoot = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        String email = emailField.getText().toString().trim();
        // The bank answers to this address, so it has to be a valid one.
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DialogHelper.showInfo((AppCompatActivity) getActivity(), ResourceStrings.getString(getContext(), ResourceIds.emailValidationError));
            return;
        }
        Bundle args = new Bundle();
        args.putString("Email", email);
        args.putString("Title", subjectField.getText().toString());
        args.putString("Text", textField.getText().toString());
        String tag = "com.valritix.mbcphone.threads.worker.EmailSendDataWorker.";
        // The result finds this screen through the tag and the presenter kept on the root view.
        rootView.setTag(tag);
        rootView.setTag(ViewIds.PresenterObjectTag, this);
        DialogHelper.showDefaultTextDialog((AppCompatActivity) getActivity());
        MBSClient.instance.pushController.startWorker(this, tag,
                MBSClient.instance.pushController.bankData, SEND_EMAIL_REQUEST, args);
    }

    @Override
    public void onRequestDone(Bundle args, Object result) {
        if (getActivity() == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog((AppCompatActivity) getActivity());
        // Closing the notice closes the screen: the letter has gone.
        DialogHelper.showInfoDialogWithListener((AppCompatActivity) getActivity(),
                ResourceStrings.getString(getContext(), ResourceIds.emailBankSendSuccess),
                bundle -> getActivity().finish());
    }

    @Override
    public void onRequestFailed(Bundle args, String message, String details) {
        if (getActivity() == null) {
            return;
        }
        DialogHelper.dismissDefaultDialog((AppCompatActivity) getActivity());
        DialogHelper.showInfo((AppCompatActivity) getActivity(), message);
    }
}
