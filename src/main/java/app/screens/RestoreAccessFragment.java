/*
 * Builds the access recovery screen. It inflates the layout, looks up each required child view in
 * a fixed order, and bundles them into an IssueInvestmentViews holder kept in views. Texts come
 * from the session's functionality settings under the restoreAuthAccess group: a main warning text
 * and up to two contact phones with labels. Each phone that has a value is shown and gets this
 * fragment as its click listener, and onClick then opens the dialer with that number. A missing
 * view aborts creation with a NullPointerException naming the first id not found.
 */
package app.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.attachment.upload.ResourceStrings;
import app.base.BaseActivity;
import app.model.ConfigKey;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.toolbar.ToolbarViews;
import app.ui.binding.IssueInvestmentViews;
import views.ViewFinder;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;

public class RestoreAccessFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holder for the bound views; it is set only when every lookup in onCreateView succeeds, and
     * onClick reads the phone fields from it.
     */
    public IssueInvestmentViews views;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null with no view while the host activity is already initialized.
        if (((BaseActivity) getActivity()).hasInitialized)
            return null;
        View view = inflater.inflate(LayoutIds.fragment_remind_login_or_password, container, false);

        // binds the layout views; the id of the first missing one is reported below
        int id = ViewIds.appbar;
        // Each lookup sets id before it runs, so when a lookup returns null the nested ifs fall
        // through with id still holding that view's id. For example, if icon_info is absent, the
        // error message names the icon_info resource.
        View appbar = ViewFinder.findChildViewById(view, id);
        if (appbar != null) {
            ToolbarViews toolbar = ToolbarViews.bind(appbar);
            id = ViewIds.first_contact_phone;
            StyledAppCompatTextView firstContactPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (firstContactPhone != null) {
                id = ViewIds.icon_info;
                StyledImageView iconInfo = (StyledImageView) ViewFinder.findChildViewById(view, id);
                if (iconInfo != null) {
                    id = ViewIds.label_first_contact_phone;
                    StyledAppCompatTextView labelFirstContactPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (labelFirstContactPhone != null) {
                        id = ViewIds.label_second_contact_phone;
                        StyledAppCompatTextView labelSecondContactPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (labelSecondContactPhone != null) {
                            // The inflated root is cast to StyledRelativeLayout, so the layout's
                            // root element must be of that type.
                            StyledRelativeLayout root = (StyledRelativeLayout) view;
                            id = ViewIds.second_contact_phone;
                            StyledAppCompatTextView secondContactPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (secondContactPhone != null) {
                                id = ViewIds.warning_text;
                                StyledAppCompatTextView warningText = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                if (warningText != null) {
                                    // The root is passed twice, in the first and seventh
                                    // constructor positions.
                                    views = new IssueInvestmentViews(
                                            root,
                                            toolbar,
                                            firstContactPhone,
                                            iconInfo,
                                            labelFirstContactPhone,
                                            labelSecondContactPhone,
                                            root,
                                            secondContactPhone,
                                            warningText
                                    );
                                    rootView = root;

                                    setupToolbar();
                                    // Puts the localized access recovery title into the toolbar's
                                    // service text view.
                                    views.appbar.service.setText(ResourceStrings.getString(getContext(), ResourceIds.accessRecovery));

                                    FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();

                                    //заполняем данные
                                    String text = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_MAIN_TEXT.toString());
                                    views.warningText.setText(text);

                                    String firstPhone = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_FIRST_PHONE.toString());
                                    // TextUtils.isEmpty covers both null and empty, and in either
                                    // case the label and number are hidden and no click listener
                                    // is attached. Otherwise the label and number are filled from
                                    // the same settings group.
                                    if (TextUtils.isEmpty(firstPhone)) {
                                        views.labelFirstContactPhone.setVisibility(View.GONE);
                                        views.firstContactPhone.setVisibility(View.GONE);
                                    } else {
                                        String firstLabel = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_FIRST_LABEL.toString());
                                        views.labelFirstContactPhone.setText(firstLabel);
                                        views.firstContactPhone.setText(firstPhone);
                                        views.firstContactPhone.setOnClickListener(this);
                                    }

                                    String secondPhone = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_SECOND_PHONE.toString());
                                    // The second phone follows the same rule independently of the
                                    // first, so either, both or neither phone may be shown.
                                    if (TextUtils.isEmpty(secondPhone)) {
                                        views.labelSecondContactPhone.setVisibility(View.GONE);
                                        views.secondContactPhone.setVisibility(View.GONE);
                                    } else {
                                        String secondLabel = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_SECOND_LABEL.toString());
                                        views.labelSecondContactPhone.setText(secondLabel);
                                        views.secondContactPhone.setText(secondPhone);
                                        views.secondContactPhone.setOnClickListener(this);
                                    }

                                    return rootView;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the remembered id
        // into its resource name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onClick(View view) {
        // phone stays null for any view other than the two phone fields, and the empty check below
        // then skips dialing.
        String phone = null;
        int viewId = view.getId();
        if (viewId == ViewIds.first_contact_phone) {
            phone = views.firstContactPhone.getText().toString();
        } else if (viewId == ViewIds.second_contact_phone) {
            phone = views.secondContactPhone.getText().toString();
        }
        if (!TextUtils.isEmpty(phone) && getContext() != null) {
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
            // place the call; it runs only when a context is available.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            getContext().startActivity(intent);
        }
    }
}
