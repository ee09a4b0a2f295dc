/*
 * Fragment showing a selectable language list with pull-to-refresh and a save button, acting as
 * the view for LanguagesPresenter. onCreateView binds the layout and wires the adapter, touch
 * handling, dividers and button. onResume attaches itself and a main-thread Handler to the
 * presenter and starts a first load if none is running and no languages are held; onPause detaches
 * both so posted updates stop reaching it. Refresh reloads from the adapter's selected item, and
 * the save button shows a dialog built from that item.
 */
package app.language;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.DispatchCallback;
import app.auth.ui.StatusBarColorActivity;
import app.ui.list.MultiTypeAdapter;
import app.base.BaseActivity;
import app.keys.KeyScreenHost;
import app.callbacks.CallbackDispatcher;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.format.DateFormatter;
import app.util.FormUtils;
import app.model.Transfer2;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import mbc.docs.sync.SessionState;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import views.ViewFinder;
import app.ui.action.CompatWrapper;

import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;

import java.util.regex.Pattern;

public class LanguagesFragment extends Fragment
        implements ErrorView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = DateFormatter.buildTag(LanguagesFragment.class, new StringBuilder(), "_TAG");
    /**
     * When set, the next successful list update in ViewUpdateTask clears it, sets RESULT_OK and
     * finishes the activity.
     */
    public boolean finishOnResume = false;
    /**
     * Holds the root layout (first), recycler (second), save button wrapper (third) and swipe
     * container (fourth); it is null until onCreateView succeeds.
     */
    public KeyScreenHost binding;
    /**
     * Its extra field holds the selected item, set by ViewUpdateTask from findDefaultItem and read
     * as a Transfer2 by onRefresh and onClick.
     */
    public MultiTypeAdapter adapter;
    public LanguagesContract presenter;

    @Override
    public final void onRefresh() {
        // Requires the adapter's extra to be set by an earlier list update, since its fields are
        // read straight away.
        Transfer2 language = (Transfer2) this.adapter.extra;
        LanguagesContract contract = this.presenter;
        // These four fields are passed in order as loadLocalization's prevHash, prevId, language
        // and region, with full set to true.
        String number = language.number;
        String date = language.date;
        String payer = language.payer;
        String receiver = language.receiver;
        ((LanguagesPresenter) contract).loadLocalization(number, date, payer, receiver, true);
    }

    @Override
    public final void onAttach(Context ctx) {
        FormUtils.injectFragment((Fragment) this);
        super.onAttach(ctx);
    }

    @Override
    public final void onClick(View widget) {
        Transfer2 language = (Transfer2) this.adapter.extra;
        // The selected item's sum fills the template's single placeholder.
        String message = ResourceStrings.format(this.getContext(),
                ResourceIds.dialogChangeLanguageTmpl, new Object[] { language.sum });
        DialogHelper.showMessageDialog((AppCompatActivity) this.getActivity(), message,
                null, new DispatchCallback(11, this, language));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must be a StatusBarColorActivity; if it reports hasInitialized, no view is
        // built and null is returned.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) {
            return null;
        }
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager attaches the view.
        View view = inflater.inflate(LayoutIds.fragment_languages, container, false);
        // requiredId always holds the ID being looked up, so if any lookup returns null, the
        // exception at the end names that view.
        int requiredId = ViewIds.languagesList;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, requiredId);
        if (recyclerView != null) {
            requiredId = ViewIds.saveLanguageBtn;
            View widgetView = ViewFinder.findChildViewById(view, requiredId);
            if (widgetView != null) {
                CompatWrapper wrapper = new CompatWrapper(22, (StyledGradientButton) widgetView);
                requiredId = ViewIds.swipeContainer;
                SwipeRefreshLayout containerView =
                        (StyledSwipeRefreshLayout) ViewFinder.findChildViewById(view, requiredId);
                if (containerView != null) {
                    this.binding = new KeyScreenHost((RelativeLayout) view, recyclerView, wrapper, containerView, 15);
                    // Pull gestures call onRefresh on this fragment.
                    containerView.setOnRefreshListener(this);
                    // The adapter is stored in the field so ViewUpdateTask and the click handlers
                    // can reach it later.
                    MultiTypeAdapter list = this.adapter = new MultiTypeAdapter(4);
                    ((RecyclerView) this.binding.second).setAdapter(list);
                    ((RecyclerView) this.binding.second).addOnItemTouchListener(new TouchInterceptor(this.getContext(), new CallbackDispatcher(26, this)));
                    // Dividers use the resolved theme color, equal start and end insets of the
                    // page side margin, and one is also drawn after the last item.
                    int dividerColor =
                            ThemeUtils.resolveColor(((RecyclerView) this.binding.second).getContext(),
                                    ResourceIds.key_dividerColor,
                                    ColorRes.lightGreyBlue);
                    DividerDecoration.Builder dividerDecoration =
                            new DividerDecoration.Builder(((RecyclerView) this.binding.second).getContext());
                    dividerDecoration.spacing = DimenRes.medium_horizontal_margin;
                    dividerDecoration.drawableRes = Drawables.divider;
                    dividerDecoration.tintColor = dividerColor;
                    dividerDecoration.insetEnd = dividerDecoration.insetStart = DimenRes.page_side_margin;
                    dividerDecoration.drawLast = true;
                    DividerDecoration divider = dividerDecoration.build();
                    ((RecyclerView) this.binding.second).addItemDecoration(divider);
                    // buttonWrapper and the inline cast read the same binding.third, so the text
                    // and the click listener go to the same button.
                    CompatWrapper buttonWrapper = (CompatWrapper) this.binding.third;
                    String buttonText = ResourceStrings.getString(this.getContext(), ResourceIds.save);
                    StyledGradientButton button = (StyledGradientButton) ((CompatWrapper) this.binding.third).target;
                    button.setText(buttonText);
                    StyledGradientButton main = (StyledGradientButton) buttonWrapper.target;
                    // Save clicks go to onClick, which shows the language change dialog.
                    main.setOnClickListener(this);
                    KeyScreenHost host = this.binding;
                    RelativeLayout root;
                    // Every binding variant exposes its root layout the same way.
                    switch (host.kind) {
                        case 8:
                            root = (RelativeLayout) host.first;
                            break;
                        default:
                            root = (RelativeLayout) host.first;
                            break;
                    }
                    return root;
                }
            }
        }

        String resourceName = view.getResources().getResourceName(requiredId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onPause() {
        // Clearing view and handler makes the presenter drop later updates instead of posting to a
        // paused fragment; loading is left as is, so a request in flight still clears it.
        LanguagesPresenter p = (LanguagesPresenter) this.presenter;
        p.view = null;
        p.handler = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        LanguagesPresenter presenter = (LanguagesPresenter) this.presenter;
        presenter.view = this;
        // The Handler is bound to the main looper, so the presenter's posted view updates run on
        // the UI thread.
        presenter.handler = new Handler(Looper.getMainLooper());
        // The load starts only when no request is running and the presenter has no items, so
        // coming back to the screen reuses an already loaded list.
        if (!presenter.loading && presenter.languages.size() == 0) {
            SessionState configStore = presenter.configStore;
            Context ctx = configStore.context;
            Pattern pattern = ResourceStrings.FORMAT_PATTERN;
            // The previously stored hash and id come from the private prefs_key_localization
            // preferences and are empty when absent.
            String lastLoadedHash =
                    ctx.getSharedPreferences("prefs_key_localization", Context.MODE_PRIVATE)
                            .getString("prefs_key_language_hash", "");
            Context context = configStore.context;
            String lastLoadedId =
                    context.getSharedPreferences("prefs_key_localization", Context.MODE_PRIVATE)
                            .getString("prefs_key_language_id", "");
            // The current language and region codes come from the same context.
            String name = ResourceStrings.getLanguageCode(context);
            String region = ResourceStrings.getRegionCode(context);
            presenter.loadLocalization(lastLoadedHash, lastLoadedId, name, region, true);
        }
        super.onResume();
    }

    /**
     * setRefreshing is only called when the state would change, so repeated calls with the same
     * value do nothing.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            if (!((StyledSwipeRefreshLayout) this.binding.fourth).isRefreshing()) {
                ((StyledSwipeRefreshLayout) this.binding.fourth).setRefreshing(true);
                return;
            }
        }

        if (!isLoading) {
            if (((StyledSwipeRefreshLayout) this.binding.fourth).isRefreshing()) {
                ((StyledSwipeRefreshLayout) this.binding.fourth).setRefreshing(false);
            }
        }

    }

}
