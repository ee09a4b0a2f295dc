/*
 * Settings screen that binds a fixed set of menu items, shows or hides some of them based on
 * permissions, preferences and push state, and turns each tap into a numbered action. Clicks and
 * the options menu only post an action code to the presenter's Handler, and SettingsMenuTask runs
 * it later to open the matching screen. onResume connects the presenter to this fragment and to a
 * main-thread Handler, and onPause clears both, so actions and device-list results are dropped
 * while the screen is paused. Screens started for a result report back through onActivityResult
 * with code 103 (language) or 104 (bottom menu).
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import app.bank.SessionService;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.transition.TransitionUtils;
import app.ui.binding.CreditContractBinding;
import app.util.ThemeUtils;
import app.util.FormUtils;
import app.keys.KeyScreenHost;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.auth.ui.StatusBarColorActivity;
import app.model.FeatureScreen;
import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.push.PushPromptState;
import app.auth.TaskAdapter;
import app.signing.documents.DevicesRepository;
import views.ViewFinder;

import com.valritix.mbcphone.activities.MainScreenActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;
import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesRequest;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledToolbar;

import mbc.docs.sync.SessionState;

public class SettingsFragment extends Fragment implements CountView, View.OnClickListener {
    /**
     * Not assigned in this class. onResume, onPause, post and onActivityResult all cast it to
     * SettingsPresenterImpl, so it must be one by the time the fragment resumes.
     */
    public SettingsPresenter presenter;

    /**
     * Stays null when onCreateView returns early, and onResume relies on that to skip all view
     * work.
     */
    public CreditContractBinding binding;

    /**
     * Taken from the SHOW_BACK_ICON argument. It stays false when there are no arguments, which
     * keeps the up arrow hidden.
     */
    public boolean showBackIcon;

    @Override
    public final void onAttach(Context activity) {
        // Injection runs before the superclass attach, so it comes ahead of onCreate and every
        // later lifecycle call.
        FormUtils.injectFragment(this);
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host activity is already initialized, the arguments are not read and
        // showBackIcon keeps its default of false. The cast requires every BaseActivity here to be
        // a StatusBarColorActivity.
        if (getActivity() instanceof BaseActivity && ((StatusBarColorActivity) getActivity()).hasInitialized) {
            return;
        }
        if (getArguments() != null) {
            this.showBackIcon = getArguments().getBoolean("SHOW_BACK_ICON");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null here leaves the fragment without a view; onResume then skips the
        // binding fields.
        if (((StatusBarColorActivity) getActivity()).hasInitialized) {
            return null;
        }

        // The view is inflated without attaching it, because the fragment manager adds the
        // returned root to the container itself.
        View mView = inflater.inflate(LayoutIds.fragment_settings, container, false);

        // Every view of the layout is required; the first missing one is reported by its resource name.
        int id;
        // Each step stores its ID in id before the lookup, so a break leaves id holding the ID
        // that was not found. For example, a layout without settings_item_logout stops at that
        // check.
        bind: {
            id = ViewIds.appbar;
            View appbar = ViewFinder.find(mView, id);
            if (appbar == null) {
                break bind;
            }
            // The appbar wrapper goes into the binding. Its fourth and third members are later
            // cast to the toolbar and to the title text view.
            KeyScreenHost root = KeyScreenHost.bindToolbar(appbar);

            id = ViewIds.settings_item_app_language;
            RelativeLayout settingsItemAppLanguage = (RelativeLayout) ViewFinder.find(mView, id);
            if (settingsItemAppLanguage == null) {
                break bind;
            }
            id = ViewIds.settings_item_auth_sign;
            StyledAppCompatTextView settingsItemAuthSign = (StyledAppCompatTextView) ViewFinder.find(mView, id);
            if (settingsItemAuthSign == null) {
                break bind;
            }
            id = ViewIds.settings_item_bottom_menu;
            StyledAppCompatTextView settingsItemBottomMenu = (StyledAppCompatTextView) ViewFinder.find(mView, id);
            if (settingsItemBottomMenu == null) {
                break bind;
            }
            id = ViewIds.settings_item_current_app_language;
            StyledAppCompatTextView settingsItemCurrentAppLanguage = (StyledAppCompatTextView) ViewFinder.find(mView, id);
            if (settingsItemCurrentAppLanguage == null) {
                break bind;
            }
            id = ViewIds.settings_item_logout;
            StyledAppCompatTextView settingsItemLogout = (StyledAppCompatTextView) ViewFinder.find(mView, id);
            if (settingsItemLogout == null) {
                break bind;
            }
            id = ViewIds.settings_item_my_devices;
            RelativeLayout settingsItemMyDevices = (RelativeLayout) ViewFinder.find(mView, id);
            if (settingsItemMyDevices == null) {
                break bind;
            }
            id = ViewIds.settings_item_my_devices_count;
            StyledAppCompatTextView settingsItemMyDevicesCount = (StyledAppCompatTextView) ViewFinder.find(mView, id);
            if (settingsItemMyDevicesCount == null) {
                break bind;
            }
            id = ViewIds.settings_item_push;
            StyledAppCompatTextView settingsItemPush = (StyledAppCompatTextView) ViewFinder.find(mView, id);
            if (settingsItemPush == null) {
                break bind;
            }

            // The root view is cast to StyledLinearLayout, so the layout's top element must be
            // one. The nine views found above are passed in lookup order.
            this.binding = new CreditContractBinding((StyledLinearLayout) mView, root, settingsItemAppLanguage, settingsItemAuthSign, settingsItemBottomMenu, settingsItemCurrentAppLanguage, settingsItemLogout, settingsItemMyDevices, settingsItemMyDevicesCount, settingsItemPush);

            // The flag defaults to 0 (Activity.RESULT_CANCELED). onActivityResult sets it to -1
            // (RESULT_OK) before recreating, so after a language change the recreated activity
            // reports RESULT_OK to whatever started it.
            int intExtra = getActivity().getIntent().getIntExtra("IS_LANGUAGE_CHANGED", 0);
            getActivity().setResult(intExtra);

            ((StyledAppCompatTextView) this.binding.third).setText(ResourceStrings.getString(getContext(), PermissionChecker.getInstance().canUseAdvanced(AccountUtils.getCurrentCustomerId()) ? ResourceIds.authAndSign : ResourceIds.authorization));
            ((StyledAppCompatTextView) this.binding.third).setOnClickListener(this);
            ((RelativeLayout) this.binding.seventh).setOnClickListener(this);
            ((StyledAppCompatTextView) this.binding.sixth).setOnClickListener(this);
            ((RelativeLayout) this.binding.second).setOnClickListener(this);
            ((StyledAppCompatTextView) this.binding.ninth).setOnClickListener(this);
            ((StyledAppCompatTextView) this.binding.fourth).setOnClickListener(this);

            ((AppCompatActivity) getActivity()).setSupportActionBar((StyledToolbar) ((KeyScreenHost) this.binding.first).fourth);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(this.showBackIcon);
            // The icon is themed only after the toolbar has been installed as the support action
            // bar and its up arrow has been set to follow showBackIcon.
            ThemeUtils.applyActionBarIcon((AppCompatActivity) getActivity());

            ((StyledAppCompatTextView) ((KeyScreenHost) this.binding.first).third).setText(ResourceStrings.getString(getActivity(), ResourceIds.settings));
            // Without this call onCreateOptionsMenu never runs, and the info action that opens the
            // about screen (action 0) would not appear.
            setHasOptionsMenu(true);

            return (StyledLinearLayout) this.binding.root;
        }
        // Reached only through a break out of the bind block, when id holds the ID whose view was
        // missing.
        String resourceName = mView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        // With no binding, nothing is connected. The presenter's handler stays null, so taps and
        // device results are ignored until a later resume finds a binding.
        if (this.binding == null) {
            super.onResume();
            return;
        }
        SettingsPresenterImpl settingsPresenter = (SettingsPresenterImpl) this.presenter;
        settingsPresenter.view = this;
        // A new main-looper Handler is created on each resume. onPause sets it back to null, and
        // both post() and the presenter callbacks check that before posting.
        settingsPresenter.handler = new Handler(Looper.getMainLooper());

        PermissionChecker permissionChecker = PermissionChecker.getInstance();
        String customerId = AccountUtils.getCurrentCustomerId();
        // The license check runs before payload is read. The payload is cast to SessionService,
        // and its O result for the customer and FeatureScreen.PUSH gates the push item.
        permissionChecker.checkLicense();
        boolean pushAllowed = ((SessionService) permissionChecker.payload).O(customerId, FeatureScreen.PUSH);

        boolean booleanBlocking = false;
        // The push item is shown only when all three hold: the feature is allowed, push is
        // enabled, and the push core has a non-null token. If any one fails, the item is set to
        // GONE.
        boolean showPush = pushAllowed && MBSClient.instance.pushManager.isPushEnabled() && ((PushPromptState) MBSClient.instance.pushManager.pushCore).token != null;

        ((StyledAppCompatTextView) this.binding.ninth).setVisibility(showPush ? View.VISIBLE : View.GONE);

        SessionState session = settingsPresenter.session;
        // The language item is offered only when more than one language is available.
        if (session.context.getSharedPreferences("prefs_key_localization", Context.MODE_PRIVATE).getInt("prefs_key_languages_count", 0) > 1) {
            // A stored count of 1, or no value (read as 0), keeps the flag false and the language
            // row GONE. A count of 2 or more makes the row VISIBLE.
            booleanBlocking = true;
        }

        ((RelativeLayout) this.binding.second).setVisibility(booleanBlocking ? View.VISIBLE : View.GONE);

        String languageType = ResourceStrings.getCurrentLanguageName(session.context);

        // The delayed transition starts before setText, so the row animates the change to the
        // current language name.
        TransitionUtils.beginDelayedTransition((RelativeLayout) this.binding.second, null);
        ((StyledAppCompatTextView) this.binding.fifth).setText(languageType);

        // The device list is requested once until its answer or error arrives.
        if (!settingsPresenter.loading) {
            // The flag is set before sending, so another resume while the reply is pending sends
            // nothing. onDocumentsLoaded and onDocumentError both clear it.
            settingsPresenter.loading = true;
            String sessionId = session.sessionId;
            DevicesRepository devicesRepository = settingsPresenter.repository;

            BaseAuthDocument request = new MyDevicesRequest();
            request.userSessionId = sessionId;
            devicesRepository.repository.send(request, new TaskAdapter(2, devicesRepository));
        }

        super.onResume();
    }

    @Override
    public final void onPause() {
        SettingsPresenter settingsPresenter = this.presenter;
        SettingsPresenterImpl impl = (SettingsPresenterImpl) settingsPresenter;
        // Once handler and view are cleared, later post() calls and presenter callbacks drop their
        // work until the next onResume. A task already queued still runs but finds view null and
        // does nothing.
        impl.handler = null;
        ((SettingsPresenterImpl) settingsPresenter).view = null;
        super.onPause();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The single_action menu supplies main_action, which gets the info icon tinted for the
        // current theme.
        menuInflater.inflate(MenuIds.single_action, menu);
        MenuItem item = menu.findItem(ViewIds.main_action);
        item.setIcon(Drawables.ic_info);
        ThemeUtils.tintDrawable(getContext(), item.getIcon());
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 103 comes from the language screen started by action 7 (the task's default case),
        // and 104 from the bottom-menu screen started by action 6. Any other code goes to the
        // superclass.
        if (requestCode == 103) {
            // The app language was changed: the screen is rebuilt in the new language.
            if (resultCode == Activity.RESULT_OK && getActivity() != null) {
                // -1 is Activity.RESULT_OK, and the recreated screen's onCreateView passes it to
                // setResult.
                getActivity().getIntent().putExtra("IS_LANGUAGE_CHANGED", -1);
                getActivity().recreate();
            }
        } else if (requestCode == 104) {
            // The bottom menu was changed: the main screen is opened again to show it.
            SettingsPresenterImpl settingsPresenter = (SettingsPresenterImpl) this.presenter;
            // Any other result, or a missing context, leaves the screen unchanged.
            if (resultCode == Activity.RESULT_OK) {
                CountView view = this;
                if (view != null) {
                    SettingsFragment fragment = (SettingsFragment) view;
                    if (fragment.getContext() != null) {
                        fragment.startActivity(MainScreenActivity.createIntent(fragment.getContext()));
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only main_action is handled here and returns true. All other items are passed to the
        // superclass.
        if (itemId == ViewIds.main_action) {

            post(0);

        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onClick(View v) {
        // Each item ID maps to an action code for SettingsMenuTask: auth and sign 1, devices 2,
        // push 5, language 7 (its default case), bottom menu 6, logout 3. Any other ID does
        // nothing.
        if (v.getId() == ViewIds.settings_item_auth_sign) {

            post(1);

        } else if (v.getId() == ViewIds.settings_item_my_devices) {

            post(2);

        } else if (v.getId() == ViewIds.settings_item_push) {

            post(5);

        } else if (v.getId() == ViewIds.settings_item_app_language) {

            post(7);

        } else if (v.getId() == ViewIds.settings_item_bottom_menu) {

            post(6);

        } else if (v.getId() == ViewIds.settings_item_logout) {

            post(3);

        }
    }

    // Runs the menu action on the presenter's handler while the screen is resumed.
    private void post(int action) {
        SettingsPresenterImpl settingsPresenter = (SettingsPresenterImpl) this.presenter;
        Handler handler = settingsPresenter.handler;
        // handler is null between onPause and onResume, and also when onResume found no binding.
        // Taps in those periods are dropped, not queued.
        if (handler != null) {
            handler.post(new SettingsMenuTask(settingsPresenter, action));
        }
    }
}
