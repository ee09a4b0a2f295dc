/*
 * Binds CreditDocs items into credit-document rows. Each row shows a bank name and two yes/no
 * answers read from meta fields. Each bind also rebuilds an inline list of attachment views from
 * the item's blocks. In validation mode, every attachment and the row itself are marked with an
 * error or success state. Selection, inherited from SelectableItemAdapter, decides whether the
 * actions area is shown and how the width is split between content and actions. validationMode,
 * errorPositions and attachmentErrors are public fields set from outside and read on each bind and
 * in isSelectable, so changes to them appear only after rows are rebound.
 */
package app.widget.holders;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.list.ItemClickHandler;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.download.ItemDownloadListener;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.SwitchableBinding;
import app.ui.list.SelectableItemAdapter;
import app.util.ThemeUtils;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.CreditDocs;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledLinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CreditDocsAdapter extends SelectableItemAdapter {
  /**
   * Set on every attachment name view. The clicked view carries its DocumentAttachment under the
   * ViewIds.listItem tag.
   */
  public View.OnClickListener attachmentClickListener;
  public ItemDownloadListener headerClickListener;
  public boolean validationMode;
  /**
   * Adapter positions, as Integers, of rows flagged with an error; it is read only when
   * validationMode is true. isSelectable calls contains on it without a null check in validation
   * mode, so it has to be set before then.
   */
  public Set errorPositions;
  /**
   * Keyed by adapter position. Each value is a Map from block title to a Set of AttachmentID
   * strings, which are the attachments marked as errors in that block.
   */
  public SparseArray attachmentErrors;
  /**
   * Attached to the slotG layout of each row, but only while headerClickListener is non-null.
   */
  public final ItemClickHandler actionClickListener = new ItemClickHandler(14, this);

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    boolean showError;
    boolean hasError;
    super.onBindViewHolder(holder, i);
    // Only view type 0 rows are filled here; rows of any other type get only the base-class
    // binding.
    if (getItemViewType(i) != 0) {
      return;
    }
    CreditDocsViewHolder creditDocsViewHolder = (CreditDocsViewHolder) holder;
    CreditDocs creditDocs = (CreditDocs) getItem(i);
    String bankName = FormUtils.toStringOrDefault(creditDocs.getMetaField("BankName").value, null);
    String hasAccount = FormUtils.toStringOrDefault(creditDocs.getMetaField("HasAccountInOtherCreditOrg").value, null);
    String hasCredit = FormUtils.toStringOrDefault(creditDocs.getMetaField("HasCreditInOtherCreditOrg").value, null);
    View view = creditDocsViewHolder.itemView;
    // Only the exact string "1" counts as yes. A null, "0" or "true" value shows the No text.
    String hasAccountText = ResourceStrings.getString(view.getContext(), "1".equals(hasAccount) ? ResourceIds.dictItemYes : ResourceIds.dictItemNo);
    String hasCreditText = ResourceStrings.getString(view.getContext(), "1".equals(hasCredit) ? ResourceIds.dictItemYes : ResourceIds.dictItemNo);
    SwitchableBinding switchableBinding = creditDocsViewHolder.binding;
    ((StyledAppCompatTextView) switchableBinding.slotA).setText(bankName);
    ((StyledAppCompatTextView) switchableBinding.textB).setText(hasAccountText);
    ((StyledAppCompatTextView) switchableBinding.textD).setText(hasCreditText);
    LinearLayout linearLayout = (LinearLayout) switchableBinding.slotC;
    // The holder is recycled, so the attachment list is cleared first. Without this, attachments
    // from earlier items would pile up in the row.
    linearLayout.removeAllViews();
    List list = (List) creditDocs.getMetaField("BlocksList").value;
    if (list != null && !list.isEmpty()) {
      LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
      // map stays null outside validation mode, or when no entry exists for position i. In that
      // case every attachment in the row counts as error-free.
      Map map = null;
      if (this.validationMode) {
        SparseArray sparseArray = this.attachmentErrors;
        if (sparseArray != null) {
          map = (Map) sparseArray.get(i);
        }
      }
      Iterator blockIterator = list.iterator();
      while (blockIterator.hasNext()) {
        CreditDocs.Block block = (CreditDocs.Block) blockIterator.next();
        List attachments = block.attachments;
        if (attachments != null && !attachments.isEmpty()) {
          Set set = null;
          if (map != null) {
            // Errors are looked up by block title, so two blocks with the same title share one
            // error set.
            set = (Set) map.get(block.title);
          }
          Iterator attachmentIterator = block.attachments.iterator();
          while (attachmentIterator.hasNext()) {
            DocumentAttachment documentAttachment = (DocumentAttachment) attachmentIterator.next();
            // Each attachment gets a freshly inflated row. Inflating with attachToRoot set to
            // false lets addView below insert it after it has been filled.
            View attachmentView = inflater.inflate(LayoutIds.list_item_attachment_view_layout, linearLayout, false);
            ImageView imageView = (ImageView) attachmentView.findViewById(ViewIds.icon_attachment);
            TextView textView = (TextView) attachmentView.findViewById(ViewIds.attachment_name);
            View commentView = attachmentView.findViewById(ViewIds.comment);
            textView.setText(FormUtils.toStringOrDefault(documentAttachment.getMetaField("FileName").value, null));
            textView.setOnClickListener(this.attachmentClickListener);
            textView.setTag(ViewIds.listItem, documentAttachment);
            // The comment field in this shared attachment layout is always hidden in
            // credit-document rows.
            commentView.setVisibility(View.GONE);
            if (this.validationMode) {
              String attachmentId = FormUtils.toStringOrDefault(documentAttachment.getMetaField("AttachmentID").value, null);
              // An attachment is an error only when its AttachmentID string is in its block's set.
              // For example, with set {"7"}, attachment "7" gets the error icon and "8" gets the
              // success icon.
              if (set == null || !set.contains(attachmentId)) {
                hasError = false;
              } else {
                hasError = true;
              }
              Context context = linearLayout.getContext();
              int[] colorKeys = ThemeUtils.colorKeys;
              // Outside validation mode the icon is left as the freshly inflated layout defines
              // it.
              imageView.setImageDrawable(ThemeUtils.loadDrawable(context, hasError ? ResourceIds.key_attachmentErrorIcon : ResourceIds.key_attachmentSuccessIcon, hasError ? Drawables.ic_circle_error : Drawables.ic_circle_success, false, false));
            }
            linearLayout.addView(attachmentView);
          }
        }
      }
    }
    // The row-level error text appears only in validation mode, and only for positions listed in
    // errorPositions. For example, with {2, 5}, row 5 shows it and row 3 does not.
    if (this.validationMode) {
      Set errorPositions = this.errorPositions;
      if (errorPositions != null && errorPositions.contains(i)) {
        showError = true;
      } else {
        showError = false;
      }
    } else {
      showError = false;
    }
    ((StyledAppCompatTextView) switchableBinding.textC).setVisibility(showError ? View.VISIBLE : View.GONE);
    StyledLinearLayout styledLinearLayout = (StyledLinearLayout) switchableBinding.slotG;
    StyledLinearLayout styledLinearLayout2 = (StyledLinearLayout) switchableBinding.slotF;
    View secondView = creditDocsViewHolder.getSecondView();
    // An unselected row gives its content view weight 1 and hides the actions layout. A selected
    // row splits the width 0.7/0.3 in validation mode and 0.6/0.4 otherwise, so the two weights
    // always sum to 1. In validation mode, slotF is also hidden.
    ArrayList arrayList = this.selectedItems;
    if (arrayList == null || !arrayList.contains(creditDocs)) {
      ((LinearLayout.LayoutParams) secondView.getLayoutParams()).weight = 1.0f;
      ((LinearLayout) switchableBinding.slotB).setVisibility(View.GONE);
    } else {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondView.getLayoutParams();
      float contentWeight = 0.7f;
      if (!this.validationMode) {
        contentWeight = 0.6f;
      }
      layoutParams.weight = contentWeight;
      LinearLayout.LayoutParams actionsParams = (LinearLayout.LayoutParams) ((LinearLayout) switchableBinding.slotB).getLayoutParams();
      float actionsWeight = 0.3f;
      if (!this.validationMode) {
        actionsWeight = 0.4f;
      }
      actionsParams.weight = actionsWeight;
      ((LinearLayout) switchableBinding.slotB).setVisibility(View.VISIBLE);
      styledLinearLayout2.setVisibility(this.validationMode ? View.GONE : View.VISIBLE);
    }
    // Click listeners recover the row through the ITEM_INDEX tag. The tag is rewritten on every
    // bind, so a recycled view reports its current position.
    if (this.selectionListener != null) {
      styledLinearLayout2.setTag(ViewIds.ITEM_INDEX, Integer.valueOf(i));
      styledLinearLayout2.setOnClickListener(this.clickListener);
    }
    if (this.headerClickListener != null) {
      styledLinearLayout.setTag(ViewIds.ITEM_INDEX, Integer.valueOf(i));
      styledLinearLayout.setOnClickListener(this.actionClickListener);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
    return new CreditDocsViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_credit_docs, recyclerView, false));
  }

  @Override
  public final void selectItem(int i) {
    // Clears any earlier selection and rebinds all rows, so the previously selected row drops its
    // actions area, before delegating to the base selection.
    ArrayList arrayList = this.selectedItems;
    if (arrayList != null && !arrayList.isEmpty()) {
      this.selectedItems.clear();
      notifyDataSetChanged();
    }
    super.selectItem(i);
  }

  @Override
  public final boolean isSelectable(int i) {
    // In validation mode, only positions listed in errorPositions can be selected, and only when
    // the base class also allows it.
    return super.isSelectable(i) && (!this.validationMode || this.errorPositions.contains(Integer.valueOf(i)));
  }
}
