/*
 * Builds the SBP menu: a list of section tiles that depends on what the current customer is
 * allowed to do. Once the availability check reports success, onSbpAvailable finds the fragment's
 * recycler view, and drawSections fills it from buildSections and attaches a touch interceptor. A
 * tap maps a list position back to the section id, and onSectionClick opens ContainerActivity with
 * a MenuSection, adding a payment type for the QR sections, or shows the organization-data dialog.
 * If SBP is unavailable, the host activity is finished.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ContainerActivity;

import java.util.ArrayList;
import java.util.List;

import app.accountdetails.SbpOrgInfoFragment;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TouchInterceptor;
import app.auth.ui.MenuSection;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.screens.BaseFragment;
import app.ui.list.MixedListAdapter;
import app.ui.list.SbpSectionItem;

public class SBPSectionsController implements SbpAvailablityController.SbpAvailablityListener {

    /**
     * Supplies the context, root view, parent fragment manager and activity used for drawing and
     * navigation.
     */
    private final BaseFragment fragment;
    
    /**
     * These ids only route clicks in onSectionClick. Display order comes from buildSections, so
     * TSP (2) is shown after analytics (5).
     */
    private static final int SECTION_OPERATIONS = 0;
    private static final int SECTION_DOCS = 1;
    private static final int SECTION_TSP = 2;
    private static final int SECTION_QR_B2B = 3;
    private static final int SECTION_QR_C2B = 4;
    private static final int SECTION_ANALYTICS = 5;
    private static final int SECTION_ORG_DATA = 6;

    public SBPSectionsController(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The position indexes the same list that was given to the adapter, which keeps taps and
     * section ids aligned.
     */
    private void onSectionItemClick(List<SbpSectionItem> sectionsList, View v, int position) {
        final SbpSectionItem section = sectionsList.get(position);
        onSectionClick(section.id);
    }

    /**
     * The target section travels under "TARGET_FRAGMENT". onSectionClick has already checked that
     * the context is non-null, so requireContext does not throw here.
     */
    private void openScreen(final MenuSection section) {
        final Intent intent = new Intent(fragment.getContext(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", section);
        fragment.requireContext().startActivity(intent);
    }

    /**
     * Same as openScreen, plus the QR kind under "PaymentType".
     */
    private void openScreenQR(final MenuSection section, final String typeQr) {
        final Intent intent = new Intent(fragment.getContext(), ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", section);
        intent.putExtra("PaymentType", typeQr);
        fragment.requireContext().startActivity(intent);
    }

    @Override
    public void onSbpAvailable() {
        // Runs only after the connection check returns success.
        drawSections(fragment.rootView.findViewById(ViewIds.recyclerView));
    }

    private List<SbpSectionItem> buildSections() {
        final String customerId = AccountUtils.getCurrentCustomerId();

        // Each permission is checked for the current customer id and read once per build.
        final boolean canB2C = PermissionChecker.getInstance().canUseSbpQr(customerId);
        final boolean canB2B = PermissionChecker.getInstance().canUseSbpQrB2b(customerId);
        final boolean canTransfers = PermissionChecker.getInstance().canUseSbpPayment(customerId);
        final boolean canPayments = PermissionChecker.getInstance().canUseSbpPaymentB2b(customerId);
        final boolean canRefunds = PermissionChecker.getInstance().canUseSbpBackPayment(customerId);

        // The documents section's description: the kinds of SBP documents the customer may make.
        final String docsDesc =
        getDocsDesc(canB2C, canB2B, canTransfers, canPayments, canRefunds);

        // The list order is the display order: operations, documents when any kind is allowed, B2B
        // and C2B QR when allowed, then analytics, merchant outlets, and organization data.
        final List<SbpSectionItem> sectionsList = new ArrayList<>(7);
        // Операции
        final SbpSectionItem operationsSection = new SbpSectionItem(SECTION_OPERATIONS,
                ResourceIds.spec_operationsFeed, ResourceIds.key_sbpSectionOperationsIcon,
                Drawables.ic_sbp_section_operations, ResourceIds.allSbpOperations);
        // Operations is always first, whatever the permissions.
        sectionsList.add(operationsSection);

        // An empty description means no document kind is allowed, so the documents section is left
        // out.
        if (docsDesc.length() > 0) {
            // Документы СБП (the bank's style gives its icon; the operations icon stands in)
            final SbpSectionItem docsSection = new SbpSectionItem(SECTION_DOCS,
                    ResourceIds.sbpDocuments, ResourceIds.key_sbpSectionDocsIcon,
                    Drawables.ic_sbp_section_operations, 0);
            // The description is set as text because the constructor's description resource was
            // passed as 0.
            docsSection.descriptionText = docsDesc;
            sectionsList.add(docsSection);
        }

        // B2B QR comes before C2B QR when both are allowed.
        if (canB2B) {
            // QR (B2B)
            final SbpSectionItem qrB2BSection = new SbpSectionItem(SECTION_QR_B2B,
                    ResourceIds.spec_qrB2B, ResourceIds.key_sbpSectionQRIcon,
                    Drawables.ic_sbp_section_qr, ResourceIds.spec_qrB2BInfo);
            sectionsList.add(qrB2BSection);
        }

        if (canB2C) {
            // QR (C2B)
            final SbpSectionItem qrSection = new SbpSectionItem(SECTION_QR_C2B,
                    ResourceIds.spec_qrC2B, ResourceIds.key_sbpSectionQRIcon,
                    Drawables.ic_sbp_section_qr, ResourceIds.spec_qrC2BInfo);
            sectionsList.add(qrSection);
        }

        // Аналитика операций
        final SbpSectionItem analyticsSection = new SbpSectionItem(SECTION_ANALYTICS,
                ResourceIds.sbpAnalytics, ResourceIds.key_sbpSectionAnalyticsIcon,
                Drawables.ic_sbp_section_analytics, ResourceIds.operationsAnalyticsInSbp);
        // Analytics, TSP and organization data are always added, after any optional sections.
        sectionsList.add(analyticsSection);
        
        // ТСП
        final SbpSectionItem tspSection = new SbpSectionItem(SECTION_TSP,
                ResourceIds.spec_tsp, ResourceIds.key_sbpSectionTSPIcon,
                Drawables.ic_sbp_section_tsp, ResourceIds.spec_tspInfo);
        sectionsList.add(tspSection);

        // Регистрационные данные организации
        final SbpSectionItem orgDataSection = new SbpSectionItem(SECTION_ORG_DATA,
                ResourceIds.organizationData, ResourceIds.key_sbpSectionRequisitesIcon,
                Drawables.ic_sbp_section_requisites, ResourceIds.registrationDataOfOrganizationInSbp);
        sectionsList.add(orgDataSection);

        return sectionsList;
    }

    /**
     * Builds a comma-separated list of allowed document kinds with a capital first letter. For
     * example, C2B allowed, transfers allowed and refunds not allowed gives "<createQr>,
     * <transfers>, ". The trailing separator is then cut and the first letter upper-cased. If
     * nothing is allowed the result is empty.
     */
    private String getDocsDesc(boolean canB2C, boolean canB2B, boolean canTransfers, boolean canPayments, boolean canRefunds) {
        final StringBuilder docsType = new StringBuilder();

        // Доступен QR C2B или B2B - значит можно создать QR
        if (canB2C || canB2B) {
            docsType
                    .append(ResourceStrings.getString(fragment.getContext(), ResourceIds.createQr))
                    .append(", ");
        }

        // Transfers and payments share one entry, lower-cased so it reads as part of the list.
        if(canTransfers || canPayments) {
            docsType
                    .append(
                            ResourceStrings.getString(fragment.getContext(), ResourceIds.transfers)
                                    .toLowerCase()).append(", ");
        }

        if(canRefunds) {
            docsType
                    .append(
                            ResourceStrings.getString(fragment.getContext(), ResourceIds.refunds)
                                    .toLowerCase()).append(", ");
        }

        // Уберём последний разделитель
        final int lastSeparatorPos = docsType.lastIndexOf(", ");
        // Removes the separator only when it is the last two characters, which is always true when
        // any entry was appended.
        if (lastSeparatorPos == docsType.length() - 2) {
            docsType.delete(lastSeparatorPos, docsType.length());
        }

        // Сделаем с большой буквы
        if (docsType.length() > 0) {
            // Only the first character is upper-cased; the lower-cased entries after it keep their
            // case.
            docsType.replace(0, 1, String.valueOf(Character.toUpperCase(docsType.charAt(0))));
        }

        return docsType.toString();
    }

    private void onSectionClick(final int index) {
        // A tap after the fragment has detached is ignored, so requireContext in openScreen is
        // never reached without a context.
        if (fragment.getContext() == null) {
            return;
        }
        // An id with no case here does nothing.
        switch (index) {
            case SBPSectionsController.SECTION_OPERATIONS: {
                openScreen(MenuSection.SBP_OPERATIONS_LIST);
                break;
            }
            case SBPSectionsController.SECTION_TSP: {
                openScreen(MenuSection.MARKETS_LIST);
                break;
            }

            case SBPSectionsController.SECTION_ANALYTICS: {
                openScreen(MenuSection.SBP_ANALYTICS);
                break;
            }
            case SBPSectionsController.SECTION_DOCS: {
                openScreen(MenuSection.SBP_DOCUMENTS);
                break;
            }
            case SBPSectionsController.SECTION_QR_C2B: {
                // C2B and B2B open the same QR screen and differ only by the "PaymentType" value:
                // "01" for C2B and "02" for B2B.
                openScreenQR(MenuSection.SBP_QR_CODES, "01");
                break;
            }
            case SBPSectionsController.SECTION_QR_B2B: {
                openScreenQR(MenuSection.SBP_QR_CODES, "02");
                break;
            }
            case SBPSectionsController.SECTION_ORG_DATA: {
                showOrganizationData();
                break;
            }
        }
    }

    private void showOrganizationData() {
        // Passes the current customer id to the org-info dialog, which is shown through the parent
        // fragment manager.
        final Bundle bundle = new Bundle(1);
        bundle.putString("CustomerBankRecordId", AccountUtils.getCurrentCustomerId());

        final SbpOrgInfoFragment dialog = new SbpOrgInfoFragment();
        dialog.setArguments(bundle);
        dialog.show(fragment.getParentFragmentManager(), SbpOrgInfoFragment.TAG);
    }

    /**
     * Rebuilds the sections from the current permissions on each call. The click lambda captures
     * this exact list.
     */
    public void drawSections(final RecyclerView recyclerView) {
        // Просто заполним и отобразим представление
        final List<SbpSectionItem> sections = buildSections();
        recyclerView.setHasFixedSize(true);

        final MixedListAdapter adapter = new MixedListAdapter(2, sections);
        recyclerView.setAdapter(adapter);

        final TouchInterceptor t = new TouchInterceptor(recyclerView.getContext(),
                (v, position) -> onSectionItemClick(sections, v, position));
        recyclerView.addOnItemTouchListener(t);
    }

    @Override
    public void onSbpUnavailable() {
        // No SBP access closes the whole host activity, not just this fragment.
        fragment.getActivity().finish();
    }
}
