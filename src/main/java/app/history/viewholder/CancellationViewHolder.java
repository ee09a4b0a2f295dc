/*
 * Holds one list row for a cancellation request. The constructor looks up the five text and image
 * views once with findViewById. bind then fills in the request number, the cancelled document's
 * type name, a line that joins that type with the cancelled document's number, and the status
 * text, and tints the status indicator.
 */
package app.history.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.CancellationRequest;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.resources.ResourceIds;
import app.resources.ViewIds;

public final class CancellationViewHolder extends RecyclerView.ViewHolder {

	public final TextView numberText;
	public final TextView documentTypeLabel;
	public final TextView docNumberText;
	public final TextView statusText;
	public final ImageView statusIndicator;
	
	/**
	 * Unlike the other holders, these lookups are not checked here; a missing view is left as a
	 * null field and only fails when bind uses it.
	 */
	public CancellationViewHolder(View view) {
		super(view);
		
		numberText = (TextView) view.findViewById(ViewIds.number);
		documentTypeLabel = (TextView) view.findViewById(ViewIds.document_type_label);
		docNumberText = (TextView) view.findViewById(ViewIds.doc_type_number);
		statusText = (TextView) view.findViewById(ViewIds.status);
		statusIndicator = (ImageView) view.findViewById(ViewIds.status_indicator);
	}
	
	public final void bind(CancellationRequest cr) {
		String docTypeLabel = DocumentUtils2.cancelDocumentName(this.itemView.getContext(), cr.getDocumentType());
		// Fills the type-and-number template with two values: the document-type label from
		// CancellationRequest and the "CancelDocNumber" field read by name from the request.
		String docTypeNumber = ResourceStrings.format(this.itemView.getContext(), ResourceIds.docTypeNumberTmpl, 
				new Object[] {
					CancellationRequest.getDocTypeLabel(this.itemView.getContext(), cr),
					cr.getStrValueByFieldName("CancelDocNumber")	
				});
		int statusBackground = StatusHelper.getDocStatusBackground(this.itemView.getContext(), cr.status);
		
		String number = ResourceStrings.format(this.itemView.getContext(), ResourceIds.numberTmpl, cr.documentNumber);
		numberText.setText(number);
		documentTypeLabel.setText(docTypeLabel);
		docNumberText.setText(docTypeNumber);
		String fullTitle = StatusHelper.getStatusLabel(cr.status, cr.getDocumentType());
		statusText.setText(fullTitle);
		// The status colour is computed before any text is set, and it is applied to the
		// indicator's drawable last.
		DrawableTint.applyTint(statusIndicator.getDrawable(), statusBackground);

	}
	
}
