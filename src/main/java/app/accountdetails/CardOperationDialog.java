/*
 * Shows one card operation in a bottom sheet. onCreate reads the card id and the operation from
 * the saved state, or from the arguments on a first start. onSaveInstanceState writes them back
 * under the same two keys, and onViewStateRestored reads them again. createContentView looks up
 * the card by that id in the client's encrypted database. It then fills the binding's fields from
 * the operation's meta, string and double fields and from the card's masked number and type. Each
 * amount is shown as an absolute value plus a separate sign, with currency codes translated
 * through the currency dictionary.
 */
package app.accountdetails;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardOperation;
import com.valritix.mbcphone.structures.Currency;

import app.attachment.upload.CurrencyDictionary;
import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.ui.binding.MaskedFieldsBinding;
import app.auth.TaskAdapter;
import app.util.ThemeUtils;
import app.util.FormUtils;

/**
 * Bottom sheet dialog that displays the details of a single corporate card operation,
 * including operation and change-off dates, auth code, description, fees, card number,
 * card currency amount and the operation amount.
 */
public class CardOperationDialog extends BottomSheetFragment {
    /**
     * Tag string for finding this dialog, built from the simple class name, e.g.
     * "CardOperationDialog_TAG".
     */
    public static final String CARD_OPERATION_TAG = CardOperationDialog.class.getSimpleName() + "_TAG";

    /**
     * Used by findCorpCard in createContentView, so it must be set before the content view is
     * created.
     */
    public String cardId;
    public CorpCardOperation operation;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required even when savedInstanceState is present, so the dialog must
        // always be created with an arguments bundle.
        if (getArguments() == null) {
            throw new RuntimeException("Required parameters in arguments not present");
        }
        String arg = savedInstanceState != null ? savedInstanceState.getString("CORP_CARD_ID") : getArguments().getString("CORP_CARD_ID");
        cardId = arg;
        // Saved state takes priority over arguments for both values, so a recreated dialog shows
        // what was saved rather than the original arguments.
        android.os.Bundle restoreTarget = savedInstanceState != null ? savedInstanceState : getArguments();
        CorpCardOperation parsed = (CorpCardOperation) restoreTarget.getParcelable("CorpCardOperation");
        operation = parsed;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate and onViewStateRestored.
        outState.putString("CORP_CARD_ID", cardId);
        outState.putParcelable("CorpCardOperation", operation);
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On a first start savedInstanceState is null, and the values from onCreate are kept.
        if (savedInstanceState != null) {
            cardId = savedInstanceState.getString("CORP_CARD_ID");
            CorpCardOperation saved = (CorpCardOperation) savedInstanceState.getParcelable("CorpCardOperation");
            operation = saved;
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CorpCard card = MBSClient.instance.encryptedDatabase.findCorpCard(cardId);
        MaskedFieldsBinding binding = (MaskedFieldsBinding) new TaskAdapter(container, 9).target;

        CorpCardOperation op = operation;
        Context context = binding.row.getContext();

        BaseAbstractField fieldOperationDate = op.getMetaField("OperationDate");
        // A missing OperationDate meta field, or a value objectToLongOrDefault cannot convert,
        // gives null, which is passed on to formatDateOrDash.
        Long operationDate = fieldOperationDate != null ? FormUtils.objectToLongOrDefault(fieldOperationDate.value, null) : null;
        String labelText = ResourceStrings.format(context, ResourceIds.labelOperationDateTmpl, DateUtils.formatDateOrDash(operationDate));
        binding.fieldD.setText(labelText);

        // Calling "1".equals makes a null Reserv value count as not reserved, which hides fieldF
        // instead of throwing.
        boolean isReserved = "1".equals(op.getStringField("Reserv"));
        binding.fieldF.setVisibility(isReserved ? View.VISIBLE : View.GONE);

        String fieldF = op.getStringField("Description");
        // Only the empty case changes visibility; a non-empty description just sets the text.
        if (TextUtils.isEmpty(fieldF)) {
            binding.fieldE.setVisibility(View.GONE);
        } else {
            binding.fieldE.setText(fieldF);
        }

        String rawCardNumber = card.getStringValue("CardNumberMasked");
        String formattedCardNumber = DocumentUtils2.formatWithSpaces(rawCardNumber);
        binding.fieldB.setText(formattedCardNumber);

        String cardType = card.getStringValue("Type");
        binding.fieldG.setText(cardType);

        BaseAbstractField fieldChangeOffDate = op.getMetaField("ChangeOffDate");
        Long changeOffDate = fieldChangeOffDate != null ? FormUtils.objectToLongOrDefault(fieldChangeOffDate.value, null) : null;
        binding.fieldC.setText(DateUtils.formatDateOrDash(changeOffDate));

        // amount in operation currency, shown unsigned with a separate sign
        double fieldXX = op.getDoubleField("AmountInOperationCurrency");
        // The sign is derived separately because the amount is passed through Math.abs. For
        // example, -150.5 gives "-" and 150.5, 150.5 gives "+" and 150.5, and 0 gives a null sign.
        String fieldYY = fieldXX > 0 ? "+" : fieldXX < 0 ? "-" : null;
        String fieldZZ = op.getStringField("OperationCurrCode");
        String currency = CurrencyDictionary.getInstance().getAlphaCode(fieldZZ);
        // Without an operation currency code no Currency is built, and null is passed to
        // setCurrencyAmount.
        Currency cardOperationCurrency = fieldZZ != null ? new Currency(currency, fieldZZ) : null;
        CurrencyUtils.setCurrencyAmount(binding.maskedSecond, Math.abs(fieldXX), fieldYY, cardOperationCurrency);

        // amount in card currency
        double cardOperationAmount = op.getDoubleField("AmountInCardCurrency");
        String fieldY = cardOperationAmount > 0 ? "+" : cardOperationAmount < 0 ? "-" : null;
        String fieldZ = op.getStringField("CardCurrCode");
        String nudge = CurrencyDictionary.getInstance().getAlphaCode(fieldZ);

        // Theme attributes are resolved with the color resources as fallbacks, and both colors are
        // handed to setAmountColored.
        int phantom = ThemeUtils.resolveColor(context, ResourceIds.key_primaryTextColor, ColorRes.primary_text_color);
        int xxx = ThemeUtils.resolveColor(context, ResourceIds.key_secondaryTextColor, ColorRes.secondary_text_color);
        CurrencyUtils.setAmountColored(binding.labelText, Math.abs(cardOperationAmount), fieldY, nudge, phantom, xxx);

        String authCode = op.getStringField("AuthCode");
        binding.fieldA.setText(authCode);

        double fieldZZZZ = op.getDoubleField("FeeAmount");
        // The fee is shown in card currency when CardCurrCode is known; otherwise only the raw
        // number goes through setTextMasked.
        if (fieldZ != null) {
            CurrencyUtils.setCurrencyAmount(binding.maskedFirst, fieldZZZZ, null, new Currency(nudge, fieldZ));
        } else {
            binding.maskedFirst.setTextMasked(fieldZZZZ);
        }

        return binding.row;
    }
}
