/*
 * Shows a statement distribution read-only. The document comes from saved state when present,
 * otherwise from the fragment arguments. The email is shown as stored, while the period and format
 * codes are mapped to display strings through ExportCodeResources. The same document is written
 * back unchanged on save.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.widget.TextView;

import app.resources.ViewIds;
import app.screens.BaseFragment;
import common.ExportCodeResources;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.StatementDistribution;

public class StatementDistributionViewFormController implements IFormController {
    private BaseFragment context;
    private StatementDistribution distribution;

    public StatementDistributionViewFormController(BaseFragment caller, Bundle savedInstanceState){
        context = caller;
        if (savedInstanceState != null)
            distribution = savedInstanceState.getParcelable("Document");
        else
            distribution = context.getArguments().getParcelable("Document");
    }

    @Override
    public void drawForm() {
        TextView textView;
        textView = context.rootView.findViewById(ViewIds.exportEmail);
        // A missing value is shown as an empty string.
        textView.setText(FormUtils.toStringOrDefault(
                distribution.getMetaField("ExportEmail").value, ""));
        String periodCode = FormUtils.toStringOrDefault(
                distribution.getMetaField("ExportPeriodCode").value, "");
        textView = context.rootView.findViewById(ViewIds.exportPeriod);
        // The stored period code, empty when missing, is turned into a string resource before
        // display rather than shown directly.
        textView.setText(ResourceStrings.getString(context.getContext(), ExportCodeResources.getPeriodResource(periodCode)));
        String formatCode = FormUtils.toStringOrDefault(
                distribution.getMetaField("ExportFormatCode").value, "");
        textView = context.rootView.findViewById(ViewIds.exportFormat);
        textView.setText(ResourceStrings.getString(context.getContext(), ExportCodeResources.getFormatResource(formatCode)));
    }

    @Override
    public void saveState(Bundle outState) {
        // The document is never edited here, so it is saved without syncing anything.
        if (distribution != null)
            outState.putParcelable("Document", distribution);
    }
}
