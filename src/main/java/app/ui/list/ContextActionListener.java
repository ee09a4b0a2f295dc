package app.ui.list;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import views.ViewFinder;

/**
 * Row holder of a document field group card: binding holds y the expand arrow, z the field list,
 * A the header and B the group title.
 */
public final class ContextActionListener extends RecyclerView.ViewHolder {
    public final app.ui.binding.PanelBinding binding;

    public ContextActionListener(View view) {
        super(view);
        ImageView arrow = (ImageView) ViewFinder.findChildViewById(view, ViewIds.arrow);
        NonScrollableListView list = (NonScrollableListView) ViewFinder.findChildViewById(view, ViewIds.fieldsList);
        StyledLinearLayout header = (StyledLinearLayout) ViewFinder.findChildViewById(view, ViewIds.groupHeader);
        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, ViewIds.group_title);
        if (arrow == null || list == null || header == null || title == null) {
            throw new NullPointerException("Missing required view in document_fields_group_card");
        }
        this.binding = new app.ui.binding.PanelBinding(view, arrow, list, header, title, 6, 0);
    }
}
