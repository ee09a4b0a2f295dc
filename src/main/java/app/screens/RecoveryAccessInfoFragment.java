package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.valritix.mbcphone.widget.forms.ControlQuestionsFormController;

/**
 * The control question and answer that restore access to the bank: the controller loads the
 * current pair into the form, and the button saves the chosen one.
 */
public class RecoveryAccessInfoFragment extends BaseFragment {

    public ControlQuestionsFormController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return null;
        }
        rootView = inflater.inflate(LayoutIds.fragment_recovery_access_info, container, false);
        setupToolbar();
        ((TextView) rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.restoreAccessControlQuestion));
        Button saveButton = rootView.findViewById(ViewIds.actionsButton);
        saveButton.setText(ResourceStrings.getString(getContext(), ResourceIds.save));
        controller = new ControlQuestionsFormController(this, saveButton);
        controller.setupFields((ViewGroup) rootView.findViewById(ViewIds.container));
        return rootView;
    }
}
