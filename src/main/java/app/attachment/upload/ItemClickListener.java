/*
 * Receives a tapped RecyclerView child view and its adapter position from TouchInterceptor.
 */
package app.attachment.upload;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
