/*
 * Wraps a list row whose root must be a NonScrollableListView in a ListViewBinding, and caches
 * blockDocuments from the session's settings when the holder is constructed. The flag is true when
 * settingEquals matches UI_MAIN_PAGE_BLOCK_DOCUMENTS against "UI" and "2". A later settings change
 * does not update an existing holder.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ConfigKey;
import app.parse.FragmentStringUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.view.NonScrollableListView;

public final class AccountsListViewHolder extends RecyclerView.ViewHolder {

    public final ListViewBinding adapter;
    public final boolean blockDocuments;

    public AccountsListViewHolder(View view) {
        super(view);
        this.adapter = new ListViewBinding((NonScrollableListView) view);

        FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();
        blockDocuments = FragmentStringUtils.settingEquals(ConfigKey.UI_MAIN_PAGE_BLOCK_DOCUMENTS, settings, "UI", "2");
    }

}
