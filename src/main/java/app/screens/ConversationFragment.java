/*
 * Shows the conversation list for one bank document. onCreateView inflates the form, sets up the
 * toolbar with an up arrow, icon and title, then builds a presenter from the document type, bank
 * record id and reference passed in the arguments and places its view in the list container.
 * onViewCreated then asks the presenter to refresh; the fragment framework calls it only when
 * onCreateView returned a view, so the early null return never reaches an unset presenter.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.base.BaseActivity;
import app.attachment.upload.ResourceStrings;
import app.model.BankData;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import com.valritix.mbcphone.application.MBSClient;

public class ConversationFragment extends BaseFragment {

    /**
     * Fully qualified because the presenter class shares this fragment's simple name.
     */
    public app.ui.screens.ConversationFragment conversationPresenter;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // When the host activity reports hasInitialized, no view is built and the presenter stays
        // null.
        if (getActivity() != null && ((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }

        rootView = inflater.inflate(LayoutIds.fragment_conversation_form, container, false);

        setupToolbar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeUtils.applyActionBarIcon((AppCompatActivity) getActivity());

        final String title = ResourceStrings.getString(getActivity(), ResourceIds.conversationName);
        ((TextView) rootView.findViewById(ViewIds.title)).setText(title);

        // Создание и заполнение презентера для отображения списка переписки
        final BankData bankData = (BankData) MBSClient.instance.dataHolder.bankData;
        conversationPresenter = new app.ui.screens.ConversationFragment(this, bankData);
        // Bundle.getString yields null for a missing key here, while SIGN_PARAMS falls back to an
        // empty string.
        conversationPresenter.documentType = getArguments().getString("DocumentType");
        conversationPresenter.bankRecordId = getArguments().getString("BankRecordID");
        conversationPresenter.referenceNumber = getArguments().getString("SIGN_PARAMS", "");
        conversationPresenter.requestId = 116;
        conversationPresenter.listTag = "com.valritix.mbcphone.threads.worker.DictionaryPagingDataWorker.Conversation";

        ((ViewGroup) rootView.findViewById(ViewIds.conversation_list)).addView(conversationPresenter.createView());

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after the presenter's view has been added to the list container.
        conversationPresenter.postRefresh();
    }
}
