/*
 * Builds the holder for a document block row. It looks up six required child views by id and packs
 * them, with the root LinearLayout, into an ItemBinding. If any view is absent, the constructor
 * throws a NullPointerException naming the first absent id. FieldsAdapter creates this holder for
 * view type 2, which it assigns to DocumentInfo items, and fills its views through the binding
 * fields. Unlike the other holders here, it does not implement HasTwoViews.
 */
package app.widget.holders;

import android.view.View;
import android.widget.LinearLayout;

import app.ui.list.ItemBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;
import views.ViewFinder;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageButton;

public final class DocsBlockViewHolder extends RecyclerView.ViewHolder {
  public final ItemBinding binding;

  /**
   * The lookups are nested, so each runs only if the previous one found its view. id always holds
   * the id being looked up, which becomes the name reported in the exception.
   */
  public DocsBlockViewHolder(View view) {
    super(view);
    int id = ViewIds.add_attachment_layout;
    LinearLayout addAttachmentLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
    if (addAttachmentLayout != null) {
      id = ViewIds.fieldError;
      StyledAppCompatTextView fieldError = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
      if (fieldError != null) {
        id = ViewIds.labelRequired;
        StyledAppCompatTextView labelRequired = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
        if (labelRequired != null) {
          id = ViewIds.templatesList;
          LinearLayout templatesList = (LinearLayout) ViewFinder.findChildViewById(view, id);
          if (templatesList != null) {
            id = ViewIds.title;
            StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (title != null) {
              id = ViewIds.titleInfoBtn;
              StyledImageButton titleInfoBtn = (StyledImageButton) ViewFinder.findChildViewById(view, id);
              if (titleInfoBtn != null) {
                // The last argument, 4, is passed to ItemBinding with the other views; its meaning is not
                // shown here.
                this.binding = new ItemBinding((LinearLayout) view, addAttachmentLayout, fieldError, labelRequired, templatesList, title, titleInfoBtn, 4);
                return;
              }
            }
          }
        }
      }
    }
    // Reached only after some lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
