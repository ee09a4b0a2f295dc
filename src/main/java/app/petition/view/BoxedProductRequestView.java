/*
 * Inflates the boxed-product request layout, checks that each required child view exists, and
 * stores them in a SwitchableBinding; it then fills those views from a BoxedProductRequest. The
 * constructor must run first, because bind and both interface getters read only the binding it
 * creates. bind writes the status chip, description, date and number, pack texts and cost. It then
 * appends one inflated card row per free cell to a container held in the binding.
 */
package app.petition.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.structures.BoxedProductCardCell;
import com.valritix.mbcphone.structures.BoxedProductRequest;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.List;

import app.ui.binding.SwitchableBinding;
import app.graphics.DrawableTint;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import details.AcquiringDetailsView;
import views.ViewFinder;
import app.ui.action.CompatWrapper;

/**
 * Implements AcquiringDetailsView by handing out the actions container and main button kept in its
 * binding, so callers can add actions without knowing this layout.
 */
public final class BoxedProductRequestView implements AcquiringDetailsView {

    /**
     * Assigned once in the constructor. If any required view is missing the constructor throws
     * instead, so a constructed instance always holds a full binding.
     */
    public final SwitchableBinding binding;

    public BoxedProductRequestView(ViewGroup rootView) {
        // attachToRoot is false, so the inflated view is not added to rootView here; rootView only
        // supplies the context and layout parameters.
        View rootBindingView = LayoutInflater.from(rootView.getContext()).inflate(LayoutIds.boxed_product_request_view_layout, rootView, false);
        // id is set before each lookup, so when a lookup returns null and the block is left, id
        // still holds the missing view's id for the error message below.
        int id;
        // Every break skips the return and falls through to the throw; the block ends normally
        // only by building the binding and returning.
        missingId:
        {
                id = ViewIds.actions_container;
                LinearLayout actionsContainer = (LinearLayout) ViewFinder.find(rootBindingView, id);
                if (actionsContainer == null)
                    break missingId;

                id = ViewIds.cardsBlock;
                StyledAppCompatTextView cardsBlock = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (cardsBlock == null)
                    break missingId;

                id = ViewIds.cost;
                StyledAppCompatTextView cost = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (cost == null)
                    break missingId;

                id = ViewIds.date_and_number;
                StyledAppCompatTextView date_and_number = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (date_and_number == null)
                    break missingId;

                id = ViewIds.description;
                StyledAppCompatTextView description = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (description == null)
                    break missingId;

                id = ViewIds.details_container;
                LinearLayout details_container = (LinearLayout) ViewFinder.find(rootBindingView, id);
                if (details_container == null)
                    break missingId;

                id = ViewIds.divider;
                StyledView divider = (StyledView) ViewFinder.find(rootBindingView, id);
                if (divider == null)
                    break missingId;

                id = ViewIds.document_name_label;
                StyledAppCompatTextView document_name_label = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (document_name_label == null)
                    break missingId;

                id = ViewIds.mainActionBtn;
                View btn_main = ViewFinder.find(rootBindingView, id);
                if (btn_main == null)
                    break missingId;

                // The main action view is kept wrapped; getMainActionButton unwraps it again
                // through the wrapper's target.
                CompatWrapper btn_main_wr = CompatWrapper.fromView(btn_main);

                id = ViewIds.payType;
                StyledAppCompatTextView payType = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (payType == null)
                    break missingId;

                id = ViewIds.status;
                StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.find(rootBindingView, id);
                if (status == null)
                    break missingId;

                // The argument order must match the SwitchableBinding constructor. Later code
                // reads these views back through the binding's slot and text fields, not by these
                // local names.
                binding = new SwitchableBinding((ConstraintLayout) rootBindingView, actionsContainer, cardsBlock, cost, date_and_number, description, details_container, divider, document_name_label, btn_main_wr, payType, status);
                return;
            }

            // Turns the numeric id into its resource name so the exception names the view the
            // layout lacks, for example the status view if it is absent.
            String resourceName = rootBindingView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final LinearLayout getActionsContainer() {
        return (LinearLayout) binding.slotF;
    }

    @Override
    public final Button getMainActionButton() {
        // slotI holds the wrapper built from the main action view; its target is cast to
        // StyledGradientButton, so that view must be one.
        return (StyledGradientButton) ((CompatWrapper) binding.slotI).target;
    }

    public final void bind(BoxedProductRequest model) {
        SwitchableBinding binding = this.binding;
        // All string, color and inflation lookups below use the context of the bound root view.
        Context context = ((ConstraintLayout) binding.primaryView).getContext();
        // Status
        String status = StatusHelper.getStatusLabel(model.status, "ChangePURequest");
        ((StyledAppCompatTextView)binding.slotD).setText(status);
        // The existing background drawable is tinted with the status color instead of being
        // replaced, so its shape from the layout is kept.
        DrawableTint.applyTint(((StyledAppCompatTextView)binding.slotD).getBackground(), StatusHelper.getDocStatusBackground(context, model.status));
        ((StyledAppCompatTextView)binding.slotD).setTextColor(StatusHelper.getDocDefaultTextColor(context));
        // NewPackName is inserted into the connecting template to form the description text.
        String description = ResourceStrings.formatString(context, ResourceIds.boxedProductRequestConnecting, model.getStringValue("NewPackName"));
        ((StyledAppCompatTextView)binding.slotA).setText(description);
        String dateString = DateUtils.formatDateOrDash(model.documentDate);
        // The template receives the document number first and the formatted date second.
        String dateAndNumberString = ResourceStrings.formatString(context, ResourceIds.documentDateNumberTmpl, model.documentNumber, dateString);
        ((StyledAppCompatTextView)binding.textD).setText(dateAndNumberString);
        ((StyledAppCompatTextView)binding.slotB).setText(model.getStringValue("PackDescription"));
        ((StyledAppCompatTextView)binding.slotC).setText(model.getStringValue("NewPackSubtypeName"));
        // The currency code is set here rather than read from the model, and is then replaced by
        // its symbol below.
        String currencyIsoCode = "RUB";
        double packCost = model.getPackCost("PackCost");
        TextView costView = (StyledAppCompatTextView)binding.textC;
        // The cost text is the formatted amount, a space, then the currency symbol, joined by the
        // format call below.
        String costString = AmountFormat.formatAmount(packCost, null, -1, -1);
        currencyIsoCode = CurrencyUtils.getCurrencySymbol(currencyIsoCode);
        costView.setText(String.format("%s %s", costString, currencyIsoCode));
        // Cards
        List<BoxedProductCardCell> freeCells = (List)model.getMetaField("FreeCells").value;
        // With a null or empty FreeCells list, no card rows are added and the view made visible
        // here keeps whatever visibility the layout gives it.
        if (freeCells != null && !freeCells.isEmpty()) {
            ((StyledAppCompatTextView)binding.textB).setVisibility(View.VISIBLE);
            int n = freeCells.size();
            // p is zero-based, while the shown card number is p + 1, so the first cell is labelled
            // 1 and the third 3. Rows are appended in list order and the container is not cleared
            // first, so calling bind again adds a second set.
            for(int p = 0; p < n; ++p) {
                LinearLayout cardsContainer = (LinearLayout)binding.slotG;
                BoxedProductCardCell cardCell = (BoxedProductCardCell)freeCells.get(p);
        TextView number;
        TextView name;
                // Each row is inflated with no parent and not attached; it is added to the
                // container explicitly once its texts are set.
                View cellView = LayoutInflater.from(context).inflate(LayoutIds.list_item_boxed_product_card, (ViewGroup)null, false);
                // i works like id in the constructor: it holds the last looked-up id so the throw
                // below can name the missing view.
                int i = ViewIds.card_name;
                name = (StyledAppCompatTextView)ViewFinder.find(cellView, i);
                if (name != null) {
                    i = ViewIds.card_number;
                    number = (StyledAppCompatTextView)ViewFinder.find(cellView, i);
                    if (number != null) {
                        LinearLayout cardRoot = (LinearLayout)cellView;
                        i = ResourceIds.boxedProductCardNumber;
                        String cardNumberText = ResourceStrings.formatString(context, i, p + 1);
                        number.setText(cardNumberText);
                        // The product name passes through maskLastFourDigits before it is shown.
                        name.setText(DocumentUtils2.maskLastFourDigits(cardCell.productName));
                        cardsContainer.addView(cardRoot);
                        // continue skips the throw; reaching the throw means card_name or
                        // card_number is absent from the row layout.
                        continue;
                    }
                }

                String resourceName = cellView.getResources().getResourceName(i);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

        }
    }
}
