/*
 * Fragment that shows the news list with swipe-to-refresh and drives a NewsPresenter. onCreateView
 * binds the toolbar, the list, the empty text and the refresh layout, builds the adapter and the
 * divider, and wires row taps and the detail-screen result to NewsItemClickListener. onResume
 * attaches this view and a main-thread Handler to the presenter and chooses what to load. onPause
 * detaches both, so UI actions posted while paused are skipped. The presenter's obligatoryOnly
 * flag is copied from the fragment arguments in onCreate.
 */
package app.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.auth.TaskAdapter;
import app.auth.ui.StatusBarColorActivity;
import app.base.BaseActivity;
import app.bind.holder.ProfileHolder;
import androidx.activity.result.contract.ActivityResultContracts;
import app.keys.KeyScreenHost;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.tasks.DispatchRunnable;
import views.ViewFinder;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.screen.model.docs.news.NewsRequest;
import com.valritix.mbcphone.view.DividerDecoration;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledSwipeRefreshLayout;
import com.valritix.mbcphone.view.styled.StyledToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment implements NewsListView, SwipeRefreshLayout.OnRefreshListener {

    public static final int DEFAULT_KEY = 0;

    /**
     * Launches NewsDetailActivity; its result callback calls onRefresh.
     */
    public androidx.activity.result.ActivityResultLauncher detailLauncher;
    /**
     * Must be set before onCreate, because every method here casts it to NewsPresenter and reads
     * or writes its fields without a null check.
     */
    public NewsPresenterContract presenter;
    /**
     * Comes from the ObligatoryOnly argument. The click listener also reads it to decide whether
     * to redraw the whole list after a tap.
     */
    public boolean obligatoryOnly;
    public app.ui.binding.PanelBinding binding;
    /**
     * Comes from the SHOW_BACK_ICON argument and turns on the toolbar's up button.
     */
    public boolean showBackIcon;
    public NewsAdapter adapter;

    @Override
    public final void onRefresh() {
        NewsPresenter p = (NewsPresenter) this.presenter;
        // Pending items are dropped first, so onResume does not dispatch stale items after a
        // manual refresh.
        p.pendingNews.clear();

        if (p.handler != null) {
            // Action 1 empties the adapter's list, but only while a handler is attached. The
            // reload that follows starts the spinner.
            p.handler.post(new NewsUiAction(p, 1));
        }

        p.loadMustReadNews();
    }

    @Override
    public final void onAttach(Context context) {
        FormUtils.injectFragment(this);
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the host is a BaseActivity with hasInitialized set, setup stops here. The arguments
        // are then not read, both flags stay false, and the presenter's flag is left untouched.
        if (this.getActivity() instanceof BaseActivity && ((StatusBarColorActivity)((BaseActivity)this.getActivity())).hasInitialized) {
            return;
        }
        if (this.getArguments() != null) {
            // Both keys default to false when absent, because getBoolean without a default also
            // returns false.
            this.obligatoryOnly = this.getArguments().getBoolean("ObligatoryOnly", false);
            this.showBackIcon = this.getArguments().getBoolean("SHOW_BACK_ICON");
        }
        // The flag is copied to the presenter so that onResume can choose the obligatory request
        // path.
        NewsPresenterContract p = this.presenter;
        boolean obligatory = this.obligatoryOnly;

        ((NewsPresenter) p).obligatoryOnly = obligatory;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The required children are looked up one after another, and id always holds the last one
        // tried, so the exception below names the first view that is missing.
        View view = inflater.inflate(LayoutIds.fragment_news, container, false);
        int id = ViewIds.appbar;
        View appbarView = ViewFinder.findChildViewById(view, id);
        if (appbarView != null) {
            KeyScreenHost appbar = KeyScreenHost.bindToolbar(appbarView);
            id = ViewIds.news_list;
            RecyclerView newsList = (RecyclerView) ViewFinder.findChildViewById(view, id);
            if (newsList != null) {
                id = ViewIds.newsempty;
                StyledAppCompatTextView newsEmpty = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (newsEmpty != null) {
                    id = ViewIds.swipeContainer;
                    StyledSwipeRefreshLayout swipeRefresh = (StyledSwipeRefreshLayout) ViewFinder.findChildViewById(view, id);
                    if (swipeRefresh != null) {

                        // The binding keeps the root, the toolbar host, the list, the empty text
                        // and the refresh layout. Later code reads these back as x, y, z, A and B.
                        this.binding = new app.ui.binding.PanelBinding((CoordinatorLayout) view, appbar, newsList, newsEmpty, swipeRefresh, 9, 0);

                        ((AppCompatActivity) this.getActivity()).setSupportActionBar((StyledToolbar) ((KeyScreenHost) this.binding.y).fourth);
                        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(this.showBackIcon);

                        // This runs after setSupportActionBar, so there is an action bar for it to
                        // work on.
                        ThemeUtils.applyActionBarIcon((AppCompatActivity) this.getActivity());

                        ((StyledAppCompatTextView) ((KeyScreenHost) this.binding.y).third).setText(ResourceStrings.getString(this.getContext(), ResourceIds.bankOffersAndNewsTitle));

                        ((StyledSwipeRefreshLayout) this.binding.B).setOnRefreshListener(this);

                        NewsAdapter adapter = new NewsAdapter();
                        // Dates are shown as a two-digit day, a two-digit month and a four-digit
                        // year, separated by dots.
                        adapter.dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                        // The list starts empty and mutable: getItemCount needs a non-null list,
                        // and NewsUiAction clears it in place.
                        adapter.news = new ArrayList<>();
                        this.adapter = adapter;

                        Context context = this.getContext();
                        // Orientation 1 means a vertical list that is not reversed.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 1, false);

                        RecyclerView recyclerView = (RecyclerView)this.binding.z;
                        recyclerView.setLayoutManager(linearLayoutManager);
                        // Only top padding is set, taken from card_top_bottom_padding; the other
                        // sides are zero.
                        recyclerView.setPadding(0, this.getActivity().getResources().getDimensionPixelSize(DimenRes.card_top_bottom_padding), 0, 0);

                        Context dividerContext = ((RecyclerView)this.binding.z).getContext();
                        int dividerColor = ThemeUtils.resolveColor(dividerContext, ResourceIds.key_dividerColor, ColorRes.separator);

                        RecyclerView recyclerView2 = (RecyclerView)this.binding.z;
                        Context builderContext = ((RecyclerView)this.binding.z).getContext();
                        DividerDecoration.Builder builder = new DividerDecoration.Builder(builderContext);
                        builder.spacing = DimenRes.large_plus_horizontal_margin;
                        builder.drawableRes = Drawables.divider;
                        builder.tintColor = dividerColor;
                        // The divider is limited to NewsViewHolder rows and inset on both sides by
                        // page_side_margin.
                        builder.viewClasses = new Class[]{NewsViewHolder.class};
                        builder.insetEnd = DimenRes.page_side_margin;
                        builder.insetStart = DimenRes.page_side_margin;
                        builder.drawLast = true;

                        DividerDecoration decoration = builder.build();

                        recyclerView2.addItemDecoration(decoration);

                        ((RecyclerView)this.binding.z).setAdapter(this.adapter);
                        RecyclerView recyclerView3 = (RecyclerView)this.binding.z;
                        Context context2 = this.getContext();
                        NewsItemClickListener newsItemClickListener = new NewsItemClickListener(this);

                        // Row taps go through a TouchInterceptor that wraps a listener bound to
                        // this fragment.
                        recyclerView3.addOnItemTouchListener(new TouchInterceptor(context2, newsItemClickListener));

                        ActivityResultContracts.StartActivityForResult cancelAction = new ActivityResultContracts.StartActivityForResult();
                        NewsItemClickListener resultCallback = new NewsItemClickListener(this);
                        // The result launcher is registered in onCreateView, before the fragment
                        // starts, as the activity-result API requires. A second listener instance
                        // serves as the result callback.
                        androidx.activity.result.ActivityResultLauncher detailLauncher = this.registerForActivityResult(cancelAction, resultCallback);
                        this.detailLauncher = detailLauncher;

                        app.ui.binding.PanelBinding panelBinding = this.binding;
                        CoordinatorLayout root;
                        // Both branches return the root view x, so kind does not change the
                        // result.
                        switch (panelBinding.kind) {
                            case 7: root = (CoordinatorLayout) panelBinding.x; break;
                            default: root = (CoordinatorLayout) panelBinding.x; break;
                        }

                        return root;
                    }
                }
            }
        }

        // Reached when any lookup fails. For example, if the RecyclerView is absent, id is still
        // news_list and the message names that resource.
        String resourceName = view.getResources().getResourceName(id);
        StringBuilder sb = new StringBuilder();
        sb.append("Missing required view with ID: ");
        sb.append(resourceName);
        String str = sb.toString();
        NullPointerException nullPointerException = new NullPointerException(str);
        throw nullPointerException;
    }

    @Override
    public final void onPause() {
        NewsPresenter p = (NewsPresenter) this.presenter;
        // With view and handler cleared, posted actions find no view and the presenter posts
        // nothing, while its data and flags stay as they were.
        p.view = null;
        p.handler = null;
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Reattaches the view, then takes one of four paths. If a load is still running, only the
        // spinner is restarted. If pending items are buffered, they are dispatched and must-read
        // news is reloaded. In obligatory mode a plain NewsRequest is sent. Otherwise must-read
        // news is loaded.
        NewsPresenter newsPresenter = (NewsPresenter) this.presenter;
        newsPresenter.view = this;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        newsPresenter.handler = mainHandler;
        if (newsPresenter.loading) {
            mainHandler.post(new NewsUiAction(newsPresenter, 3));
        } else if (newsPresenter.pendingNews.size() > 0) {
            List pending = newsPresenter.pendingNews;
            Handler handler = newsPresenter.handler;
            if (handler != null) {
                // The pending list is handed to a posted DispatchRunnable before the reload
                // request goes out.
                handler.post(new DispatchRunnable(15, newsPresenter, pending));
            }

            newsPresenter.loadMustReadNews();
        } else if (newsPresenter.obligatoryOnly) {
            // Sets loading and starts the spinner the same way loadMustReadNews does, because this
            // path sends a NewsRequest instead of a must-read request.
            newsPresenter.loading = true;
            Handler handler = newsPresenter.handler;
            if (handler != null) {
                handler.post(new NewsUiAction(newsPresenter, 3));
            }

            String sessionId = newsPresenter.session.sessionId;
            ProfileHolder newsService = newsPresenter.newsService;

            NewsRequest request = new NewsRequest();
            request.userSessionId = sessionId;
            newsService.signer.send(request, new TaskAdapter(3, newsService));
        } else {
            newsPresenter.loadMustReadNews();
        }
        super.onResume();
    }
}
