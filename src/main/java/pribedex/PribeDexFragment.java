/*
 * Screen that collects a phone number and an organization name and submits them through
 * PribeDexPresenter. onCreateView inflates the layout, binds its four required views, styles the
 * background and toolbar, and then lets the presenter add the form fields to the content layout.
 * Each onResume reattaches this fragment to the presenter, which posts view updates back through
 * runnables on the main looper. The next-step button is the only click handled, and it starts the
 * submission.
 */
package pribedex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.ui.binding.PanelBinding;

import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.auth.ui.StatusBarColorActivity;
import app.screens.BaseFragment;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import app.base.BaseActivity;

import views.ViewFinder;

public class PribeDexFragment extends BaseFragment implements PribeDexView, View.OnClickListener {
    /**
     * Dereferenced without a null check in onResume, onCreateView and onClick, so it must be set
     * before any of those runs.
     */
    public PribeDexPresenter presenter;
    /**
     * Built in onCreateView; setupToolbar and the presenter's ViewUpdateRunnable read views from
     * it, so both depend on onCreateView having completed.
     */
    public PanelBinding binding;

    @Override
    public final void onAttach(Context context) {
        FormUtils.injectFragment(this);
        super.onAttach(context);
    }

    @Override
    public final void onClick(View view) {
        // Only the next-step button is handled; every other click is ignored.
        if (view.getId() == ViewIds.nextStepButton) {
            presenter.onNextStepClick(requireContext());
        }
    }

    @Override
    public final void onResume() {
        // Runs on every resume, so the presenter gets a fresh main-looper handler and shows the
        // loader again if a submit is still pending.
        presenter.onCreate(this);
        super.onResume();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Window window = requireActivity().getWindow();
        // Translucent navigation and status bars
        window.setFlags(134217728, 134217728);
        window.setFlags(67108864, 67108864);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // Returns no view when the host activity reports hasInitialized; the host must be a
        // StatusBarColorActivity, or the cast fails.
        if (((StatusBarColorActivity) (BaseActivity) getActivity()).hasInitialized) return null;
        View view = inflater.inflate(LayoutIds.fragment_become_client, container, false);
        // missingId tracks the view being looked up, so when a lookup returns null the exception
        // below names exactly that view.
        int missingId = ViewIds.container;
        StyledLinearLayout contentLayout = (StyledLinearLayout) ViewFinder.findChildViewById(view, missingId);
        if (contentLayout != null) {
            missingId = ViewIds.logotype;
            StyledImageView logotype = (StyledImageView) ViewFinder.findChildViewById(view, missingId);
            if (logotype != null) {
                missingId = ViewIds.nextStepButton;
                StyledGradientButton nextStepButton = (StyledGradientButton) ViewFinder.findChildViewById(view, missingId);
                if (nextStepButton != null) {
                    missingId = ViewIds.toolbar;
                    Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(view, missingId);
                    if (toolbar != null) {
                        // Reached only when all four lookups succeeded.
                        binding = new PanelBinding((ConstraintLayout) view, contentLayout, logotype, nextStepButton, toolbar, 8, 0);
                        // Must follow the binding assignment, because setupToolbar reads the
                        // toolbar from binding.
                        setupToolbar();

                        ((StyledGradientButton) binding.A).setOnClickListener(this);

                        // A stored background image, or no styles hash at all, selects the image
                        // with auth_bg as the default drawable; otherwise the login background
                        // color from the theme, or its default color resource, is applied.
                        int backgroundImageKey = ResourceIds.key_loginBackgroundImage;
                        if (ThemeUtils.hasStoredValue(requireContext(), backgroundImageKey) ||
                            ThemeUtils.getStylesHash() == null) {
                            Drawable backgroundImage = ThemeUtils.loadDrawable(requireContext(), backgroundImageKey, Drawables.auth_bg, true, false);
                            ((ConstraintLayout) binding.x).setBackground(backgroundImage);
                        } else {
                            int backgroundColor = ThemeUtils.resolveColor(requireContext(), ResourceIds.key_loginBackgroundColor, ColorRes.login_background_color);
                            ((ConstraintLayout) binding.x).setBackgroundColor(backgroundColor);
                        }
                        // The presenter adds the phone and organization fields to the content
                        // layout, with itself as their change listener.
                        presenter.onCreateView((StyledLinearLayout) binding.y);
                        return ((ConstraintLayout) binding.x);
                    }
                }
            }
        }
        // Every failed lookup ends here, and missingId still holds the id of the first view that
        // was not found.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void setupToolbar() {
        // showBackIcon decides both whether the up arrow is shown and whether the themed back icon
        // is applied; the title is always hidden.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar((Toolbar) binding.B);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (showBackIcon) {
            ThemeUtils.applyBackIcon(activity, ColorRes.auth_page_text_color);
        }
    }
}
