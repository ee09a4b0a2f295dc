/*
 * Shows the currency rate screen. onCreateView inflates the layout and binds its views into a
 * CreditContractBinding. It then sets up the toolbar, shows the exchange button when push and
 * conversion permissions allow, and attaches a CurrencyRateAdapter to the list. onResume connects
 * the presenter to this fragment and a main-thread Handler, then either replays a running load or
 * requests rates; onPause clears both references again. Pull to refresh empties the adapter and
 * requests rates anew.
 */
package app.exchange.rate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.auth.ui.StatusBarColorActivity;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.action.CompatWrapper;
import app.ui.binding.CreditContractBinding;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.valritix.mbcphone.view.styled.StyledToolbar;

import app.base.BaseActivity;

import app.keys.KeyScreenHost;

import views.ViewFinder;

public class ExchangeRateFragment extends Fragment implements DocumentsView, SwipeRefreshLayout.OnRefreshListener {

    public static final int DEFAULT_MODE = 0;

    /**
     * Read from the SHOW_BACK_ICON argument; a missing key reads as false.
     */
    public boolean showBackIcon;
    public CreditContractBinding binding;
    /**
     * Must be set before onResume and onPause, which use it without a null check.
     */
    public ExchangeRatesPresenter presenter;
    /**
     * Created on the same branch that registers this fragment as the refresh listener, so
     * onRefresh only fires once the adapter exists.
     */
    public CurrencyRateAdapter adapter;

    @Override
    public final void onRefresh() {
        // Clearing first empties the list, the date row included, while the new request runs.
        adapter.setCurrencies(null);
        presenter.requestRates();
    }

    @Override
    public final void onAttach(@NonNull final Context context) {
        FormUtils.injectFragment(this);
        super.onAttach(context);
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(LayoutIds.fragment_exchange_rate, container, false);

        // Each lookup is nested in the previous one, and id tracks the view being searched, so the
        // first missing view falls through to the exception at the end.
        int id = ViewIds.appbar;
        View appbar = ViewFinder.find(rootView, id);
        if (appbar != null) {
            // The appbar subtree gets its own binding, whose third and fourth fields later supply
            // the title text and the toolbar.
            KeyScreenHost toolbar = KeyScreenHost.bindToolbar(appbar);
            id = ViewIds.cards_list;
            RecyclerView cardsList = (RecyclerView) ViewFinder.find(rootView, id);
            if (cardsList != null) {
                id = ViewIds.currency_buy_label;
                StyledAppCompatTextView buyLabel = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
                if (buyLabel != null) {
                    id = ViewIds.currency_code_label;
                    StyledAppCompatTextView codeLabel = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
                    if (codeLabel != null) {
                        id = ViewIds.currency_sell_label;
                        StyledAppCompatTextView sellLabel = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
                        if (sellLabel != null) {
                            id = ViewIds.exchangeButton;
                            View exchangeView = ViewFinder.find(rootView, id);
                            if (exchangeView != null) {
                                StyledGradientButton exchangeButton = (StyledGradientButton) exchangeView;
                                // Later code reaches the button again through this wrapper's
                                // target, as binding.sixth.
                                CompatWrapper exchangeWrapper = new CompatWrapper(22, exchangeButton);
                                id = ViewIds.labels_layout;
                                LinearLayout labelsLayout = (LinearLayout) ViewFinder.find(rootView, id);
                                if (labelsLayout != null) {
                                    id = ViewIds.no_rates_message;
                                    StyledAppCompatTextView noRatesMessage = (StyledAppCompatTextView) ViewFinder.find(rootView, id);
                                    if (noRatesMessage != null) {
                                        id = ViewIds.swipeContainer;
                                        StyledSwipeRefreshLayout swipeContainer = (StyledSwipeRefreshLayout) ViewFinder.find(rootView,
                                                id);
                                        if (swipeContainer != null) {
                                            // Field order matters: the code below reads the
                                            // toolbar binding as first, the list as second, the
                                            // exchange wrapper as sixth, the swipe layout as ninth
                                            // and the coordinator as root.
                                            binding = new CreditContractBinding(
                                                (CoordinatorLayout) rootView,
                                                toolbar,
                                                cardsList,
                                                buyLabel,
                                                codeLabel,
                                                sellLabel,
                                                exchangeWrapper,
                                                labelsLayout,
                                                noRatesMessage,
                                                swipeContainer
                                            );

                                            // A fragment without arguments keeps showBackIcon
                                            // false.
                                            if (getArguments() != null) {
                                                showBackIcon = getArguments().getBoolean("SHOW_BACK_ICON");
                                            }
                                            ((AppCompatActivity) getActivity()).setSupportActionBar((StyledToolbar) ((KeyScreenHost) binding.first).fourth);
                                            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                                            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);
                                            ThemeUtils.applyActionBarIcon((AppCompatActivity) getActivity());
                                            ((StyledAppCompatTextView) ((KeyScreenHost) binding.first).third)
                                                    .setText(ResourceStrings.getString(getContext(), ResourceIds.currencyRates));

                                            // The exchange button gets its label, a click listener
                                            // and VISIBLE only when push is ready and the current
                                            // customer both has some currency conversion and may
                                            // use conversion deals. Otherwise it keeps the
                                            // visibility set by the layout.
                                            final PermissionChecker checker = PermissionChecker.getInstance();
                                            final String customerId = AccountUtils.getCurrentCustomerId();
                                            if (MBSClient.instance.isPushReady() && checker.hasAnyCurConversion(customerId) && checker.canUseCurConversionDeals(customerId)) {
                                                ((StyledGradientButton) ((CompatWrapper) binding.sixth).target)
                                                        .setText(ResourceStrings.getString(getContext(), ResourceIds.exchangeCurrency));
                                                ((StyledGradientButton) ((CompatWrapper) binding.sixth).target)
                                                        .setOnClickListener(new MultiClickListener(10, this));
                                                ((StyledGradientButton) ((CompatWrapper) binding.sixth).target).setVisibility(View.VISIBLE);
                                            }

                                            // The list and the refresh listener are wired only
                                            // when the activity is not a BaseActivity, or is one
                                            // whose hasInitialized flag is false. Otherwise
                                            // adapter stays null and no refresh listener is set.
                                            if (!(getActivity() instanceof BaseActivity) || !((StatusBarColorActivity) getActivity()).hasInitialized) {
                                                adapter = new CurrencyRateAdapter();
                                                ((StyledSwipeRefreshLayout) binding.ninth).setOnRefreshListener(this);
                                                final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                                ((RecyclerView) binding.second).setLayoutManager(layoutManager);
                                                ((RecyclerView) binding.second).setAdapter(adapter);
                                            }
                                            // Success path ends here; every failed lookup skips
                                            // past it to the exception below.
                                            return (CoordinatorLayout) binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the missing view, so the message names it by its resource name.
        String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onPause() {
        // While paused, the presenter holds neither this view nor a handler; requestRates checks
        // the handler for null before posting.
        final ExchangeRatesPresenter presenter = this.presenter;
        presenter.items = null;
        presenter.handler = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        final ExchangeRatesPresenter presenter = this.presenter;
        // In the rate-loading mode the presenter's items field is the view it reports to.
        presenter.items = this;
        // A new main-looper Handler is made on each resume, so whatever the presenter posts runs
        // on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        presenter.handler = handler;
        // A load still running from before the pause is not sent again; only the runnable that
        // requestRates posts is replayed. Otherwise a fresh request starts.
        if (presenter.loading) {
            handler.post(new app.util.KindRunnable(15, presenter));
        } else {
            presenter.requestRates();
        }
        super.onResume();
    }
}
