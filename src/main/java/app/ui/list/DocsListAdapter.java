/*
 * Renders a mixed list of banking documents in a RecyclerView, along with a category-count row,
 * per-currency header rows and a load-more footer. getItemViewType turns each position into a
 * number. Document rows get theirs from viewTypeForDocument, keyed by the document type string.
 * onCreateViewHolder inflates the layout and holder for that number, and onBindViewHolder
 * recomputes the same number to cast the item and fill the holder. All three methods must agree on
 * every number, because a mismatch shows up as a ClassCastException while binding. sideMargin and
 * categoryAdapter are read only when category rows are created, so they must be set before those
 * rows first appear.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ImageDetailBinding;
import app.ui.binding.TextCardBinding;
import app.ui.screens.ResultCallback;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.graphics.DrawableTint;
import app.history.viewholder.AcquiringViewHolder;
import app.history.viewholder.CancellationViewHolder;
import app.history.viewholder.CorpCardViewHolder;
import app.history.viewholder.CreateQRCodeB2BViewHolder;
import app.history.viewholder.CreateQRCodeViewHolder;
import app.history.viewholder.CurConversionViewHolder;
import app.history.viewholder.CurTransferViewHolder;
import app.history.viewholder.DocumentAmountViewHolder;
import app.history.viewholder.DocumentViewHolder;
import app.history.viewholder.DocumentViewHolder2;
import app.history.viewholder.IssueAdditionalAccountPetitionViewHolder;
import app.history.viewholder.IssueInvestmentPetitionViewHolder;
import app.history.viewholder.KeyNameViewHolder;
import app.history.viewholder.MarketSbpRequestViewHolder;
import app.history.viewholder.OneTimeServiceViewHolder;
import app.history.viewholder.OnlineCashViewHolder;
import app.history.viewholder.PaymentOrderViewHolder;
import app.history.viewholder.PaymentViewHolder;
import app.history.viewholder.ReferencePetitionViewHolder;
import app.history.viewholder.SbpB2BPaymentViewHolder;
import app.history.viewholder.ServicePetitionViewHolder;
import app.model.AmountTotals;
import app.resources.DimenRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.CorpCardPetition;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.DocFromBank;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;
import com.valritix.mbcphone.structures.IssueInvestmentPetition;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.ReferencePetition;
import com.valritix.mbcphone.structures.ReissuePCKeyPetition;
import com.valritix.mbcphone.structures.SbpB2BPayment;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.view.NonScrollableListView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import java.util.HashMap;

/**
 * View type numbers split into two groups. 0 to 3 are for rows that are not tied to one document
 * kind, with 0 also serving as the fallback for unlisted document types. 4 to 19 and 100 to 104
 * are document rows. viewTypeForDocument never returns 1, 2 or 3, so those stay free for the
 * footer, the totals header and the category row.
 */
public final class DocsListAdapter extends GroupMergingAdapter {
	/**
	 * Pixel width used for both horizontal margins of the category row. It stays 0 until
	 * onAttachedToRecyclerView runs.
	 */
	public int sideMargin;
	/**
	 * Handed to each category row's list binding when that row is created. Reassigning it later
	 * does not reach rows that already exist.
	 */
	public ResultCallback categoryAdapter;

	/**
	 * Only the exact section name "Items" is mergeable. Any other name, including null, gives
	 * false because the comparison is called on the literal.
	 */
	@Override
	public boolean isMergeable(String section) {
		return "Items".equals(section);
	}

	/**
	 * The checks run in order, so position 0 becomes the category row before the footer test is
	 * tried. For example, with five items, position 0 is type 3 and the last position is type 1
	 * while showFooter is set. With only one item, position 0 falls through to the footer and item
	 * tests.
	 */
	@Override
	public int getItemViewType(int position) {
		if (items.size() > 1 && position == 0) return 3;
		else if (position == getItemCount() - 1 && showFooter) return 1;
		else {
			// Every item that is not an AmountTotals is treated as a BaseStructure. Any other
			// object here fails the cast.
			Object item = getItem(position);
			if (item instanceof AmountTotals) return 2;
			else return viewTypeForDocument((BaseStructure) item);
		}
	}

	public DocsListAdapter(int countCategory) {
		super(countCategory);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		// The margin is resolved from resources each time the adapter is attached, so it follows
		// the attached view's current configuration.
		Resources ctx = recyclerView.getResources();
		sideMargin = ctx.getDimensionPixelSize(DimenRes.page_side_margin);
	}

