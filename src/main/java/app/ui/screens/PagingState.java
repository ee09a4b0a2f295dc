/*
 * Scroll-paging listener that starts at offset 0 with more pages allowed, drives the given layout
 * manager and carries a request type and a payload for its owner.
 */
package app.ui.screens;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.attachment.upload.PaginationScrollListener;

public final class PagingState extends PaginationScrollListener {

    public final int requestType;
    public final Object payload;

    public PagingState(Object payload, LinearLayoutManager layoutManager, int requestType) {
        this.requestType = requestType;
        this.payload = payload;
        this.lastOffset = 0;
        this.canLoadMore = true;
        this.layoutManager = layoutManager;
    }
}
