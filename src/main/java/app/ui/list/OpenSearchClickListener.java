/*
 * Opens the search screen on click by starting ContainerActivity from the clicked view's context
 * with TARGET_FRAGMENT set to MenuSection.SEARCH.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import app.auth.ui.MenuSection;

import com.valritix.mbcphone.activities.ContainerActivity;

public final class OpenSearchClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(view.getContext(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", MenuSection.SEARCH);
        view.getContext().startActivity(intent);
    }
}
