package app.widget.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.SwitchableBinding;
import app.ui.list.HasTwoViews;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

/**
 * Holds the bound views of one credit-docs list row and exposes the actions container and the
 * content container as the two views that selection switches between.
 */
public final class CreditDocsViewHolder extends RecyclerView.ViewHolder implements HasTwoViews {
  public final SwitchableBinding binding;

  public CreditDocsViewHolder(View view) {
    super(view);
    // The id variable is reassigned before each lookup, so when a view is missing the exception
    // below names the id that was being looked up at that moment.
    int id = ViewIds.accountOpened;
    StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
    if (styledAppCompatTextView != null) {
      id = ViewIds.actions_container;
      LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
      if (linearLayout != null) {
        id = ViewIds.attachmentsList;
        LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildViewById(view, id);
        if (linearLayout2 != null) {
          id = ViewIds.content_container;
          LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findChildViewById(view, id);
          if (linearLayout3 != null) {
            id = ViewIds.delete_btn_container;
            StyledLinearLayout styledLinearLayout = (StyledLinearLayout) ViewFinder.findChildViewById(view, id);
            if (styledLinearLayout != null) {
              id = ViewIds.edit_btn_layout;
              StyledLinearLayout styledLinearLayout2 = (StyledLinearLayout) ViewFinder.findChildViewById(view, id);
              if (styledLinearLayout2 != null) {
                id = ViewIds.fieldError;
                StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (styledAppCompatTextView2 != null) {
                  id = ViewIds.hasCredit;
                  StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                  if (styledAppCompatTextView3 != null) {
                    id = ViewIds.icon_delete;
                    StyledImageView styledImageView = (StyledImageView) ViewFinder.findChildViewById(view, id);
                    if (styledImageView != null) {
                      id = ViewIds.icon_edit;
                      StyledImageView styledImageView2 = (StyledImageView) ViewFinder.findChildViewById(view, id);
                      if (styledImageView2 != null) {
                        id = ViewIds.title;
                        StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (styledAppCompatTextView4 != null) {
                          // The root is cast to LinearLayout, so the inflated layout's root must
                          // be a LinearLayout or construction fails with a ClassCastException.
                          this.binding = new SwitchableBinding((LinearLayout) view, styledAppCompatTextView, linearLayout, linearLayout2, linearLayout3, styledLinearLayout, styledLinearLayout2, styledAppCompatTextView2, styledAppCompatTextView3, styledImageView, styledImageView2, styledAppCompatTextView4);
                          // Returns only once every required view has been found; any lookup that
                          // yields null falls through to the exception.
                          return;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reports the resource name of the first missing view, so a layout that drops or renames an id
    // fails here when the holder is built rather than later during binding.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  @Override
  public final View getFirstView() {
    // The first view is the actions container, which the adapter shows only while this row is
    // selected.
    return (LinearLayout) this.binding.slotB;
  }

  @Override
  public final View getSecondView() {
    // The second view is the content container, whose layout weight the adapter changes on
    // selection.
    return (LinearLayout) this.binding.slotD;
  }
}
