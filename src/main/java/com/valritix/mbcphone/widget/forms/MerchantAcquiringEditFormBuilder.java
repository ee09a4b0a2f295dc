/*
 * Supplies the acquiring edit form builder with a merchant fields listener bound to the given
 * RecyclerView.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.recyclerview.widget.RecyclerView;

public class MerchantAcquiringEditFormBuilder extends AcquiringEditFormBuilder<MerchantAcquiringFieldsListener> {
    @Override
    public MerchantAcquiringFieldsListener createFieldsListener(RecyclerView recyclerView) {
        return new MerchantAcquiringFieldsListener(recyclerView);
    }
}
