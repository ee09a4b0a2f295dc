/*
 * Applies remarks from a CreditPetitionChangeRequest to a form. applyRemark works on single fields
 * keyed by field name. applyBlockRemarks works on tree items keyed by document name and attachment
 * label. A field with a remark becomes required and read-only, gets a TaskAdapter error with the
 * remark text, and has this instance as its listener. validate does nothing; all the work happens
 * in the two apply methods.
 */
package app.validation;

import android.content.Context;
import android.text.TextUtils;

import app.attachment.upload.ResourceStrings;
import app.auth.TaskAdapter;
import app.resources.ResourceIds;

import com.valritix.mbcphone.structures.CreditPetitionChangeRequest;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.MessageStatus;
import com.valritix.mbcphone.widget.fields.model.ReportLine;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RemarkValidator implements Validator {
    public final Context context;

    public RemarkValidator(Context context) {
        this.context = context;
    }

    /**
     * An empty remark text falls back to the generic checkData string, so a remarked line never
     * shows blank.
     */
    public final String getRemarkText(CreditPetitionChangeRequest.Remark remark) {
        return TextUtils.isEmpty(remark.text) ? ResourceStrings.getString(this.context, ResourceIds.checkData) : remark.text;
    }

    /**
     * Reports false here, where the interface default is true.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    /**
     * For each document, each attachment line is enabled and marked WARNING with the remark text
     * when its label has a remark with content. Otherwise it is disabled, marked SUCCESS, and its
     * value set to null. A document ends locked only when its block has no remark with content
     * anywhere. A document with no block always gets SUCCESS lines and is locked.
     */
    public void applyBlockRemarks(TreeItemsField treeItemsField, HashMap<String, CreditPetitionChangeRequest.Docs.Block> blocks) {
        CreditPetitionChangeRequest.Remark remark;
        // A null or empty item list leaves everything unchanged.
        if (treeItemsField.items != null && !treeItemsField.items.isEmpty()) {
            for (DocumentInfo info : (List<DocumentInfo>) treeItemsField.items) {
                CreditPetitionChangeRequest.Docs.Block block = (CreditPetitionChangeRequest.Docs.Block) blocks.get(info.name);
                boolean hasRemark = false;
                for (ReportLine reportLine : (List<ReportLine>) info.attachments) {
                    String remarkText = null;
                    boolean lineRemarked;
                    if (block != null) {
                        CreditPetitionChangeRequest.Remark remark2 = (CreditPetitionChangeRequest.Remark) block.remarks.get(reportLine.label);
                        lineRemarked = remark2 != null && remark2.hasContent();
                        if (lineRemarked) {
                            remarkText = getRemarkText(remark2);
                            hasRemark = true;
                        }
                    } else {
                        lineRemarked = false;
                    }
                    reportLine.enabled = lineRemarked;
                    reportLine.status = lineRemarked ? MessageStatus.WARNING : MessageStatus.SUCCESS;
                    reportLine.value = remarkText;
                }
                if (block != null) {
                    // Any remark in the block, even on a line not listed, marks the block
                    if (!hasRemark) {
                        Iterator it = block.remarks.values().iterator();
                        while (it.hasNext()) {
                            remark = (CreditPetitionChangeRequest.Remark) it.next();
                            if (remark != null && remark.hasContent()) {
                                hasRemark = true;
                                break;
                            }
                        }
                    }
                    // A block-level remark sets the document note. Without one, the note is left
                    // as it was.
                    if (block.remark != null && block.remark.hasContent()) {
                        info.note = getRemarkText(block.remark);
                        hasRemark = true;
                    }
                }
                info.locked = !hasRemark;
            }
        }
    }

    /**
     * required and readOnly are set from the same flag. Without a remark, the existing error and
     * listener are left in place.
     */
    public void applyRemark(BaseField baseField, HashMap<String, CreditPetitionChangeRequest.Remark> remarks) {
        CreditPetitionChangeRequest.Remark remark = (CreditPetitionChangeRequest.Remark) remarks.get(baseField.name);
        boolean hasRemark = false;
        if (remark != null && remark.hasContent()) {
            hasRemark = true;
        }
        baseField.required = hasRemark;
        baseField.readOnly = hasRemark;
        if (hasRemark) {
            baseField.validator = new TaskAdapter(8, getRemarkText(remark));
            baseField.listener = this;
        }
    }

    /**
     * Nothing happens here; remark errors are attached by applyRemark.
     */
    @Override
    public void validate(BaseField baseField) {
    }
}
