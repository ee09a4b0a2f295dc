/*
 * Click listener tied to one InvestmentOffer that sends each click either to a download by offer
 * id or to opening a URL, chosen by kind.
 */
package app.petition.view;

import android.view.View;

import com.valritix.mbcphone.structures.InvestmentOffer;

public final class InvestmentOfferClickListener implements View.OnClickListener {

    public final DocumentActionCallbacks callbacks;
    public final InvestmentOffer offer;
    public final int kind;

    public InvestmentOfferClickListener(DocumentActionCallbacks callbacks, InvestmentOffer offer, int kind) {
        this.kind = kind;
        this.callbacks = callbacks;
        this.offer = offer;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        DocumentActionCallbacks callbacks = this.callbacks;
        InvestmentOffer offer = this.offer;
        // Kinds 0 and 2 request a download with offerId. Kind 1 and every other value open the
        // offer's description as a URL; for example, kind 5 opens the description.
        switch (kind) {
            case 0:
                callbacks.onDownloadClick(offer.offerId);
                break;
            case 1:
                callbacks.openUrlClick(offer.description);
                break;
            case 2:
                callbacks.onDownloadClick(offer.offerId);
                break;
            default:
                callbacks.openUrlClick(offer.description);
                break;
        }
    }
}