	/**
	 * Every branch inflates with attachToRoot false, because RecyclerView adds the item view
	 * itself. Returning an already-attached view would break that.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch(viewType) {
			case 1: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
				return new LoadMoreViewHolder(view);
			}
			case 2: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.my_docs_header_list_item, parent, false);
				// The header row keeps a direct reference to its date view. Binding later writes
				// the totals' currency into it.
				TextViewHolder6 viewHolder = new TextViewHolder6(view);
				viewHolder.textView = view.findViewById(ViewIds.date);
				return viewHolder;
			}
			case 3: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.categories_docs_count_layout, parent, false);
				// The margins are applied once at creation, so a change to sideMargin afterwards
				// only affects category rows created later.
				RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
				layoutParams.rightMargin = layoutParams.leftMargin = sideMargin;
				ButtonViewHolder viewHolder = new ButtonViewHolder(view);
				// This cast needs the root of the categories layout to be a NonScrollableListView.
				viewHolder.binding = new app.ui.list.ListViewBinding((NonScrollableListView) view);
				viewHolder.binding.y = categoryAdapter;
				return viewHolder;
			}

			case 5: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.payment_list_item, parent, false);
				return new PaymentOrderViewHolder(view);
			}

			case 100: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.boxed_product_request_list_item, parent, false);
				return new DocumentViewHolder(view);
			}
			case 4: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_transfer_list_item, parent, false);
				return new CurTransferViewHolder(view);
			}
			case 6: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_conversion_list_item, parent, false);
				return new CurConversionViewHolder(view);
			}
			case 7: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.corp_card_petition_list_item, parent, false);
				return new CorpCardViewHolder(view);
			}
			case 8: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.investment_list_item, parent, false);
				return new IssueInvestmentPetitionViewHolder(view);
			}
			case 9: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.credit_doc_list_item, parent, false);
				return new DocumentAmountViewHolder(view);
			}
			case 10: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.additional_account_petition_list_item, parent, false);
				return new IssueAdditionalAccountPetitionViewHolder(view);
			}
			case 11: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_doc_from_bank, parent, false);
				return new DocumentViewHolder2(view);
			}
			case 12: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.service_petition_list_item, parent, false);
				return new ServicePetitionViewHolder(view);
			}
			case 13: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_create_qr_code_petition_list_item, parent, false);
				return new CreateQRCodeViewHolder(view);
			}
			case 14: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_payment_list_item, parent, false);
				return new PaymentViewHolder(view, true);
			}
			case 101: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.market_sbp_request_list_item, parent, false);
				return new MarketSbpRequestViewHolder(view);
			}
			case 15: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reference_petition_list_item, parent, false);
				return new ReferencePetitionViewHolder(view, true);
			}
			case 16: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.one_time_service_list_item, parent, false);
				return new OneTimeServiceViewHolder(view);
			}
			case 17: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_create_qr_code_b2b_petition_list_item, parent, false);
				return new CreateQRCodeB2BViewHolder(view);
			}
			case 102: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.acquiring_list_item, parent, false);
				return new AcquiringViewHolder(view, ResourceIds.merchantAcquiringRequesting);
			}
			// Shares the acquiring layout and holder class with type 102. Only the resource ID
			// passed to the holder tells the two statement kinds apart.
			case 103: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.acquiring_list_item, parent, false);
				return new AcquiringViewHolder(view, ResourceIds.mobileAcquiringRequesting);
			}
			case 104: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.online_cash_list_item, parent, false);
				return new OnlineCashViewHolder(view);
			}
			case 18: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sbp_b2b_payment_list_item, parent, false);
				return new SbpB2BPaymentViewHolder(view, true);
			}
			case 19: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reissue_pckey_petition_list_item, parent, false);
				return new KeyNameViewHolder(view);
			}
			// Catches type 0 and any number not listed above, so unknown types always get a
			// cancellation row.
			default: {
				View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cancellation_request_list_item, parent, false);
				return new CancellationViewHolder(view);
			}
		}
	}

	/**
	 * The view type is recomputed from the position instead of being read from the holder. The
	 * result matches only while the data has not changed since the holder was created.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case 100: {
				DocumentViewHolder viewHolder = (DocumentViewHolder) holder;
				// Type 100 is produced only for "ChangePURequest" documents, which must be
				// BoxedProductRequest instances for this cast.
				BoxedProductRequest docBoxed = (BoxedProductRequest) getItem(position);
				TextCardBinding b = viewHolder.binding;
				Context context = b.root.getContext();
				// Fills the document number and formatted date into the shared date/number
				// template. Type 19 builds its title the same way, from generic fields.
				String docName = ResourceStrings.format(context, ResourceIds.documentDateNumberTmpl,
						new Object[]{docBoxed.documentNumber, DateUtils.formatDateOrDash(docBoxed.documentDate)});
				b.titleText.setText(docName);
				String productName = ResourceStrings.format(context, ResourceIds.productName,
						new Object[]{docBoxed.getStringValue("NewPackName")});
				b.subtitleText.setText(productName);
				// The status label is looked up with the document type key, so the same status
				// value can read differently per document kind.
				String statusLabel = StatusHelper.getStatusLabel(docBoxed.status, "ChangePURequest");
				// p is the status color. It is used below to tint the row icon, on a mutated
				// drawable as in the DocFromBank case.
				int p = StatusHelper.getDocStatusBackground(viewHolder.itemView.getContext(), docBoxed.status);
				b.valueText.setText(statusLabel);
				DrawableTint.setTint(b.icon.getDrawable().mutate(), p);
				break;
			}

			case 0: {
				CancellationViewHolder viewHolder = (CancellationViewHolder) holder;
				// Type 0 also covers every document type viewTypeForDocument does not list. Such
				// items reach this cast and must be CancellationRequest instances.
				CancellationRequest cr = (CancellationRequest) getItem(position);
				viewHolder.bind(cr);
				break;
			}
			case 2: {
				TextViewHolder6 headerHolder = (TextViewHolder6) holder;
				AmountTotals totals = (AmountTotals) getItem(position);
				// A totals header shows only the currency. No amounts from AmountTotals are
				// displayed here.
				headerHolder.textView.setText(totals.currency);
				break;
			}
			case 5: {
				PaymentOrderViewHolder viewHolder = (PaymentOrderViewHolder) holder;
				PaymentOrder payOrder = (PaymentOrder) getItem(position);
				viewHolder.bind(payOrder);

				((StyledAppCompatTextView) viewHolder.binding.third).setText(String.format("%s - %s", DocumentUtils2.cancelDocumentName(holder.itemView.getContext(), "PaymentOrder"), payOrder.receiver));
				break;
			}
			case 3: {
				ButtonViewHolder viewHolder = (ButtonViewHolder) holder;
				// The category row's item is a raw HashMap passed straight to the list binding. It
				// is assumed to sit at position 0.
				HashMap category = (HashMap) getItem(position);
				viewHolder.binding.showCategories(category);
				break;
			}
			case 4: {
				CurTransferViewHolder viewHolder = (CurTransferViewHolder) holder;
				CurTransfer cst = (CurTransfer) getItem(position);
				viewHolder.bindCurTransfer(cst);
				// Same override pattern as type 5. Here it replaces valueText with the cancel name
				// followed by the BenefName field.
				viewHolder.binding.valueText.setText(String.format("%s - %s", DocumentUtils2.cancelDocumentName(holder.itemView.getContext(), "CurTransfer"), cst.getStringValue("BenefName")));
				break;
			}
			case 6:
				CurConversionViewHolder viewHolder = (CurConversionViewHolder) holder;

				CurConversion cc = (CurConversion) getItem(position);
				viewHolder.bindCurConversion(cc);
				break;
			case 7:
				CorpCardViewHolder corpCardHolder = (CorpCardViewHolder) holder;

				CorpCardPetition cp = (CorpCardPetition) getItem(position);
				corpCardHolder.bind(cp);
				break;
			case 8: {
				IssueInvestmentPetitionViewHolder lp = (IssueInvestmentPetitionViewHolder) holder;
				IssueInvestmentPetition ipp = (IssueInvestmentPetition) getItem(position);
				lp.bindIssueInvestmentPetition(ipp);
				break;
			}
			case 9:
				DocumentAmountViewHolder amountHolder = (DocumentAmountViewHolder) holder;

				BaseDocument baseDocument = (BaseDocument) getItem(position);
				amountHolder.bind(baseDocument);
				break;
			case 10:
				IssueAdditionalAccountPetitionViewHolder lpp = (IssueAdditionalAccountPetitionViewHolder) holder;
				IssueAdditionalAccountPetition iapp = (IssueAdditionalAccountPetition) getItem(position);
				lpp.bindIssueAdditionalAccountPetition(iapp);
				break;

			case 11: {
				DocumentViewHolder2 docFromBankHolder = (DocumentViewHolder2) holder;

				DocFromBank docFromBank = (DocFromBank) getItem(position);
				// The subtitle uses the RelevantTo date rather than a document date. It is
				// formatted and then placed into the relevant-date template below.
				String date = DateUtils.formatDateOrDash(docFromBank.getLongValue("RelevantTo"));
				String docName = docFromBank.getStringValue("DocumentName");
				String docStatus = docFromBank.getStringValue("ShortDescription");
				String statusLabel = StatusHelper.getStatusLabel(docFromBank.status, "DocFromBank");
				int p = StatusHelper.getDocStatusBackground(docFromBankHolder.itemView.getContext(), docFromBank.status);
				ImageDetailBinding b = docFromBankHolder.binding;
				b.subtitleText
						.setText(ResourceStrings.format(b.subtitleText.getContext(), ResourceIds.relevantDateTmpl, new Object[]{date}));
				b.titleText.setText(docName);
				// valueText carries the bank's short description, and detailText holds the
				// localized status label. This is the reverse of type 19, where valueText holds
				// the key name.
				b.valueText.setText(docStatus);
				b.detailText.setText(statusLabel);
				// The drawable is mutated before tinting, so the tint does not reach other views
				// that shared the same drawable state.
				b.secondIcon.getDrawable().mutate().setTint(p);
			}
			break;

			// Types 102 and 103 bind identically. Their difference was fixed at creation by the
			// resource ID given to the holder.
			case 103: {
				AcquiringViewHolder acquiringViewHolder = (AcquiringViewHolder) holder;
				Acquiring acquiring = (Acquiring) getItem(position);
				acquiringViewHolder.bind(acquiring);
				break;
			}
			case 104: {
				OnlineCashViewHolder onlineCashViewHolder = (OnlineCashViewHolder) holder;
				OnlineCash onlineCash = (OnlineCash) getItem(position);
				onlineCashViewHolder.bind(onlineCash);
				break;
			}

			case 102: {
				AcquiringViewHolder acquiringViewHolder = (AcquiringViewHolder) holder;
				Acquiring acquiring = (Acquiring) getItem(position);
				acquiringViewHolder.bind(acquiring);
				break;
			}

			case 12: {
				ServicePetitionViewHolder servicePetitionHolder = (ServicePetitionViewHolder) holder;

				EnableServicePetition servicePetition = (EnableServicePetition) getItem(position);
				// The false flag here and the flags passed to bindPayment below are fixed for this
				// list. Every row of those types binds with the same options.
				servicePetitionHolder.bindPetition(servicePetition, false);
				break;
			}

			case 13: {
				CreateQRCodeViewHolder qrCodeHolder = (CreateQRCodeViewHolder) holder;

				CreateQRCodePetition qrCodePetition = (CreateQRCodePetition) getItem(position);
				qrCodeHolder.bind(qrCodePetition);
				break;
			}

			case 14: {
				PaymentViewHolder paymentHolder = (PaymentViewHolder) holder;

				// Both "SystemFastPay" and "SystemFastPayBack" arrive here, so both must be
				// SbpPayment instances.
				SbpPayment sbpPayment = (SbpPayment) getItem(position);
				paymentHolder.bindPayment(sbpPayment, true, false);
				break;
			}

			case 101: {
				MarketSbpRequestViewHolder marketSbpRequestViewHolder = (MarketSbpRequestViewHolder) holder;

				MarketSbpRequest payment = (MarketSbpRequest) getItem(position);
				marketSbpRequestViewHolder.bindMarketSbpRequest(payment);
				break;
			}
			case 15: {
				ReferencePetitionViewHolder referenceHolder = (ReferencePetitionViewHolder) holder;

				ReferencePetition rp = (ReferencePetition) getItem(position);
				referenceHolder.bind(rp);
			}
			break;

			case 16: {
				OneTimeServiceViewHolder lp = (OneTimeServiceViewHolder) holder;

				OneTimeService ots = (OneTimeService) getItem(position);
				lp.bindOneTimeService(ots);
			}
			break;

			case 17: {
				CreateQRCodeB2BViewHolder qrcodeB2b = (CreateQRCodeB2BViewHolder) holder;

				CreateQRCodeB2BPetition qrb2b = (CreateQRCodeB2BPetition) getItem(position);
				qrcodeB2b.bind(qrb2b);
			}
			break;

			case 18: {
				SbpB2BPaymentViewHolder paymentViewHolder = (SbpB2BPaymentViewHolder) holder;
				SbpB2BPayment payment = (SbpB2BPayment) getItem(position);
				paymentViewHolder.bind(payment);
				break;
			}

			case 19: {
				KeyNameViewHolder nameViewHolder = (KeyNameViewHolder) holder;
				ReissuePCKeyPetition petition = (ReissuePCKeyPetition) getItem(position);

				// Reads the number and date through generic field lookups ("DocumentNumber",
				// "DocumentDate") rather than typed fields.
				String docName = ResourceStrings.format(nameViewHolder.itemView.getContext(),
						ResourceIds.documentDateNumberTmpl, new Object[]{petition.getStringValue("DocumentNumber"),
						DateUtils.formatDateOrDash(petition.getLongValue("DocumentDate"))});
				nameViewHolder.binding.titleText.setText(docName);

				ImageDetailBinding b = nameViewHolder.binding;
				// The subtitle is the full document title for the fixed key "RegenReqPcKey", not a
				// value taken from the petition itself.
				String docFullName = DocumentUtils2.getDocumentFullTitle(nameViewHolder.itemView.getContext(),
						"RegenReqPcKey");
				b.subtitleText.setText(docFullName);

				b.valueText.setText(petition.getStringValue("PCKeyName"));

				String statusLabel = StatusHelper.getStatusLabel(petition.status, "RegenReqPcKey");
				int p = StatusHelper.getDocStatusBackground(nameViewHolder.itemView.getContext(), petition.status);
				b.detailText.setText(statusLabel);
				// Tints the second icon with the status color. mutate() keeps the tint on this
				// row's drawable only.
				DrawableTint.setTint(b.secondIcon.getDrawable().mutate(), p);
			}
			break;

			// Type 1 (the load-more footer) lands here and needs no binding.
			default: break;
		}
	}

	/**
	 * Maps a document type string to its row view type. Several kinds share one row type: six
	 * corporate card requests map to 7, two deposit kinds to 8, two credit kinds to 9, and both
	 * fast-payment directions to 14. Adding a kind means adding matching cases in
	 * onCreateViewHolder and onBindViewHolder, or it falls back to the cancellation row.
	 */
	private static int viewTypeForDocument(BaseStructure document) {
		String docType = document.getDocumentType();
		// A switch on a String throws NullPointerException when the value is null, so every item
		// must report a non-null document type.
		switch (docType) {
			case "DocFromBank":
				return 11;
			case "PaymentOrder":
				return 5;
			case "CurTransfer":
				return 4;
			case "OnlineCurConv":
				return 6;
			case "CorpCardNew":
				return 7;
			case "CorpCardBlock":
				return 7;
			case "CorpCardReissue":
				return 7;
			case "CorpCardAbroadOperReq":
				return 7;
			case "CorpCardLimitChange":
				return 7;
			case "CorpCardUnblock":
				return 7;
			case "NewDepositPetition":
				return 8;
			case "MinBalance":
				return 8;
			case "AdditionalAcc":
				return 10;
			case "CreditApplication":
				return 9;
			case "CreditTerms":
				return 9;
			case "ServiceConnection":
				return 12;
			case "SystemFastPayQR":
				return 13;
			case "SystemFastPayB2BQR":
				return 17;
			case "SystemFastPay":
				return 14;
			case "SystemFastPayBack":
				return 14;
			case "ChangePURequest":
				return 100;
			case "ReferenceRequest":
				return 15;
			case "OneTimeService":
				return 16;
			case "FastPaymentSystemStatement":
				return 101;
			case "SystemFastB2BPay":
				return 18;
			case "TradeAcquireStatement":
				return 102;
			case "PhoneAcquireStatement":
				return 103;
			case "OnlineCashStatement":
				return 104;
			case "RegenReqPcKey":
				return 19;
			// Unlisted types get 0, which is the cancellation row. Their items are then cast to
			// CancellationRequest during binding.
			default:
				return 0;
		}
	}

}
