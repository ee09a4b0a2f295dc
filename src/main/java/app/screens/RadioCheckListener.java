/*
 * Routes a radio group's selection change to one of many list screens, chosen by the mode code
 * given at construction. Each mode casts the held fragment to the type it expects, so a mismatched
 * pair throws ClassCastException on the first change. Many modes map the checked id (btn_one,
 * btn_two, btn_three) to a filter value and write it into the screen's filter or request, often
 * only when it differs. They then rebuild the filter panel's fields or refresh the presenter.
 * Modes 5 and 7 refuse a switch while the filter dialog is showing or the list is loading, and any
 * other mode value drives the offices pager.
 */
package app.screens;

import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.presenter.SbpDocsListPresenter;

import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.ui.screens.LoadState2;
import app.filter.CollapsibleFilterPanel;
import app.filter.model.DocumentFilter2;
import app.filter.state.FilterState;
import app.filter.state.FilterState2;
import app.filtermodel.FilterState3;
import app.filter.InvestmentOfferFilter;
import app.filtermodel.TemplateFilter;
import app.format.DateFormatter;
import app.offices.OfficesFragment;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.binding.ChartMatrixBinding;
import app.ui.screens.TemplatesListPresenter;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

	// selects which kind of fragment this listener serves
	public final int mode;
	public final Fragment fragment;

	public RadioCheckListener(Fragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("fallthrough")
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (mode) {
			// btn_one picks the contractors list and any other id picks templates; nothing reloads
			// when the list type is unchanged.
			case 0: {
				NewDocumentFragment fragment	= (NewDocumentFragment) this.fragment;

				int requestedListType = (checkedId == ViewIds.btn_one) ?
										ResourceIds.contractors : ResourceIds.templates;
				if ( requestedListType != fragment.listType ) {
					fragment.listType = requestedListType;
					fragment.refreshList();
					fragment.currentPresenter().postRefresh();
				}
			} break;

			// Clears the filter on every change, even a repeat of the same tab, then sets
			// ownProducts for btn_one before choosing the presenter and rebuilding fields.
			case 1: {
				CreditsListFragment creditsFragment = (CreditsListFragment) fragment;

				FilterState filter = creditsFragment.filter;
				filter.clear();
				filter.ownProducts = (checkedId == ViewIds.btn_one);
				creditsFragment.selectPresenter();

				creditsFragment.filterController.rebuildFields();
			} break;

			// btn_one shows FreeDocFromBank with status ALL. btn_two shows FreeDocToBank with
			// OUTGOING, and any other id FreeDocToBank with DRAFTS. Fields are rebuilt only when
			// source or status changes.
			case 2: {
				FreeDocumentsFragment freeDocs = (FreeDocumentsFragment) fragment;
				String dir;
				String status = "ALL";
				if (checkedId == ViewIds.btn_one) dir = "FreeDocFromBank";
				else {
					dir = "FreeDocToBank";

					if (checkedId == ViewIds.btn_two) {
						status = "OUTGOING";
					} else {
						status = "DRAFTS";
					}
				}
				if (!dir.equals(freeDocs.filter.source)
						|| !status.equals(freeDocs.filter.status)) {

					freeDocs.filter.source = dir;
					freeDocs.filter.status = status;
					freeDocs.filterController.rebuildFields();
				}
			} break;

			// Same pattern as mode 1: reset, then set myProducts for btn_one, then show the
			// presenter before rebuilding fields.
			case 3: {
				InvestmentsFragment investments = (InvestmentsFragment) fragment;
				InvestmentOfferFilter investmentsFilter = investments.investmentsFilter;
				investmentsFilter.reset();
				investmentsFilter.myProducts = (checkedId == ViewIds.btn_one);
				investments.showActivePresenter();

				investments.filterController.rebuildFields();

			} break;

			// btn_one selects OutgoingInvoice and any other id ActWorkComplete; the rebuild is
			// skipped when the type is unchanged.
			case 4: {
				InvoicesFragment invoices = (InvoicesFragment) fragment;

				String invoicesType = (checkedId == ViewIds.btn_one)?
						"OutgoingInvoice" : "ActWorkComplete";

				if (!invoicesType.equals(invoices.filter.invoiceType)) {
					invoices.filter.invoiceType = invoicesType;
					invoices.filterController.rebuildFields();
				}
			} break;

			// selectedTab holds the last accepted button id, so re-checking it is a no-op.
			case 5: {
				MarketOperationsFragment marketOperations = (MarketOperationsFragment) fragment;
				int checkedIndex = marketOperations.selectedTab;
				if(checkedIndex == checkedId) {
					break;
				}

				// Re-checking the old id fires this listener again, and that call stops at the
				// equal-id test above.
				if (marketOperations.filterController.dialogShowing || marketOperations.presenter.loadState == LoadState2.LOADING) {
					group.check(checkedIndex);
					break;
				}

				final String category;
				if(checkedId == ViewIds.btn_one) {
					category = "docs";
				} else if(checkedId == ViewIds.btn_two) {
					category = "payments";
				} else if(checkedId == ViewIds.btn_three) {
					category = "qr";
				} else {
					// Only the three button ids are expected; any other id throws.
					throw new IllegalStateException(DateFormatter.concat("Invalid id: ", checkedId));
				}

				DocumentFilter2 operationsFilter = marketOperations.operationsFilter;
				operationsFilter.reset();
				operationsFilter.operationKind = category;

				marketOperations.filterController.rebuildFields();
				// Updated last, so a refused switch or an invalid id keeps the old tab as the
				// reference.
				marketOperations.selectedTab = checkedId;
			} break;

			// Reloads on every change; btn_one passes true and any other id passes false.
			case 6: {
				boolean onBank = (checkedId == ViewIds.btn_one);
				((MarketsListFragment)fragment).controller.loadMarketsList(onBank);
			} break;

			case 7: {
				MyDocsFragment myDocs = (MyDocsFragment) fragment;

				boolean fromBank = checkedId == ViewIds.btn_one;
				String direction = fromBank ? "MyDocsFromBank" : "MyDocsToBank";

				// The current direction is held in field E of the request, so a different value
				// marks a real switch.
				boolean dirChanged = !direction.equals((String) myDocs.myDocsRequest.E);

				if(myDocs.filterController.dialogShowing || myDocs.listPresenter.loadState == LoadState2.LOADING) {
					if(dirChanged) {
						// Checks the other of the two buttons, which is the one shown before. The
						// repeated call finds no direction change and just breaks again.
						group.check( (checkedId == ViewIds.btn_one) ? ViewIds.btn_two : ViewIds.btn_one );
					}
					break;
				}

				if(dirChanged) {
					// Resets the request for the new direction: the current customer, the PERIOD
					// preset, field D set to ALL, and the document types of that direction.
					app.ui.list.RowBinding request = myDocs.myDocsRequest;
					request.x = AccountUtils.getCurrentCustomerId();
					request.z = null;
					request.A = DatePreset.PERIOD.toString();
					request.B = null;
					request.C = null;
					request.D = "ALL";
					request.E = direction;
					request.y = DocumentUtils2.getDocTypes(direction);
					myDocs.filterController.rebuildFields();
				}

				// Export shows only for MyDocsToBank while the filter panel is collapsed; this
				// runs even when the direction did not change.
				myDocs.listPresenter.updateExportVisibility( (!myDocs.filterController.expanded) && 
						"MyDocsToBank".equals((String) myDocs.myDocsRequest.E) );

			} break;

			// Modes 8 to 10 swap the tab's presenter and refresh it on every change, even when the
			// same id is checked again.
			case 8: {
				OneTimeServiceQueryFragment oneTimeServiceQuery = (OneTimeServiceQueryFragment) fragment;
				oneTimeServiceQuery.selectTab(checkedId);
				oneTimeServiceQuery.currentPresenter.postRefresh();
			} break;

			case 9: {
				ElbeTorFragment elbeTorFragment = (ElbeTorFragment) fragment;
				elbeTorFragment.selectTab(checkedId);
				elbeTorFragment.currentTab.postRefresh();
			} break;

			case 10: {
				ReferencePetitionsQueryFragment refPetitionsFragment = (ReferencePetitionsQueryFragment) fragment;

				refPetitionsFragment.selectTab(checkedId);
				refPetitionsFragment.activePresenter.postRefresh();
			}
			break;

			case 11: {
				SbpDocsFragment sbpDocsFragment = (SbpDocsFragment) fragment;

				// btn_three maps to tab 2, btn_two to 1, and anything else to 0.
				int newState = 0;
				if (checkedId == ViewIds.btn_three)
					newState = 2;
				else if (checkedId == ViewIds.btn_two)
					newState = 1;

				FilterState3 sbpDocsFilter = sbpDocsFragment.filter;

				if (newState != sbpDocsFilter.mode) {
					sbpDocsFilter.reset();
					sbpDocsFilter.setTab(newState);

					sbpDocsFragment.filterController.rebuildFields();

					SbpDocsListPresenter presenter = sbpDocsFragment.presenter;
					if (presenter.summaryView != null) {
						// The summary is visible only when the presenter shows its filter and its
						// filter state's mode is 0 or 1, so tab 2 hides it.
						boolean filterMode = presenter.showFilter &&
								(presenter.filterState.mode == 0 ||
										presenter.filterState.mode == 1);

						presenter.summaryView.setVisibility(filterMode ? View.VISIBLE : View.GONE);
					}
				}
			} break;

			case 12: {
				SbpOperationsListFragment sbpOpsFragment = (SbpOperationsListFragment) fragment;

				// The reverse of mode 11: btn_two maps to 1, btn_three to 0, and anything else to
				// 2.
				int newState = 2;
				if (checkedId == ViewIds.btn_two)
					newState = 1;
				else if (checkedId == ViewIds.btn_three)
					newState = 0;

				FilterState2 sbpOpsFilter = sbpOpsFragment.filter;

				int currentMode;
				// Both branches read mode, so the variant has no effect on the result.
				switch (sbpOpsFilter.variant) {
					case 0:
						currentMode = sbpOpsFilter.mode;
						break;
					default:
						currentMode = sbpOpsFilter.mode;
						break;
				}

				if (newState != currentMode) {
					sbpOpsFilter.mode = newState;

					CollapsibleFilterPanel panel = sbpOpsFragment.filterController;
					// An expanded panel goes through toggleSelection(true); a collapsed one just
					// rebuilds its fields.
					if (panel.expanded) {
						sbpOpsFragment.toggleSelection(true);
					} else {
						panel.rebuildFields();
					}
				}
			} break;

			case 13: {
				SbpQrCodesFragment sbpQrFragment = (SbpQrCodesFragment) fragment;

				String from = (String) sbpQrFragment.paymentParams.target;

				// The current target picks the code pair. With target 01, btn_two gives 01 and any
				// other id 02; with any other target they give 03 and 04.
				String to = (checkedId == ViewIds.btn_two) ?
						( "01".equals(from) ? "01" : "03" ) :
						( "01".equals(from) ? "02" : "04" );

				if (!to.equals((String) sbpQrFragment.paymentParams.inverseMatrix)) {
					ChartMatrixBinding binding = sbpQrFragment.paymentParams;

					// target is written back after initDefaults, so it keeps the value read before
					// the reset.
					binding.initDefaults();
					binding.target = from;
					binding.inverseMatrix = to;

					sbpQrFragment.filterController.rebuildFields();

				}
			} break;

			case 14: {
				SeizuresListFragment seizuresListFragment = (SeizuresListFragment) this.fragment;
				String newCardType = (checkedId == ViewIds.btn_one)?
						"accountseizure" : "WarningCard";

				// A new presenter is created before the fields rebuild, and only when the card
				// type changes.
				if(!newCardType.equals(seizuresListFragment.filter.type)) {
					seizuresListFragment.filter.type = newCardType;
					seizuresListFragment.createPresenter();
					seizuresListFragment.filterController.rebuildFields();
				}
			} break;

			case 15: {
				TemplatesFragment fragmentTemplates = (TemplatesFragment) fragment;

				// btn_two gives OutgoingInvoice, btn_three ActWorkComplete, and any other id
				// PaymentOrder. Only the first entry of documentTypes is overwritten, so the array
				// needs at least one slot. The list refreshes on every change.
				String newDocType = "ActWorkComplete";
				if(checkedId == ViewIds.btn_two)
					newDocType = "OutgoingInvoice";
				else if(checkedId != ViewIds.btn_three)
					newDocType = "PaymentOrder";

				TemplateFilter filter = fragmentTemplates.templatesRequest;
				filter.documentTypes[0] = newDocType;

				TemplatesListPresenter presenter = fragmentTemplates.templatesPresenter;
				presenter.filterParams = filter;
				presenter.postRefresh();
			} break;

			// Shows page 0 when the chosen resource id equals mapButtonId and page 1 otherwise;
			// field C of the binding must be a ViewPager.
			default: {
				OfficesFragment officesFragment	= (OfficesFragment) fragment;
				int newListType = (checkedId == ViewIds.btn_one)?
						ResourceIds.radioButtonOnTheMap : ResourceIds.radioButtonList;
				((ViewPager)officesFragment.binding.C).setCurrentItem(newListType == officesFragment.mapButtonId ? 0 : 1);
			}
		}
	}

}
