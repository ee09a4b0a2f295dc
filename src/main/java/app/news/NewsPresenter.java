/*
 * Holds the news screen state that the fragment and the posted UI actions share: the attached view
 * and main-thread handler, the buffered pending items, and the loading and obligatory-only flags.
 * loadMustReadNews sets loading, posts a spinner start if a handler is attached, and sends a
 * must-read request with the current session id.
 */
package app.news;

import android.os.Handler;

import app.bank.PermissionChecker;
import app.bind.holder.ProfileHolder;
import ordering.FieldOrderComparator;

import com.valritix.mbcphone.screen.model.docs.news.MustReadNewsRequest;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;

import java.util.List;

import mbc.docs.sync.SessionState;

public final class NewsPresenter implements NewsPresenterContract {
    public Handler handler;
    public NewsListView view;

    /**
     * Must be non-null, because onRefresh clears it and onResume reads its size without checks.
     */
    public List<NewsResponse.News> pendingNews;

    public boolean loading;
    public boolean obligatoryOnly;

    public ProfileHolder newsService;
    public SessionState session;

    public static final FieldOrderComparator SORTER = new FieldOrderComparator(3);

    public final void loadMustReadNews() {
        this.loading = true;
        Handler handler;
        // With no handler, for example while paused, the spinner start is skipped but the request
        // is still sent.
        if (this.handler != null) {
            handler = this.handler;
            handler.post(new NewsUiAction(this, 3));
        }

        String sessionId = this.session.sessionId;
        ProfileHolder service = this.newsService;

        MustReadNewsRequest request = new MustReadNewsRequest();
        request.userSessionId = sessionId;
        service.signer.send(request, new PermissionChecker(2, service));
    }
}
