/*
 * Deletes or opens saved payment templates on behalf of a fragment. deleteTemplate shows a
 * progress dialog, tags the fragment view with a worker tag built from the template's bank record
 * id and with the TemplateList listener under PresenterObjectTag, then starts the delete worker
 * with request id 96. openTemplate starts the payment or invoice form in NEW_FROM_TEMPLATE mode.
 */
package app.ui.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.TemplateList;
import com.valritix.mbcphone.activities.InvoiceFormActivity;
import com.valritix.mbcphone.activities.PaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Template;
import app.screens.BaseFragment;
import app.model.BankData;
import app.resources.ViewIds;
import app.util.DialogHelper;

public final class TemplateActions {
    public final BaseFragment fragment;
    public final BankData presenter;
    public final TemplateList listener;

    public TemplateActions(BaseFragment baseFragment, BankData bankData, TemplateList templateList) {
        this.fragment = baseFragment;
        this.presenter = bankData;
        this.listener = templateList;
    }

    public final void deleteTemplate(Template template) {
        BaseFragment baseFragment = this.fragment;
        // The progress dialog is shown before the worker starts; this method does not dismiss it.
        DialogHelper.showDefaultTextDialog((AppCompatActivity) baseFragment.getActivity());
        Bundle bundle = new Bundle();
        bundle.putParcelable("Document", template);
        bundle.putString("ActionID", "DELETE");
        // Adding the record id makes the tag different for each template.
        String str = "com.valritix.mbcphone.threads.worker.DeleteTemplateDataWorker." + template.bankRecordId;
        baseFragment.getView().setTag(str);
        // The listener goes under a keyed tag, so it sits beside the plain worker tag set just
        // above instead of replacing it.
        baseFragment.getView().setTag(ViewIds.PresenterObjectTag, this.listener);
        MBSClient.instance.pushController.startWorker(this.fragment, str, this.presenter, 96, bundle);
    }

    public final void openTemplate(Template template) {
        BaseFragment baseFragment = this.fragment;
        // Does nothing when the fragment is detached.
        if (baseFragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent();
        // Only "PaymentOrder" opens the payment form; any other template type, null included,
        // opens the invoice form.
        intent.setClass(baseFragment.getContext(), "PaymentOrder".equals(template.templateType) ? PaymentFormActivity.class : InvoiceFormActivity.class);
        intent.putExtra("ActionID", "NEW_FROM_TEMPLATE");
        intent.putExtra("BankRecordID", template.bankRecordId);
        intent.putExtra("DocumentType", template.templateType);
        intent.putExtra("PaymentType", template.paymentType);
        baseFragment.getContext().startActivity(intent);
    }
}
