/*
 * Handles both taps on news rows and the result of the detail screen for a NewsListFragment. On a
 * tap it finds the item in the adapter's list and, if the item is unread, sends a read-check
 * request with the session id. It then marks the item read, turns its attachments into
 * DocumentAttachment structures and posts a NewsOpenAction on the presenter's handler. When the
 * detail screen returns, the list is refreshed.
 */
package app.news;

import android.view.View;

import androidx.activity.result.ActivityResult;

import app.attachment.upload.ItemClickListener;
import app.auth.AppServices;
import app.bind.holder.ProfileHolder;
import app.document.actions.DateUtils;

import com.valritix.mbcphone.screen.model.docs.news.NewsReadCheckRequest;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;

import java.util.ArrayList;
import java.util.List;

public final class NewsItemClickListener implements ItemClickListener, androidx.activity.result.ActivityResultCallback {
    public final NewsListFragment host;

    public NewsItemClickListener(NewsListFragment host) {
        this.host = host;
    }

    @Override
    public final void onItemClick(View view, int position) {
        NewsListFragment host = this.host;
        NewsPresenterContract presenter = host.presenter;
        List<NewsResponse.News> list = host.adapter.news;
        // If the adapter has no list there is no item, and only the obligatory-only redraw below
        // can still run.
        NewsResponse.News elementAt = list == null ? null : list.get(position);
        NewsPresenter newsPresenter = (NewsPresenter) presenter;

        String listeners2 = null;
        if (elementAt != null) {
            // Only unread items send the request; the AppServices callback gets the service and
            // the item id.
            if (!elementAt.isRead()) {
                // Tell the server that this news item has been read
                String listeners = newsPresenter.session.sessionId;
                listeners2 = elementAt.id;
                ProfileHolder demoRunnable = newsPresenter.newsService;

                NewsReadCheckRequest mUiHandler = new NewsReadCheckRequest();
                mUiHandler.newsDetails.id = listeners2;
                mUiHandler.userSessionId = listeners;
                demoRunnable.signer.send(mUiHandler, new AppServices(8, demoRunnable, listeners2));
            }

            // The item is marked read locally right away, without waiting for the server reply, so
            // the next bind draws its title in normal weight.
            elementAt.read = "1";

            ArrayList<BaseStructure> attachmentStructures = new ArrayList<>();
            ArrayList<NewsResponse.News.Attachment> attachments = elementAt.attachments;
            if (attachments != null) {

                // Each attachment becomes a structure with AttachmentID and FileName fields, in
                // the order of the source list.
                for (NewsResponse.News.Attachment attachment : attachments) {

                    BaseStructure attachmentStructure = new DocumentAttachment();
                    attachmentStructure.setFieldValue(attachment.id, "AttachmentID");
                    attachmentStructure.setFieldValue(attachment.name, "FileName");
                    attachmentStructures.add(attachmentStructure);
                }
            }

            String newsId = elementAt.id;
            String date = DateUtils.formatDate(elementAt.created);
            String title = elementAt.title;
            String text = elementAt.content;
            String link = elementAt.url;
            NewsResponse.News.Priority priority = elementAt.getPriority();

            // The handler exists only between onResume and onPause, so a tap while the fragment is
            // paused opens nothing, although the item is still marked read.
            if (newsPresenter.handler != null) {
                newsPresenter.handler.post(new NewsOpenAction(newsPresenter, newsId, date, title, text, link, attachmentStructures, priority));
            }

        }

        // In obligatory-only mode the whole list is redrawn, so the changed read state shows at
        // once.
        if (host.obligatoryOnly) {
            host.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        // The ActivityResult itself is ignored; any return from the detail screen reloads the list
        // through onRefresh.
        ActivityResult activityResult = (ActivityResult) result;
        int defaultKey = NewsListFragment.DEFAULT_KEY;
        this.host.onRefresh();
    }
}
