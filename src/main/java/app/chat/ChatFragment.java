/*
 * Shows the chat screen as a web page. It inflates the layout, checks that the error text,
 * progress bar and WebView exist, and enables JavaScript with ChatWebViewClient driving their
 * visibility. It then starts a background worker that receives the current customer id and tags
 * the root view, and sets up the toolbar. When the hosting activity reports hasInitialized,
 * nothing is set up: no presenter is created and onCreateView returns null.
 */
package app.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.StatusBarColorActivity;
import app.document.actions.AccountUtils;
import app.presenter.actions.AccountRenamePresenter;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.binding.WebViewBinding;
import app.util.ThemeUtils;
import views.ViewFinder;
import app.format.DateFormatter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.InputWebView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledProgressBar;

public class ChatFragment extends BaseFragment {

    public AccountRenamePresenter presenter;

    public WebViewBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same check guards onCreateView; both must stay in step, because the view setup uses
        // the presenter created here.
        if (((StatusBarColorActivity) getActivity()).hasInitialized) return;
        presenter = new AccountRenamePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((StatusBarColorActivity) getActivity()).hasInitialized) return null;
        View view = inflater.inflate(LayoutIds.aimee_fragment_chat, container, false);
        this.rootView = view;
        // id always holds the last view looked up, so the exception below names the first one
        // missing. For example, with the error text present and the progress bar absent, it names
        // progressBar.
        int id = ViewIds.error;
        StyledAppCompatTextView errorView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (errorView != null) {
            id = ViewIds.progressBar;
            StyledProgressBar progressBar = (StyledProgressBar) ViewFinder.findChildViewById(view, id);
            if (progressBar != null) {
                id = ViewIds.webView;
                InputWebView webView = (InputWebView) ViewFinder.findChildViewById(view, id);
                if (webView != null) {
                    binding = new WebViewBinding((LinearLayout) view, errorView, progressBar, webView, 0);
                    webView.setWebViewClient(new ChatWebViewClient(this));
                    binding.webView.getSettings().setJavaScriptEnabled(true);
                    AccountRenamePresenter chatPresenter = this.presenter;
                    // The tag is built from a fixed prefix. It is set on the root view and also
                    // names the started worker.
                    String tag = DateFormatter.build(
                            new StringBuilder("com.valritix.mbcphone.threads.worker.AimeeChatParamsDataWorker."));
                    Bundle args = new Bundle();
                    args.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());
                    chatPresenter.fragment.rootView.setTag(tag);
                    // The root view carries both the tag and the presenter before the worker
                    // starts, and the worker is handed the presenter's resultHandler.
                    chatPresenter.fragment.rootView.setTag(ViewIds.PresenterObjectTag, chatPresenter);
                    MBSClient.instance.pushController.startWorker(chatPresenter.fragment, tag, chatPresenter.resultHandler,
                            304, args);
                    setupToolbar();
                    return rootView;
                }
            }
        }
        // Reached only when a required child view is missing; the resource name of its id goes
        // into the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setupToolbar() {
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        TextView title = activity.findViewById(ViewIds.title);
        title.setText(ResourceStrings.getString(requireContext(), ResourceIds.chat));
        activity.setSupportActionBar((Toolbar) activity.findViewById(ViewIds.toolbar));
        // showBackIcon comes from BaseFragment. The themed back icon is applied only when the up
        // button is shown.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (showBackIcon) {
            ThemeUtils.applyActionBarIcon(activity);
        }
    }

}
