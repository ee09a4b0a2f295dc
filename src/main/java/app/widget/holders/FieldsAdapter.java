/*
 * Shows a flat list in which each DocumentInfo block is followed by its attachment lines.
 * appendItems builds that list by replacing the current items. DocumentInfo items get view type 2
 * and a DocsBlockViewHolder, which shows the block's texts, a required label, an info button,
 * template links and an add-attachment layout. Type 0 items are bound as ReportLine rows in an
 * AttachmentEditViewHolder, with a status icon and an editable comment. Every clickable child
 * shares one MultiClickListener, which tells rows apart by the ITEM_INDEX and listItem tags set
 * here. Comment edits reach the ReportLine through a DelegatingTextWatcher that is swapped on
 * every bind.
 */
package app.widget.holders;

import holders.CreditFilesListener;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.list.ItemBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.auth.ui.MultiClickListener;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.IssueInvestmentViews;
import app.ui.list.SelectableItemAdapter;
import app.util.ThemeUtils;
import app.util.ViewScrollTask;

import com.valritix.mbcphone.dialogs.DelegatingTextWatcher;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageButton;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledTextInputEditText;
import com.valritix.mbcphone.view.styled.StyledTextInputLayout;
import com.valritix.mbcphone.widget.fields.model.DocsTemplateField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.MessageStatus;
import com.valritix.mbcphone.widget.fields.model.ReportLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FieldsAdapter extends SelectableItemAdapter {
  public CreditFilesListener listener;
  /**
   * One instance serves every clickable child view in every row; views identify themselves only
   * through their tags.
   */
  public final MultiClickListener itemClickListener = new MultiClickListener(16, this);

  @Override
  public final int getItemViewType(int i) {
    // Any DocumentInfo gets type 2; every other item gets whatever type the base class assigns.
    if (getItem(i) instanceof DocumentInfo) {
      return 2;
    }
    return super.getItemViewType(i);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    TextWatcher textWatcher;
    super.onBindViewHolder(holder, i);
    int itemViewType = getItemViewType(i);
    MultiClickListener multiClickListener = this.itemClickListener;
    // Only types 2 and 0 are filled here. Any other type returns after the base binding.
    if (itemViewType != 2) {
      if (itemViewType == 0) {
        ReportLine reportLine = (ReportLine) getItem(i);
        AttachmentEditViewHolder attachmentEditViewHolder = (AttachmentEditViewHolder) holder;
        IssueInvestmentViews issueInvestmentViews = attachmentEditViewHolder.binding;
        ((StyledAppCompatTextView) issueInvestmentViews.attachmentName).setText(reportLine.tag);
        ((StyledAppCompatTextView) issueInvestmentViews.attachmentName).setOnClickListener(multiClickListener);
        ((StyledAppCompatTextView) issueInvestmentViews.attachmentName).setTag(ViewIds.ITEM_INDEX, Integer.valueOf(i));
        ((StyledAppCompatTextView) issueInvestmentViews.fieldError).setText(reportLine.value);
        ((StyledAppCompatTextView) issueInvestmentViews.fieldError).setVisibility(TextUtils.isEmpty(reportLine.value) ? View.GONE : View.VISIBLE);
        ((StyledAppCompatTextView) issueInvestmentViews.attachmentName).setVisibility(TextUtils.isEmpty(reportLine.tag) ? View.GONE : View.VISIBLE);
        MessageStatus status = reportLine.status;
        MessageStatus newStatus = MessageStatus.NEW;
        View view = attachmentEditViewHolder.itemView;
        // NEW lines show no status icon. Because views are recycled, the icon is cleared so it
        // does not come from a previous item.
        if (status != newStatus) {
          MessageStatus currentStatus = reportLine.status;
          MessageStatus warningStatus = MessageStatus.WARNING;
          StyledImageView styledImageView = (StyledImageView) issueInvestmentViews.iconAttachment;
          Context context = view.getContext();
          int[] colorKeys = ThemeUtils.colorKeys;
          // A WARNING status gets the error icon, and any other status that is not NEW gets the
          // success icon.
          boolean isWarning = true;
          if (currentStatus != warningStatus) {
            isWarning = false;
          }
          styledImageView.setImageDrawable(ThemeUtils.loadDrawable(context, isWarning ? ResourceIds.key_attachmentErrorIcon : ResourceIds.key_attachmentSuccessIcon, isWarning ? Drawables.ic_circle_error : Drawables.ic_circle_success, false, false));
        } else {
          ((StyledImageView) issueInvestmentViews.iconAttachment).setImageDrawable(null);
        }
        ((StyledTextInputLayout) issueInvestmentViews.inputLayout).setHint(ResourceStrings.getString(view.getContext(), ResourceIds.comment));
        ((StyledTextInputLayout) issueInvestmentViews.inputLayout).setVisibility(reportLine.visible ? View.VISIBLE : View.GONE);
        ((StyledTextInputEditText) issueInvestmentViews.comment).setEnabled(reportLine.enabled);
        StyledTextInputEditText styledTextInputEditText = (StyledTextInputEditText) issueInvestmentViews.comment;
        // The watcher that a previous item stored under fieldTag is removed before setText.
        // Otherwise setText would fire it and write this item's text into the previous ReportLine.
        if ((textWatcher = (TextWatcher) styledTextInputEditText.getTag(ViewIds.fieldTag)) != null) {
          styledTextInputEditText.removeTextChangedListener(textWatcher);
        }
        ((StyledTextInputEditText) issueInvestmentViews.comment).setText(reportLine.details);
        // A new watcher is attached and remembered under fieldTag only for enabled fields, so
        // disabled comments are never written back.
        if (((StyledTextInputEditText) issueInvestmentViews.comment).isEnabled()) {
          DelegatingTextWatcher delegatingTextWatcher = new DelegatingTextWatcher(2, this, reportLine);
          ((StyledTextInputEditText) issueInvestmentViews.comment).addTextChangedListener(delegatingTextWatcher);
          ((StyledTextInputEditText) issueInvestmentViews.comment).setTag(ViewIds.fieldTag, delegatingTextWatcher);
          return;
        }
        return;
      }
      return;
    }
    DocumentInfo documentInfo = (DocumentInfo) getItem(i);
    ItemBinding blockViews = ((DocsBlockViewHolder) holder).binding;
    ((StyledAppCompatTextView) blockViews.C).setText(documentInfo.code);
    ((StyledAppCompatTextView) blockViews.C).setVisibility(TextUtils.isEmpty(documentInfo.code) ? View.GONE : View.VISIBLE);
    StyledImageButton styledImageButton = (StyledImageButton) blockViews.D;
    // The button bound to D is hidden when documentInfo.type is empty or null, and it carries the
    // position for the shared listener.
    boolean isEmpty = TextUtils.isEmpty(documentInfo.type);
    int visibility = View.VISIBLE;
    // requiredVisibility starts as GONE and becomes VISIBLE only for required blocks. visibility
    // stays VISIBLE for now and is reused later for the add-attachment layout.
    int requiredVisibility = View.GONE;
    styledImageButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    styledImageButton.setOnClickListener(multiClickListener);
    styledImageButton.setTag(ViewIds.ITEM_INDEX, Integer.valueOf(i));
    StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) blockViews.A;
    if (documentInfo.required) {
      requiredVisibility = visibility;
    }
    styledAppCompatTextView.setVisibility(requiredVisibility);
    ((StyledAppCompatTextView) blockViews.z).setText(documentInfo.note);
    ((StyledAppCompatTextView) blockViews.z).setVisibility(TextUtils.isEmpty(documentInfo.note) ? View.GONE : View.VISIBLE);
    LinearLayout linearLayout = (LinearLayout) blockViews.B;
    List lines = documentInfo.lines;
    // The template list is cleared because the holder is recycled. Otherwise links from an earlier
    // block would remain.
    linearLayout.removeAllViews();
    if (lines != null && !lines.isEmpty()) {
      LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
      for (int index = 0; index < lines.size(); index++) {
        DocsTemplateField docsTemplateField = (DocsTemplateField) lines.get(index);
        View templateView = inflater.inflate(LayoutIds.list_item_attachment_template, linearLayout, false);
        TextView textView = (TextView) templateView.findViewById(ViewIds.templateName);
        View infoButton = templateView.findViewById(ViewIds.infoBtn);
        textView.setText(docsTemplateField.name);
        textView.setOnClickListener(multiClickListener);
        // Each template link carries the block position in ITEM_INDEX and its index in
        // documentInfo.lines in listItem. For example, the second template of the block at
        // position 4 gets 4 and 1.
        textView.setTag(ViewIds.ITEM_INDEX, Integer.valueOf(i));
        textView.setTag(ViewIds.listItem, Integer.valueOf(index));
        infoButton.setVisibility(TextUtils.isEmpty(docsTemplateField.description) ? View.GONE : View.VISIBLE);
        infoButton.setOnClickListener(multiClickListener);
        infoButton.setTag(ViewIds.ITEM_INDEX, Integer.valueOf(i));
        infoButton.setTag(ViewIds.listItem, Integer.valueOf(index));
        // post queues the ViewScrollTask on the view's message queue, so it runs after this bind
        // returns.
        infoButton.post(new ViewScrollTask(infoButton, -100, -100, 100));
        linearLayout.addView(templateView);
      }
    }
    LinearLayout addAttachmentLayout = (LinearLayout) blockViews.y;
    addAttachmentLayout.setOnClickListener(multiClickListener);
    addAttachmentLayout.setTag(ViewIds.ITEM_INDEX, Integer.valueOf(i));
    // Locked blocks hide the add-attachment layout; all other blocks keep it VISIBLE.
    if (documentInfo.locked) {
      visibility = View.GONE;
    }
    addAttachmentLayout.setVisibility(visibility);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int i) {
    // Type 2 gets the block holder. Every other type, including any type from the base class, gets
    // an AttachmentEditViewHolder.
    if (i == 2) {
      return new DocsBlockViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_docs_block, recyclerView, false));
    }
    return new AttachmentEditViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(LayoutIds.list_item_attachment_with_edit_text, recyclerView, false));
  }

  @Override
  public final void appendItems(Object data) {
    if (this.items == null) {
      this.items = new ArrayList();
    }
    this.items.clear();
    if (data instanceof List) {
      Iterator iterator = ((List) data).iterator();
      while (iterator.hasNext()) {
        DocumentInfo documentInfo = (DocumentInfo) iterator.next();
        this.items.add(documentInfo);
        List list = documentInfo.attachments;
        if (list != null && !list.isEmpty()) {
          this.items.addAll(documentInfo.attachments);
        }
      }
    }
    notifyDataSetChanged();
  }

  @Override
  public final void selectItem(int i) {
    ArrayList arrayList = this.selectedItems;
    if (arrayList != null && !arrayList.isEmpty()) {
      this.selectedItems.clear();
      notifyDataSetChanged();
    }
    super.selectItem(i);
  }

  @Override
  public final boolean isSelectable(int i) {
    boolean isSelectable = super.isSelectable(i);
    if (isSelectable) {
      return ((ReportLine) getItem(i)).enabled;
    }
    return isSelectable;
  }
}
