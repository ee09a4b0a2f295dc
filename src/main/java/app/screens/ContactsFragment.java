/*
 * Builds the bank-contacts screen. onCreateView inflates the layout, checks that each required
 * child view exists, wraps the views in a MainMenuBinding and hands off to setupContent.
 * setupContent fills in or hides each row using the session's functionality settings and the bank
 * card's hot-line email. Clicks and long clicks on those rows come back to this fragment's own
 * onClick and onLongClick, which read back the texts setupContent wrote into the binding. The
 * binding must therefore be filled before either listener fires, and setupContent registers the
 * listeners only after it is.
 */
package app.screens;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MenuSection;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.ConfigKey;
import navigation.ProductNavigator;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.keys.KeyScreenHost;
import app.ui.binding.MainMenuBinding;
import views.ViewFinder;

/**
 * This class is both the click and the long-click listener for its rows; setupContent decides
 * which rows get which listener.
 */
public class ContactsFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Holds the views found in onCreateView; the listeners read phone and email texts back from
     * it, so it must be set before setupContent runs.
     */
    public MainMenuBinding binding;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the hosting activity reports hasInitialized, no view is built and null is returned,
        // so binding and rootView stay unset for this instance.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return null;
        View view = inflater.inflate(LayoutIds.fragment_contacts, container, false);
        // viewId is reassigned before each lookup, so when a lookup fails it still names the
        // missing view when the code reaches the throw below.
        int viewId = ViewIds.appbar;
        View appbar = ViewFinder.findChildViewById(view, viewId);
        if (appbar != null) {
            KeyScreenHost toolbar = KeyScreenHost.bindToolbar(appbar);
            viewId = ViewIds.bank_email;
            StyledAppCompatTextView bankEmail = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
            if (bankEmail != null) {
                viewId = ViewIds.divider;
                StyledView divider = (StyledView) ViewFinder.findChildViewById(view, viewId);
                if (divider != null) {
                    viewId = ViewIds.first_contact_phone;
                    StyledAppCompatTextView firstPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                    if (firstPhone != null) {
                        viewId = ViewIds.item_call;
                        StyledAppCompatTextView itemCall = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                        if (itemCall != null) {
                            viewId = ViewIds.item_callback;
                            StyledAppCompatTextView itemCallback = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                            if (itemCallback != null) {
                                viewId = ViewIds.item_chat;
                                StyledAppCompatTextView itemChat = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                if (itemChat != null) {
                                    viewId = ViewIds.item_email;
                                    StyledAppCompatTextView itemEmail = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                    if (itemEmail != null) {
                                        viewId = ViewIds.label_bank_email;
                                        StyledAppCompatTextView labelBankEmail = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                        if (labelBankEmail != null) {
                                            viewId = ViewIds.label_first_contact_phone;
                                            StyledAppCompatTextView labelFirstPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                            if (labelFirstPhone != null) {
                                                viewId = ViewIds.label_second_contact_phone;
                                                StyledAppCompatTextView labelSecondPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                                if (labelSecondPhone != null) {
                                                    viewId = ViewIds.notice_container;
                                                    StyledRelativeLayout noticeContainer = (StyledRelativeLayout) ViewFinder.findChildViewById(view, viewId);
                                                    if (noticeContainer != null) {
                                                        viewId = ViewIds.second_contact_phone;
                                                        StyledAppCompatTextView secondPhone = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, viewId);
                                                        if (secondPhone != null) {
                                                            // The inflated root is cast to CoordinatorLayout, so
                                                            // the layout's top element must be one.
                                                            CoordinatorLayout root = (CoordinatorLayout) view;
                                                            binding = new MainMenuBinding(root, toolbar, bankEmail, divider, firstPhone, itemCall,
                                                                    itemCallback, itemChat, itemEmail, labelBankEmail, labelFirstPhone,
                                                                    labelSecondPhone, noticeContainer, secondPhone);
                                                            rootView = root;
                                                            // setupContent returns rootView, which becomes this
                                                            // method's result.
                                                            return setupContent();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The nesting stops at the first missing view,
        // so the message names that one; if divider is absent, viewId still holds ViewIds.divider
        // and the message gives its resource name.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(viewId));
        throw new NullPointerException(message);
    }

    /**
     * Reads the functionality settings and bank data through the MBSClient singleton. Each contact
     * row either gets its text and a listener, or is hidden when its value is empty; rootView is
     * returned at the end.
     */
    private View setupContent() {
        setupToolbar();
        ((StyledAppCompatTextView) ((KeyScreenHost) binding.contentLayout).third).setText(ResourceStrings.getString(getContext(), ResourceIds.bankContacts));
        // bankData is dereferenced later for card.hotLineMail, so it and its card must be present.
        BankData bankData = MBSClient.instance.pushController.bankData;
        ((StyledAppCompatTextView) binding.pcKeysLabel).setVisibility(View.GONE);
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();

        // The chat entry gets a click listener only when chat is enabled and is either
        // unrestricted or allowed for the current customer ID; otherwise it is hidden.
        if (ProductNavigator.isChatEnabled() &&
                (ProductNavigator.isChatUnrestricted() ||
                        PermissionChecker.getInstance().canUseAimeeChat(AccountUtils.getCurrentCustomerId()))) {
            ((StyledAppCompatTextView) binding.scanQrLabel).setOnClickListener(this);
        } else {
            ((StyledAppCompatTextView) binding.scanQrLabel).setVisibility(View.GONE);
        }

        // показ телефонов
        String phone1 = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_FIRST_PHONE.toString());
        // TextUtils.isEmpty treats null and "" alike, so a missing setting hides the same rows as
        // an empty one.
        if (TextUtils.isEmpty(phone1)) {
            binding.changeServerLabel.setVisibility(View.GONE);
            ((StyledAppCompatTextView) binding.mapButton).setVisibility(View.GONE);
            binding.addServerLabel.setVisibility(View.GONE);
        } else {
            // This view forwards clicks to onClick, where the dial action reads addServerLabel;
            // that view receives phone1 a few lines below.
            binding.changeServerLabel.setOnClickListener(this);
            String phone1Name = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_FIRST_LABEL.toString());
            ((StyledAppCompatTextView) binding.mapButton).setText(phone1Name);
            binding.addServerLabel.setText(phone1);
            // Long-pressing this view copies phone1; onLongClick matches it by the ID
            // first_contact_phone.
            binding.addServerLabel.setOnLongClickListener(this);
        }
        // The second phone follows the same pattern, but it gets only the long-click copy and no
        // click listener.
        String phone2 = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_SECOND_PHONE.toString());
        if (TextUtils.isEmpty(phone2)) {
            ((StyledAppCompatTextView) binding.newsButton).setVisibility(View.GONE);
            ((StyledAppCompatTextView) binding.controlsGroup).setVisibility(View.GONE);
        } else {
            String phone2Name = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_SECOND_LABEL.toString());
            ((StyledAppCompatTextView) binding.newsButton).setText(phone2Name);
            ((StyledAppCompatTextView) binding.controlsGroup).setText(phone2);
            ((StyledAppCompatTextView) binding.controlsGroup).setOnLongClickListener(this);
        }

        // показ email
        String email = bankData.card.hotLineMail;
        // The email comes from the bank card, not from the settings used for the phones.
        if (TextUtils.isEmpty(email)){
            ((StyledAppCompatTextView) binding.nextButton).setVisibility(View.GONE);
            binding.aboutLabel.setVisibility(View.GONE);
        } else {
            binding.aboutLabel.setText(email);
            binding.aboutLabel.setOnLongClickListener(this);
        }
        String usePreSignedLink = settings.getSetting("restoreAuthAccess", ConfigKey.RESTORE_AUTH_SEND_EMAIL.toString());
        // The email action is shown only if there is an email and the setting is exactly "1"; a
        // value such as "true", "0" or null hides it even when an email exists.
        if (TextUtils.isEmpty(email) || !("1".equals(usePreSignedLink))) {
            ((StyledAppCompatTextView) binding.barrier).setVisibility(View.GONE);
        } else {
            ((StyledAppCompatTextView) binding.barrier).setOnClickListener(this);
        }
        return rootView;

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID; IDs with no branch do nothing.
        int id = v.getId();
        if (id == ViewIds.item_call) {
            // The number is whatever text setupContent put in addServerLabel, which is the first
            // phone.
            String dial = binding.addServerLabel.getText().toString();
            // getContext() is null once the fragment is detached, so each branch checks it before
            // starting anything.
            if (getContext() != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialler with the number filled in but does not place the
                // call; a text of 12345 becomes the URI "tel:12345".
                intent.setData(Uri.parse("tel:" + dial));
                getContext().startActivity(intent);
            }
        } else if (id == ViewIds.item_callback) {
            // the callback item has no action here
        } else if (id == ViewIds.item_email) {
            if (getContext() != null) {
                Intent intent = new Intent(getContext(), ContainerActivity.class);
                // ContainerActivity is told which section to open through the TARGET_FRAGMENT
                // extra.
                intent.putExtra("TARGET_FRAGMENT", MenuSection.EMAIL_BANK);
                startActivity(intent);
            }
        } else if (id == ViewIds.item_chat) {
            if (getContext() != null) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // value stays null for any other view ID, which makes the empty check below return without
        // copying.
        String value = null;
        int id = v.getId();
        if (id == ViewIds.first_contact_phone) {
            value = binding.addServerLabel.getText().toString();
        } else if (id == ViewIds.second_contact_phone) {
            value = ((StyledAppCompatTextView) binding.controlsGroup).getText().toString();
        } else if (id == ViewIds.bank_email) {
            value = binding.aboutLabel.getText().toString();
        }
        // Empty text or a detached fragment ends here, returning the same false as the success
        // path.
        if (TextUtils.isEmpty(value) || getContext() == null)
            return false;

        ClipboardManager clipboard = (ClipboardManager)
                getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null)
            return false;
        // The copied value serves as both the clip's label and its text.
        ClipData clip = ClipData.newPlainText(value, value);
        clipboard.setPrimaryClip(clip);
        // The toast shows the localized copied string with the value appended directly; no
        // separator is added here.
        Toast.makeText(getContext(),
                ResourceStrings.getString(getContext(), ResourceIds.copied) + value, Toast.LENGTH_SHORT).show();
        // Every path returns false, so the long press is never reported as consumed.
        return false;
    }
}
