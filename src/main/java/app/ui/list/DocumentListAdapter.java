/*
 * Binds a mixed list of search results to a RecyclerView. getItemViewType turns each item into an
 * integer type. onCreateViewHolder inflates the layout and holder class for that type, and
 * onBindViewHolder casts holder and item back by the same type and fills the row. Documents are
 * split by their document type string and other items by their class, while types 5, 6, 8 and an
 * unrecognised 0 share one generic row layout and the three icons loaded on attach. When a
 * listener is set, each bound row is tagged with its position and given one shared click handler.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.callbacks.DealItemClickListener;
import app.document.actions.AccountUtils;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.graphics.DrawableTint;
import app.history.viewholder.CancellationViewHolder;
import app.history.viewholder.CurConversionViewHolder;
import app.history.viewholder.CurTransferViewHolder;
import app.history.viewholder.CustomerViewHolder;
import app.history.viewholder.InvoiceViewHolder;
import app.history.viewholder.OneTimeServiceViewHolder;
import app.history.viewholder.ServicePetitionViewHolder;
import app.history.viewholder.StatementViewHolder;
import app.history.viewholder.TemplateViewHolder;
import app.model.Option;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.util.ThemeUtils;
import app.util.FormUtils;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.structures.CurConversion;
import com.valritix.mbcphone.structures.CurTransfer;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.EnableServicePetition;
import com.valritix.mbcphone.structures.Goods;
import com.valritix.mbcphone.structures.Invoice;
import com.valritix.mbcphone.structures.OneTimeService;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.StatementDoc;
import com.valritix.mbcphone.structures.Template;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

public final class DocumentListAdapter extends SectionedListAdapter {
    /**
     * A single instance is attached to every clickable view this adapter binds; each such view is
     * tagged with its adapter position under ViewIds.ITEM_INDEX at bind time.
     */
    public final app.ui.list.ItemClickHandler itemClickListener = new app.ui.list.ItemClickHandler(10, this);
    /**
     * Icons for the generic rows; all three stay null until onAttachedToRecyclerView runs, and a
     * null icon leaves the row's image empty.
     */
    public Drawable docIcon;
    public Drawable paymentIcon;
    public Drawable goodsIcon;
    /**
     * Set by the owner; while null, onBindViewHolder wires no click handling at all and leaves the
     * show-all link's visibility as it was.
     */
    public DealItemClickListener listener;

    /**
     * Lists ten holder classes this adapter can create, the generic AmountViewHolder3 among them;
     * the load-more and show-all holders are not in it.
     */
    public static final Class[] VIEW_TYPE_CLASSES = new Class[]{
            StatementViewHolder.class, TemplateViewHolder.class, InvoiceViewHolder.class, CancellationViewHolder.class,
            CustomerViewHolder.class, CurTransferViewHolder.class, CurConversionViewHolder.class, ServicePetitionViewHolder.class,
            AmountViewHolder3.class, OneTimeServiceViewHolder.class
    };

    public DocumentListAdapter() {
        super(1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Loaded once per attach from the RecyclerView's context by theme key and drawable
        // resource; binds of types 5, 6 and 8 reuse these instances instead of loading one per
        // row.
        docIcon = ThemeUtils.loadDrawable(recyclerView.getContext(), ResourceIds.key_freeDocItemIcon, Drawables.ic_mail, false, false);
        paymentIcon = ThemeUtils.loadDrawable(recyclerView.getContext(), ResourceIds.key_paymentItemIcon, Drawables.ic_operation, false, false);
        goodsIcon = ThemeUtils.loadDrawable(recyclerView.getContext(), ResourceIds.key_goodsItemIcon, Drawables.ic_service_list, false, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case must match a type produced by getItemViewType; types 5, 6, 8 and 0 have no
        // case here and fall through to the generic row below.
        switch (viewType) {
            case 1:
                final View loadMore = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.list_item_load_more, parent, false);
                return new LoadMoreViewHolder(loadMore);
            case 2:
                final View header = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.search_data_header_item, parent, false);
                return new ShowAllViewHolder(header);
            case 3:
                final View statement = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.statement_doc_list_item, parent, false);
                return new StatementViewHolder(statement);
            case 4:
                final View template = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.template_list_item, parent, false);
                return new TemplateViewHolder(template);
            case 7:
                final View invoice = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.invoice_list_item, parent, false);
                return new InvoiceViewHolder(invoice);
            case 9:
                final View statusRow = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cancellation_request_list_item, parent, false);
                return new CancellationViewHolder(statusRow);
            case 13:
                final View cancelRequest = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.service_petition_list_item, parent, false);
                return new ServicePetitionViewHolder(cancelRequest);
            case 10:
                final View contractor = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.contractor_list_item, parent, false);
                return new CustomerViewHolder(contractor);
            case 11:
                final View curTransfer = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_transfer_list_item, parent, false);
                return new CurTransferViewHolder(curTransfer);
            case 12:
                final View curConv = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.cur_conversion_list_item, parent, false);
                return new CurConversionViewHolder(curConv);
            case 14:
                final View freeDoc = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.one_time_service_list_item, parent, false);
                return new OneTimeServiceViewHolder(freeDoc);
            default:
                break;
        }
        // Generic row for free documents (5), goods (6), payment orders (8) and unmatched items
        // (0); RecyclerView pools holders per view type, so a view hidden while binding one of
        // these types never carries over to another.
        final View ptm = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.search_data_list_item, parent, false);
        return new AmountViewHolder3(ptm);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed rather than read from the holder, so the casts below rely on
        // getItemViewType giving the same answer as when the holder was created.
        int viewType = getItemViewType(position);
        // Type 1 rows are never bound; returning here skips getItem, the casts and the click
        // wiring at the end.
        if (viewType == 1) {
            return;
        }
        Object o = getItem(position);
        switch (viewType) {
            case 2:
                final ShowAllViewHolder showAll = (ShowAllViewHolder) holder;
                final Option row = (Option) o;
                // The header text is looked up from the option's key.
                final String docType = DocumentUtils2.getDocumentListTitle(showAll.itemView.getContext(), row.key);
                ((StyledAppCompatTextView) showAll.binding.z).setText(docType);
                // For headers the show-all link, not the whole row, is the click target, and it is
                // shown only for selected options.
                if (listener != null) {
                    ((StyledAppCompatTextView) showAll.binding.y).setTag(ViewIds.ITEM_INDEX, Integer.valueOf(position));
                    ((StyledAppCompatTextView) showAll.binding.y).setOnClickListener(itemClickListener);
                    ((StyledAppCompatTextView) showAll.binding.y).setVisibility(row.selected ? View.VISIBLE : View.GONE);
                }
                break;
            case 3:
                final StatementViewHolder statement = (StatementViewHolder) holder;
                final StatementDoc statementDoc = (StatementDoc) o;
                // Statements are bound with Currency.RUR; view y is hidden afterwards, so whatever
                // bind set, this list never shows it.
                statement.bind(statementDoc, Currency.RUR, false);
                ((StyledAppCompatTextView) statement.binding.y).setVisibility(View.GONE);
                break;
            case 4:
                final TemplateViewHolder template = (TemplateViewHolder) holder;
                template.bind((Template) o);
                break;
            case 7:
                final InvoiceViewHolder invoice = (InvoiceViewHolder) holder;
                invoice.bindInvoice((Invoice) o);
                break;
            case 9:
                final CancellationViewHolder cancelRequest = (CancellationViewHolder) holder;
                final CancellationRequest statusRow = (CancellationRequest) o;
                cancelRequest.bind(statusRow);
                // Status views are hidden after bind, overriding whatever bind did, so
                // cancellation rows in this list show no status.
                cancelRequest.statusText.setVisibility(View.GONE);
                cancelRequest.statusIndicator.setVisibility(View.GONE);
                break;
            case 13:
                final ServicePetitionViewHolder servicePetitionHolder = (ServicePetitionViewHolder) holder;
                final EnableServicePetition servicePetition = (EnableServicePetition) o;
                servicePetitionHolder.bindPetition(servicePetition, true);
                break;
            case 8:
                final AmountViewHolder3 amountViewHolder = (AmountViewHolder3) holder;
                final PaymentOrder paymentOrder = (PaymentOrder) o;
                // Payment rows put the receiver in the main text and the ground below it;
                // titleText carries the amount and, unlike types 5 and 6, stays visible.
                amountViewHolder.binding.valueText.setText(paymentOrder.receiver);
                amountViewHolder.binding.subtitleText.setText(paymentOrder.ground);
                // The amount is shown through setCurrencyAmountColor with "-", Currency.RUR and
                // the primary text colour.
                CurrencyUtils.setCurrencyAmountColor(amountViewHolder.binding.titleText, paymentOrder.amount, "-", Currency.RUR, ColorRes.primary_text_color);
                amountViewHolder.binding.iconImage.setImageDrawable(paymentIcon);
                break;
            case 5:
                final AmountViewHolder3 freeDocHolder = (AmountViewHolder3) holder;
                final BaseDocument doc = (BaseDocument) o;
                // Only "FreeDocFromBank" uses the from-template; the other type routed here,
                // "FreeDocToBank", uses the to-template. Example: a document from the bank whose
                // BranchName is X gets freeDocumentFromTmpl formatted with X.
                boolean inbox = doc.getDocumentType().equals("FreeDocFromBank");
                // Title and branch are converted with "" as the default before use.
                String title = FormUtils.toStringOrDefault(doc.getMetaField("Title").value, "");
                String branch = FormUtils.toStringOrDefault(doc.getMetaField("BranchName").value, "");
                final String subtitle = inbox
                        ? ResourceStrings.getFormattedString(freeDocHolder.itemView.getContext(), ResourceIds.freeDocumentFromTmpl, branch)
                        : ResourceStrings.getFormattedString(freeDocHolder.itemView.getContext(), ResourceIds.freeDocumentToTmpl, branch);
                freeDocHolder.binding.valueText.setText(title);
                freeDocHolder.binding.subtitleText.setText(subtitle);
                // Free documents show no amount line, so titleText is hidden for this type.
                freeDocHolder.binding.titleText.setVisibility(View.GONE);
                freeDocHolder.binding.iconImage.setImageDrawable(docIcon);
                break;
            case 10:
                final CustomerViewHolder contractorViewHolder = (CustomerViewHolder) holder;
                final ContractorsGroup group = (ContractorsGroup) o;
                // TextUtils.isEmpty treats null and "" alike, so a group with no inn value shows
                // the innAbsent text instead of the formatted template.
                final String inn = TextUtils.isEmpty(group.getInn())
                        ? ResourceStrings.getString(contractorViewHolder.itemView.getContext(), ResourceIds.innAbsent)
                        : ResourceStrings.getFormattedString(contractorViewHolder.itemView.getContext(), ResourceIds.innTmpl, group.getInn());
                ((StyledAppCompatTextView) contractorViewHolder.binding.y).setText(group.getNameShort());
                ((StyledAppCompatTextView) contractorViewHolder.binding.B).setText(inn);
                // The traffic light is offered only when the permission check passes for the
                // current customer id, and then shown only if a colour is found.
                boolean showTrafficLight = PermissionChecker.getInstance().canUseTrafficLight(AccountUtils.getCurrentCustomerId());
                if (showTrafficLight) {
                    Contractor firstContractor = group.getFirstContractor();
                    // A group with no first contractor passes a null colour code on.
                    final String trafficLight = firstContractor != null ? firstContractor.trafficLightColorCode : null;
                    Integer trafficLightColor = FormUtils.getTrafficLightIcon(trafficLight);
                    // A null result hides the light even when permission allows it; otherwise the
                    // tint goes onto the ImageView's current drawable.
                    if (trafficLightColor != null) {
                        DrawableTint.applyTint(((ImageView) contractorViewHolder.binding.z).getDrawable(), trafficLightColor);
                    } else {
                        showTrafficLight = false;
                    }
                }
                ((ImageView) contractorViewHolder.binding.z).setVisibility(showTrafficLight ? View.VISIBLE : View.GONE);
                break;
            case 11:
                final CurTransferViewHolder curTransferViewHolder = (CurTransferViewHolder) holder;
                final CurTransfer transfer = (CurTransfer) o;
                curTransferViewHolder.bindCurTransfer(transfer);
                // Detail text and icon are hidden after bind for this list; conversions below do
                // the same.
                curTransferViewHolder.binding.detailText.setVisibility(View.GONE);
                curTransferViewHolder.binding.icon.setVisibility(View.GONE);
                break;
            case 12:
                final CurConversionViewHolder curConversionViewHolder = (CurConversionViewHolder) holder;
                final CurConversion conversion = (CurConversion) o;
                curConversionViewHolder.bindCurConversion(conversion);
                curConversionViewHolder.binding.detailText.setVisibility(View.GONE);
                curConversionViewHolder.binding.icon.setVisibility(View.GONE);
                break;
            case 6:
                final AmountViewHolder3 amountView = (AmountViewHolder3) holder;
                final Goods goods = (Goods) o;
                // The main text is the "Name" string value and the subtitle is
                // getPriceDescription; titleText is hidden.
                final String name = goods.getStringValue("Name");
                final String priceText = goods.getPriceDescription();
                amountView.binding.valueText.setText(name);
                amountView.binding.subtitleText.setText(priceText);
                amountView.binding.titleText.setVisibility(View.GONE);
                amountView.binding.iconImage.setImageDrawable(goodsIcon);
                break;
            case 14:
                final OneTimeServiceViewHolder serviceViewHolder = (OneTimeServiceViewHolder) holder;
                final OneTimeService oneTimeService = (OneTimeService) o;
                serviceViewHolder.bindOneTimeService(oneTimeService);
                // Value text and second icon are hidden after bind, so service rows here show
                // neither.
                serviceViewHolder.binding.valueText.setVisibility(View.GONE);
                serviceViewHolder.binding.secondIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Header rows (2) are left out because their click target is the show-all link; every
        // other bound row is tagged with its bind-time position.
        if (listener != null && viewType != 2) {
            holder.itemView.setTag(ViewIds.ITEM_INDEX, position);
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the superclass's type 0 is refined; any other value it returns passes through
        // unchanged.
        int viewType = super.getItemViewType(position);
        if (viewType == 0) {
            Object o = getItem(position);
            // The tests form an else-if chain, so an object that is a BaseDocument never reaches
            // the Template, Goods, StatementDoc or ContractorsGroup tests.
            if (o instanceof Option) {
                viewType = 2;
            } else if (o instanceof BaseDocument) {
                // Document types not listed keep type 0, which gets the generic layout and binds
                // nothing but the click wiring. Example: "ActWorkComplete" maps to 7 and is shown
                // by the invoice holder.
                switch (((BaseDocument) o).getDocumentType()) {
                    case "FreeDocFromBank":
                    case "FreeDocToBank":
                        viewType = 5;
                        break;
                    case "CurTransfer":
                        viewType = 11;
                        break;
                    case "OnlineCurConv":
                        viewType = 12;
                        break;
                    case "OutgoingInvoice":
                    case "ActWorkComplete":
                        viewType = 7;
                        break;
                    case "CancellationRequest":
                        viewType = 9;
                        break;
                    case "PaymentOrder":
                        viewType = 8;
                        break;
                    case "ServiceConnection":
                        viewType = 13;
                        break;
                    case "OneTimeService":
                        viewType = 14;
                        break;
                }
            } else if (o instanceof Template) {
                viewType = 4;
            } else if (o instanceof Goods) {
                viewType = 6;
            } else if (o instanceof StatementDoc) {
                viewType = 3;
            } else if (o instanceof ContractorsGroup) {
                viewType = 10;
            }
        }
        return viewType;
    }
}
