/*
 * Lists documents of one type given in the arguments, under a collapsible filter panel. onCreate
 * builds a DocumentRequest from the "DocumentType" and "CategoryName" arguments,
 * createFilterContent creates the list with the type's full title, and createFilterController
 * gives the same request to the filter fields. When the panel reports an update, onUpdated
 * reassigns the request as the list filter and refreshes.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.document.actions.DocumentUtils2;
import app.filter.CollapsibleFilterPanel;
import app.filter.OperationFilterFields;
import app.model.BankData;
import app.requests.DocumentRequest;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.ui.screens.MyDocsListFragment;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.DatePreset;

public class MyDocsRevokeFragment extends BaseFilterFragment {

    public DocumentRequest documentRequest;
    /**
     * Created in createFilterContent; onUpdated does nothing until then.
     */
    public MyDocsListFragment listFragment;

    @Override
    public final void onUpdated() {
        if(listFragment != null) {
            listFragment.filter = documentRequest;
            listFragment.postRefresh();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments.
        final Bundle args = requireArguments();
        final String documentType = args.getString("DocumentType");

        // Only these thirteen types get a request; for example "CorpCardBlock" builds one with
        // status -1 and the period preset, while "PaymentOrder" leaves the field null and the
        // check below throws.
        if("CorpCardNew".equals(documentType)
                || "CorpCardBlock".equals(documentType)
                || "CorpCardUnblock".equals(documentType)
                || "CorpCardReissue".equals(documentType)
                || "CorpCardAbroadOperReq".equals(documentType)
                || "NewDepositPetition".equals(documentType)
                || "MinBalance".equals(documentType)
                || "CreditApplication".equals(documentType)
                || "AdditionalAcc".equals(documentType)
                || "ServiceConnection".equals(documentType)
                || "TariffConnection".equals(documentType)
                || "ReferenceRequest".equals(documentType)
                || "OneTimeService".equals(documentType)
        ) {
            documentRequest = new DocumentRequest(documentType);
            documentRequest.status = -1;
            documentRequest.period = DatePreset.PERIOD.toString();
            documentRequest.periodFrom = null;
            documentRequest.periodTo = null;
            // CategoryName may be absent, in which case category is null.
            documentRequest.category = args.getString("CategoryName");
        }

        if (documentRequest == null) {
            // Fails in onCreate, so later methods can rely on documentRequest being set.
            throw new IllegalStateException("Unknown document type for this fragment: " + documentType);
        }
    }

    @Override
    public final View createFilterContent(final LayoutInflater inflater, final ViewGroup container) {
        final View v = inflater.inflate(LayoutIds.fragment_my_docs_for_revoke, container, false);

        titleView.setText(DocumentUtils2.getDocumentFullTitle(getContext(), documentRequest.documentType));

        final TextView emptyView = v.findViewById(android.R.id.empty);
        final BankData bankData = (BankData) MBSClient.instance.dataHolder.bankData;
        listFragment = new MyDocsListFragment(this, bankData);
        listFragment.requestId = 33;
        listFragment.applyStyle(emptyView);

        ((ViewGroup)v.findViewById(ViewIds.content)).addView(listFragment.createView());

        return v;
    }

    @Override
    public final CollapsibleFilterPanel createFilterController(final Fragment screenFragment, final ViewGroup filterViewGroup, final ViewGroup underlaidView) {
        // Uses the screenFragment argument as host and the same documentRequest instance the list
        // receives in onUpdated.
        return new OperationFilterFields(screenFragment, filterViewGroup, underlaidView, documentRequest);
    }
}
