/*
 * Builds the holder for one credit-document row. It looks up eleven required child views by id and
 * wraps them, with the root LinearLayout, in a SwitchableBinding. If a view is absent,
 * construction ends with a NullPointerException that names the first absent id. CreditDocsAdapter
 * creates one holder per row and reads the views back only through the binding's slot fields.
 * getFirstView returns slotB and getSecondView returns slotD.
 */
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

public final class CreditDocsViewHolder extends RecyclerView.ViewHolder implements HasTwoViews {
  public final SwitchableBinding binding;

  /**
   * Each lookup runs only if the previous one succeeded. id is reassigned before each lookup, so
   * it names the view that was not found when the throw is reached.
   */
  public CreditDocsViewHolder(View view) {
    super(view);
    int id = ViewIds.accountOpened;
    StyledAppCompatTextView accountOpened = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
    if (accountOpened != null) {
      id = ViewIds.actions_container;
      LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById(view, id);
      if (actionsContainer != null) {
        id = ViewIds.attachmentsList;
        LinearLayout attachmentsList = (LinearLayout) ViewFinder.findChildViewById(view, id);
        if (attachmentsList != null) {
          id = ViewIds.content_container;
          LinearLayout contentContainer = (LinearLayout) ViewFinder.findChildViewById(view, id);
          if (contentContainer != null) {
            id = ViewIds.delete_btn_container;
            StyledLinearLayout deleteBtnContainer = (StyledLinearLayout) ViewFinder.findChildViewById(view, id);
            if (deleteBtnContainer != null) {
              id = ViewIds.edit_btn_layout;
              StyledLinearLayout editBtnLayout = (StyledLinearLayout) ViewFinder.findChildViewById(view, id);
              if (editBtnLayout != null) {
                id = ViewIds.fieldError;
                StyledAppCompatTextView fieldError = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                if (fieldError != null) {
                  id = ViewIds.hasCredit;
                  StyledAppCompatTextView hasCredit = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                  if (hasCredit != null) {
                    id = ViewIds.icon_delete;
                    StyledImageView iconDelete = (StyledImageView) ViewFinder.findChildViewById(view, id);
                    if (iconDelete != null) {
                      id = ViewIds.icon_edit;
                      StyledImageView iconEdit = (StyledImageView) ViewFinder.findChildViewById(view, id);
                      if (iconEdit != null) {
                        id = ViewIds.title;
                        StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                        if (title != null) {
                          // The adapter reads these views back by slot and casts them, so the
                          // argument order here must match what the SwitchableBinding constructor
                          // expects.
                          this.binding = new SwitchableBinding((LinearLayout) view, accountOpened, actionsContainer, attachmentsList, contentContainer, deleteBtnContainer, editBtnLayout, fieldError, hasCredit, iconDelete, iconEdit, title);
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
    // Reached only after some lookup returned null. The id is turned into its resource name for
    // the message.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  /**
   * slotB is the layout that CreditDocsAdapter shows or hides for selected rows. slotD, returned
   * by getSecondView, is the view whose weight the adapter sets to 1.0, 0.7 or 0.6.
   */
  @Override
  public final View getFirstView() {
    return (LinearLayout) this.binding.slotB;
  }

  @Override
  public final View getSecondView() {
    return (LinearLayout) this.binding.slotD;
  }
}
