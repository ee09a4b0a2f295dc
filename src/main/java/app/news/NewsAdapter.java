/*
 * RecyclerView adapter that renders news items as rows of NewsViewHolder. Each row shows the
 * title, the creation date formatted with the shared dateFormat, an attachment icon and an urgent
 * icon, and a bold title while the item is unread. The owning fragment sets both public fields
 * before attaching the adapter, and other code clears or redraws the news list directly.
 */
package app.news;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutIds;

import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public final class NewsAdapter extends RecyclerView.Adapter {

    /**
     * Must be non-null before the list first asks for a count, because getItemCount calls size on
     * it directly.
     */
    public List<NewsResponse.News> news;
    public SimpleDateFormat dateFormat;

    @Override
    public final int getItemCount() {
        return news.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsResponse.News book = news.get(position);

        // The first icon is visible only when the attachments list is non-null and non-empty, and
        // the second only when the priority is URGENT. Both are set to GONE otherwise, so a
        // recycled row never keeps a stale icon.
        NewsViewHolder viewHolder = (NewsViewHolder) holder;

        ((StyledImageView) viewHolder.binding.y).setVisibility(book.attachments != null && !book.attachments.isEmpty() ? View.VISIBLE : View.GONE);
        ((StyledImageView) viewHolder.binding.z).setVisibility(NewsResponse.News.Priority.URGENT == book.getPriority() ? View.VISIBLE : View.GONE);

        ((StyledAppCompatTextView) viewHolder.binding.B).setText(book.title);
        ((TextViewMasked) viewHolder.binding.A).setText(dateFormat.format(book.created));
        // Both branches set a typeface, so a recycled row that was bold goes back to normal once
        // its item is read.
        int typeface = !book.isRead() ?  Typeface.BOLD : Typeface.NORMAL;
        ((StyledAppCompatTextView) viewHolder.binding.B).setTypeface(Typeface.defaultFromStyle(typeface));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(LayoutIds.list_item_news, parent, false);
        return new NewsViewHolder(view);
    }
}
