package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.valritix.mbcphone.widget.forms.TariffsViewFormController;

import app.attachment.upload.ResourceStrings;
import app.base.BaseActivity;
import app.base.FilterHost2;
import app.callbacks.CallbackDispatcher;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.DictionaryPickerContract;

/**
 * The tariffs screen: the tariff groups for the customer's branch and contract, which
 * TariffsViewFormController loads and lays out. A branch or contract picked in a dictionary comes
 * back through the result launcher to the controller.
 */
public class TariffsViewFragment extends BaseFragment implements FilterHost2 {

    public TariffsViewFormController tariffsController;

    public ActivityResultLauncher resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((BaseActivity) getActivity()).hasInitialized)
            return;

        // registerForActivityResult must run before the fragment is started.
        resultLauncher = registerForActivityResult(new DictionaryPickerContract(), new CallbackDispatcher(11, this));
        tariffsController = new TariffsViewFormController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((BaseActivity) getActivity()).hasInitialized)
            return null;

        rootView = inflater.inflate(LayoutIds.fragment_tariffs_view_form, container, false);
        setupToolbar();
        ((TextView) rootView.findViewById(ViewIds.title)).setText(ResourceStrings.getString(getContext(), ResourceIds.tariffs));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller tags rootView with its worker, so loading starts only once it exists.
        tariffsController.setup();
    }

    @Override
    public void launchActivityResult(Bundle args) {
        if (resultLauncher != null)
            resultLauncher.launch(args);
    }
}
