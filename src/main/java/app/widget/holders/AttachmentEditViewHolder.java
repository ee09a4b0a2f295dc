package app.widget.holders;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import app.ui.binding.IssueInvestmentViews;
import app.ui.list.HasTwoViews;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;

/**
 * Holds the bound views of an attachment row with an editable comment field, exposing the delete
 * button and the attachment body as the two switchable views.
 */
public final class AttachmentEditViewHolder extends RecyclerView.ViewHolder implements HasTwoViews {
  public final IssueInvestmentViews binding;

  public AttachmentEditViewHolder(View view) {
    super(view);
    // The id is updated before each lookup, so the exception below names the first missing view.
    int id = ViewIds.attachment_layout;
    LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
    if (linearLayout != null) {
      id = ViewIds.attachment_name;
      StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
      if (styledAppCompatTextView != null) {
        id = ViewIds.comment;
        StyledTextInputEditText styledTextInputEditText = (StyledTextInputEditText) ViewFinder.findChildViewById(view, id);
        if (styledTextInputEditText != null) {
          id = ViewIds.delete_btn_container;
          StyledLinearLayout styledLinearLayout = (StyledLinearLayout) ViewFinder.findChildViewById(view, id);
          if (styledLinearLayout != null) {
            id = ViewIds.fieldError;
            StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (styledAppCompatTextView2 != null) {
              id = ViewIds.icon_attachment;
              StyledImageView styledImageView = (StyledImageView) ViewFinder.findChildViewById(view, id);
              if (styledImageView != null) {
                id = ViewIds.icon_delete;
                StyledImageView styledImageView2 = (StyledImageView) ViewFinder.findChildViewById(view, id);
                if (styledImageView2 != null) {
                  id = ViewIds.inputLayout;
                  StyledTextInputLayout styledTextInputLayout = (StyledTextInputLayout) ViewFinder.findChildViewById(view, id);
                  if (styledTextInputLayout != null) {
                    // The root must be a LinearLayout because of this cast.
                    this.binding = new IssueInvestmentViews((LinearLayout) view, linearLayout, styledAppCompatTextView, styledTextInputEditText, styledLinearLayout, styledAppCompatTextView2, styledImageView, styledImageView2, styledTextInputLayout);
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Thrown only when a required child is absent; the message carries that child's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  @Override
  public final View getFirstView() {
    // The delete container is the first view, the one shown for a selected row.
    return (StyledLinearLayout) this.binding.deleteButtonContainer;
  }

  @Override
  public final View getSecondView() {
    return (LinearLayout) this.binding.attachmentLayout;
  }
}
