/*
 * Runnable that opens NewsDetailActivity for one news item; the click listener posts it on the
 * presenter's handler after a row tap. It carries the item's id, formatted date, title, text,
 * link, attachment structures and priority. When it runs, it packs these into Intent extras under
 * fixed keys and launches the intent through the fragment's detailLauncher, whose result refreshes
 * the list.
 */
package app.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.screen.news.NewsDetailActivity;
import com.valritix.mbcphone.structures.BaseStructure;

import java.io.Serializable;
import java.util.ArrayList;

public final class NewsOpenAction implements Runnable {
    public final String id;
    public final String title;
    public final String text;
    public final String url;
    public final NewsPresenter presenter;
    public final ArrayList<BaseStructure> attachments;
    public final String created;
    public final Serializable priority;

    public NewsOpenAction(NewsPresenter presenter, String id, String created, String title, String text, String link, ArrayList<BaseStructure> attachments, NewsResponse.News.Priority priority) {
        this.presenter = presenter;
        this.id = id;
        this.created = created;
        this.title = title;
        this.text = text;
        this.url = link;
        this.attachments = attachments;
        this.priority = priority;
    }

    @Override
    public final void run() {
        // The view is read when the task runs, not when it is posted. onPause sets it to null, so
        // a tap followed by a pause opens nothing.
        NewsListView view = this.presenter.view;
        if (view != null) {
            NewsListFragment fragment = (NewsListFragment) view;
            Intent newsIntent = new Intent();
            newsIntent.setClass(fragment.getContext(), NewsDetailActivity.class);
            Bundle newsParams = new Bundle();
            newsParams.putString("id", id);
            newsParams.putString("created", created);
            newsParams.putString("title", title);
            newsParams.putString("text", text);
            newsParams.putString("url", url);
            // The cast is unchecked, so each BaseStructure in the list must be Parcelable when the
            // bundle is written.
            newsParams.putParcelableArrayList("attachments", (ArrayList<? extends Parcelable>) attachments);
            newsParams.putSerializable("priority", priority);
            newsIntent.putExtras(newsParams);
            fragment.detailLauncher.launch(newsIntent);
        }
    }
}
