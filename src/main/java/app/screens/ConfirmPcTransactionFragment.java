/*
 * Inflates the PC transaction confirmation layout into the inherited rootView and labels its
 * actions button with the localized document actions string.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.attachment.upload.ResourceStrings;
import app.base.BaseActivity;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

public class ConfirmPcTransactionFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the host activity reports hasInitialized, nothing is inflated and null is returned,
        // so the fragment has no view of its own.
        if (((BaseActivity) getActivity()).hasInitialized)
            return null;
        rootView = inflater.inflate(LayoutIds.fragment_confirm_pctransaction, container, false);

        Button edit = rootView.findViewById(ViewIds.actionsButton);
        edit.setText(ResourceStrings.getString(getContext(), ResourceIds.documentActions));
        return rootView;
    }

}
