/*
 * Holds the views of one editable attachment row in a RecyclerView list. The constructor looks up
 * eight required child views by id and packs them, with the root, into an IssueInvestmentViews
 * binding. If any of those views is absent, construction fails at once. The two HasTwoViews
 * accessors then return the delete-button container and the attachment layout from that binding.
 * FieldsAdapter creates this holder for every view type except 2 and fills the binding when a row
 * is bound.
 */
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

public final class AttachmentEditViewHolder extends RecyclerView.ViewHolder implements HasTwoViews {
  public final IssueInvestmentViews binding;

  /**
   * The root is cast to LinearLayout, so the inflated layout must have a LinearLayout root. The
   * lookups are nested, so each one runs only if the previous view was found. Because id is
   * reassigned before every lookup, it always holds the id that failed. For example, if the
   * comment view is absent, id equals ViewIds.comment when the throw runs.
   */
  public AttachmentEditViewHolder(View view) {
    super(view);
    int id = ViewIds.attachment_layout;
    LinearLayout attachmentLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
    if (attachmentLayout != null) {
      id = ViewIds.attachment_name;
      StyledAppCompatTextView attachmentName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
      if (attachmentName != null) {
        id = ViewIds.comment;
        StyledTextInputEditText comment = (StyledTextInputEditText) ViewFinder.findChildViewById(view, id);
        if (comment != null) {
          id = ViewIds.delete_btn_container;
          StyledLinearLayout deleteBtnContainer = (StyledLinearLayout) ViewFinder.findChildViewById(view, id);
          if (deleteBtnContainer != null) {
            id = ViewIds.fieldError;
            StyledAppCompatTextView fieldError = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (fieldError != null) {
              id = ViewIds.icon_attachment;
              StyledImageView iconAttachment = (StyledImageView) ViewFinder.findChildViewById(view, id);
              if (iconAttachment != null) {
                id = ViewIds.icon_delete;
                StyledImageView iconDelete = (StyledImageView) ViewFinder.findChildViewById(view, id);
                if (iconDelete != null) {
                  id = ViewIds.inputLayout;
                  StyledTextInputLayout inputLayout = (StyledTextInputLayout) ViewFinder.findChildViewById(view, id);
                  if (inputLayout != null) {
                    this.binding = new IssueInvestmentViews((LinearLayout) view, attachmentLayout, attachmentName, comment, deleteBtnContainer, fieldError, iconAttachment, iconDelete, inputLayout);
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only after some lookup returned null. getResourceName turns the numeric id into a
    // readable resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  /**
   * Callers that use HasTwoViews get the delete-button container as the first view and the
   * attachment layout as the second.
   */
  @Override
  public final View getFirstView() {
    return (StyledLinearLayout) this.binding.deleteButtonContainer;
  }

  @Override
  public final View getSecondView() {
    return (LinearLayout) this.binding.attachmentLayout;
  }
}
