/*
 * Inflates a fixed detail layout for one SbpPayment, resolves every required child view into a
 * MultiLayoutBinding, and fills those views in bind. The constructor throws a NullPointerException
 * naming the first view it cannot find, so any holder that exists has a complete binding. bind
 * reads string fields by key, turns them into label/value pairs and passes each batch to
 * addLabelValueRows, which inflates one row per pair into a target container. When the document
 * type is SystemFastPayBack and an SbpOperation is passed, a further block of operation rows is
 * filled; otherwise that block is hidden. The AcquiringDetailsView getters expose the action
 * container and the main button to code outside this file.
 */
package app.petition.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import java.util.ArrayList;
import java.util.Iterator;

import app.attachment.upload.ResourceStrings;
import app.document.actions.CurrencyUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.ui.action.CompatWrapper;
import app.ui.binding.MultiLayoutBinding;
import app.graphics.DrawableTint;
import details.AcquiringDetailsView;
import views.ViewFinder;

public final class SbpPaymentHolder implements AcquiringDetailsView
{
   /**
    * Set once by the constructor. The getters and bind read every view through it and cast its
    * generic fields to the concrete view types this layout provides, so a cast fails if a field
    * holds another type.
    */
   public final MultiLayoutBinding binding;

   public SbpPaymentHolder( ViewGroup viewGroup )
   {
      // The host is cleared first. Inflating with attachToRoot false uses viewGroup only for its
      // context and layout params, so root is still not a child of viewGroup when the constructor
      // returns.
      viewGroup.removeAllViews();
      View root =  LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.sbp_payment_view_layout, viewGroup, false);
      // missingId always holds the ID being looked up at that moment, so a failed lookup reports that
      // view's resource name in the exception below.
      int missingId = R.id.actions_container;
      // Each lookup sits inside the previous one's null check. The first null result skips every
      // later lookup and drops straight to the throw at the end.
      LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById( root, R.id.actions_container);
      if (actionsContainer != null) {
         missingId = R.id.additionalParamsContainer;
         LinearLayout additionalParamsContainer = (LinearLayout) ViewFinder.findChildViewById( root, R.id.additionalParamsContainer);
         if (additionalParamsContainer != null) {
            missingId = R.id.amount;
            StyledAppCompatTextView amount = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.amount);
            if (amount != null) {
               missingId = R.id.date_and_number;
               StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.date_and_number);
               if (dateAndNumber != null) {
                  missingId = R.id.divider;
                  StyledView divider = (StyledView) ViewFinder.findChildViewById( root, R.id.divider);
                  if (divider != null) {
                     missingId = R.id.label_additional_info;
                     StyledAppCompatTextView labelAdditionalInfo = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.label_additional_info);
                     if (labelAdditionalInfo != null) {
                        missingId = R.id.labelOperationDataContainer;
                        StyledAppCompatTextView labelOperationDataContainer = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.labelOperationDataContainer);
                        if (labelOperationDataContainer != null) {
                           missingId = R.id.mainActionBtn;
                           View mainActionBtn = ViewFinder.findChildViewById( root, R.id.mainActionBtn);
                           if (mainActionBtn != null) {
                              // Only the main button is wrapped. getMainActionButton later unwraps
                              // it through CompatWrapper.target.
                              CompatWrapper compatWrapperFromView = CompatWrapper.fromView(mainActionBtn);
                              missingId = R.id.operationDataContainer;
                              LinearLayout operationDataContainer = (LinearLayout) ViewFinder.findChildViewById( root, R.id.operationDataContainer);
                              if (operationDataContainer != null) {
                                 missingId = R.id.payment_details_container;
                                 LinearLayout paymentDetailsContainer = (LinearLayout) ViewFinder.findChildViewById( root, R.id.payment_details_container);
                                 if (paymentDetailsContainer != null) {
                                    missingId = R.id.status;
                                    StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.status);
                                    if (status != null) {
                                       missingId = R.id.title;
                                       StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.title);
                                       if (title != null) {
                                          // The argument order must match MultiLayoutBinding's
                                          // constructor, because the getters and bind depend on
                                          // which field each view lands in.
                                          this.binding =  new MultiLayoutBinding( (LinearLayout) root, actionsContainer, additionalParamsContainer, amount, dateAndNumber, divider, labelAdditionalInfo, labelOperationDataContainer, compatWrapperFromView, operationDataContainer, paymentDetailsContainer, status, title);
                                          return;
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // Reached only after some lookup returned null. getResourceName expands missingId into its
      // full package:type/name form for the message.
      throw new NullPointerException("Missing required view with ID: ".concat( root.getResources().getResourceName(missingId)));
   }

   /**
    * Inflates one label_value row per Pair, in list order, and appends it to linearLayout, with
    * first going to the label and second to the value. Each element must be a Pair whose members
    * are CharSequence, or the casts throw ClassCastException. Rows are only ever added, so
    * repeated calls accumulate rows in the container.
    */
   public static void addLabelValueRows( LinearLayout linearLayout, ArrayList stack )
   {
      // An empty list returns before an inflater is obtained, and nothing is added.
      if ( stack.isEmpty())
      {
         return;
      }
      LayoutInflater layoutInflaterFrom = LayoutInflater.from(linearLayout.getContext());
      Iterator it = stack.iterator();
      while (it.hasNext()) {
         Pair pair = (Pair) it.next();
         // Inflating against linearLayout gives the row the parent's layout params. addView below
         // is what actually attaches it.
         View row = layoutInflaterFrom.inflate( R.layout.label_value_view_layout, linearLayout, false);
         TextView labelView = (TextView) row.findViewById( R.id.label);
         TextView valueView = (TextView) row.findViewById( R.id.value);
         labelView.setText((CharSequence) pair.first);
         valueView.setText((CharSequence) pair.second);
         linearLayout.addView(row);
      }
   }

   /**
    * Returns the binding's header field as the actions container. The cast assumes that field
    * holds a LinearLayout.
    */
   @Override
   public LinearLayout getActionsContainer()
   {
      return (LinearLayout) this.binding.header;
   }

   /**
    * Casts extraView to CompatWrapper and returns its target. Both casts throw if the binding
    * holds other types.
    */
   @Override
   public Button getMainActionButton()
   {
      StyledGradientButton styledGradientButton = (StyledGradientButton) ( (CompatWrapper) this.binding.extraView ).target;
      return styledGradientButton;
   }

   /**
    * Fills the views in this order: status chip, receiver text, date-and-number line, amount,
    * content rows, footer rows, then the operation section. obj is used only when it is an
    * SbpOperation and the document type is SystemFastPayBack; any other value hides the operation
    * section. Content and footer rows are appended to what those containers already hold, so a
    * second call on the same holder adds a second set.
    */
   public void bind( SbpPayment sbpPayment, Object obj )
   {
      MultiLayoutBinding multiLayoutBinding = this.binding;
      Context context = (multiLayoutBinding.getContainerLayout()).getContext();
      // Bank data comes from the shared MBSClient instance. It is used below only to look up the
      // payer account's description.
      BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
      // The receiver text spans two lines. Label R, normalized ReceiverID P and ReceiverPAM N give
      // "R P" on the first line and "N" on the second.
      String formattedString = String.format( "%s %s\n%s", ResourceStrings.getString(context, R.string.receiver), DocumentUtils2.normalizePhone(sbpPayment.getStringValue( "ReceiverID")), sbpPayment.getStringValue( "ReceiverPAM"));
      String statusLabel = StatusHelper.getStatusLabel(sbpPayment.status, sbpPayment.getDocumentType());
      int docStatusBackground = StatusHelper.getDocStatusBackground(context, sbpPayment.status);
      int docDefaultTextColor = StatusHelper.getDocDefaultTextColor(context);
      String documentNumber = sbpPayment.getStringValue( "DocumentNumber");
      String strFormatMoscowDateOrDash = DateUtils.formatMoscowDateOrDash(sbpPayment.documentDate);
      String dateAndNumberText = ResourceStrings.getFormattedString(context, R.string.documentDateNumberTmpl, documentNumber, strFormatMoscowDateOrDash);
      double amountDouble = sbpPayment.getAmountDouble( "Amount");
      String currCode = sbpPayment.getStringValue( "CurrCode");
      // buttonView is the status chip. It gets the status label as its text, the default document
      // text colour, and its background drawable tinted with the status colour.
      View view = multiLayoutBinding.buttonView;
      ((StyledAppCompatTextView) view).setText(statusLabel);
      ((StyledAppCompatTextView) view).setTextColor(docDefaultTextColor);
      DrawableTint.tint(( (StyledAppCompatTextView) view).getBackground(), docStatusBackground);
      ((StyledAppCompatTextView) multiLayoutBinding.progressView).setText(formattedString);
      ((StyledAppCompatTextView) multiLayoutBinding.titleView).setText(dateAndNumberText);
      CurrencyUtils.setAmountText(( (StyledAppCompatTextView) multiLayoutBinding.caption), amountDouble, "-", currCode );
      // The capacity of 4 matches the most rows this first batch can hold: the optional bank note,
      // the payer account, the optional receiver name and the bank name.
      ArrayList rows = new ArrayList(4);
      String noteFromBank = sbpPayment.getStringValue( "NoteFromBank");
      LinearLayout contentLayout = (LinearLayout) multiLayoutBinding.contentView;
      if (!TextUtils.isEmpty(noteFromBank))
      {
         FragmentStringUtils.addPairToList(context, R.string.paymentGround, noteFromBank, rows);
      }
      String fromAccountLabel = ResourceStrings.getString(context, R.string.fromAccount);
      String payerAccount = sbpPayment.getStringValue( "PayerAccount");
      // The raw PayerAccount value is shown unless bank data finds that account for this customer
      // record with a non-empty description, which then replaces it.
      Account accountInCustomer = bankData.findAccountInCustomer(payerAccount, sbpPayment.customerBankRecordId);
      if (accountInCustomer != null && !TextUtils.isEmpty(accountInCustomer.description))
      {
         payerAccount = accountInCustomer.description;
      }
      rows.add(Pair.create(fromAccountLabel, payerAccount));
      String receiverName = sbpPayment.getStringValue( "ReceiverName");
      String stringValue8 = sbpPayment.getStringValue( "ReceiverMiddleName");
      String receiverSurname = sbpPayment.getStringValue( "ReceiverSurname");
      // The name row appears when any of the three parts is non-empty. Its label joins the three
      // part labels with single spaces.
      if ( !TextUtils.isEmpty(receiverName) || !TextUtils.isEmpty(stringValue8) || !TextUtils.isEmpty(receiverSurname))
      {
         String strFormat = String.format( "%s %s %s", ResourceStrings.getString(context, R.string.firstName), ResourceStrings.getString(context, R.string.patronymic), ResourceStrings.getString(context, R.string.surname));
         // An empty middle name is left out rather than leaving a double space. Name A and surname
         // C give "A C", while middle name B gives "A B C".
         if (TextUtils.isEmpty(stringValue8))
         {
            stringValue8 = String.format( "%s %s", receiverName, receiverSurname);
         }
         else
         {
            stringValue8 = String.format( "%s %s %s", receiverName, stringValue8, receiverSurname);
         }
         rows.add(Pair.create(strFormat, stringValue8));
      }
      rows.add(Pair.create(ResourceStrings.getString(context, R.string.bankName2), sbpPayment.getStringValue( "ReceiverSbpBankName")));
      // The first batch goes into contentView. The BIC is then appended as its own text view so it
      // sits directly under the bank name row.
      addLabelValueRows(contentLayout, rows);
      String bic = sbpPayment.getStringValue( "ReceiverSbpBankBIC");
      StyledAppCompatTextView bicView = new StyledAppCompatTextView(context);
      // The BIC uses the secondary text colour key, with its colour resource as the fallback.
      bicView.setTextColors( R.string.key_secondaryTextColor, R.color.secondary_text_color, 0, 0);
      bicView.setText(bic);
      contentLayout.addView(bicView);
      // The list is reused for the second batch. Clearing it keeps the first batch's pairs from
      // being added a second time.
      rows.clear();
      String ground = sbpPayment.getStringValue( "Ground");
      if (!TextUtils.isEmpty(ground))
      {
         FragmentStringUtils.addPairToList(context, R.string.paymentGround, ground, rows);
      }
      String incomeCode = sbpPayment.getStringValue( "IncomeCode");
      if (!TextUtils.isEmpty(incomeCode))
      {
         FragmentStringUtils.addPairToList(context, R.string.incomeTypeCodeLabel, incomeCode, rows);
      }
      // Ground and income code rows follow the BIC. If both are empty, the list is empty and
      // addLabelValueRows adds nothing.
      addLabelValueRows(contentLayout, rows);
      // context2, like context3 further down, comes from the same container layout as context, so
      // all three are one Context.
      Context context2 = multiLayoutBinding.getContainerLayout().getContext();
      String receiverInn = sbpPayment.getStringValue( "ReceiverINN");
      String merchantName = sbpPayment.getStringValue( "MerchantName");
      // MerchantName is preferred. MerchantRegName is read only when MerchantName is empty.
      if (TextUtils.isEmpty(merchantName))
      {
         merchantName = sbpPayment.getStringValue( "MerchantRegName");
      }
      String merchant = merchantName;
      LinearLayout footerLayout = (LinearLayout) multiLayoutBinding.footer;
      // The footer shows a receiver INN row and a merchant row, each only when its value is
      // non-empty. When both are empty, subtitleView and the footer container are hidden instead.
      if ( !TextUtils.isEmpty(receiverInn) || !TextUtils.isEmpty(merchant))
      {
         ArrayList receiverRows = new ArrayList(2);
         if (!TextUtils.isEmpty(receiverInn))
         {
            FragmentStringUtils.addPairToList(context2, R.string.receiverInn, receiverInn, receiverRows);
         }
         if (!TextUtils.isEmpty(merchant))
         {
            FragmentStringUtils.addPairToList(context2, R.string.market, merchant, receiverRows);
         }
         addLabelValueRows(footerLayout, receiverRows);
      }
      else
      {
         ((StyledAppCompatTextView) multiLayoutBinding.subtitleView).setVisibility(View.GONE);
         footerLayout.setVisibility(View.GONE);
      }
      // Operation details are shown only for SBP refunds that come with their operation
      if ( "SystemFastPayBack".equals(sbpPayment.getDocumentType()) && ( obj instanceof SbpOperation))
      {
         Context context3 = multiLayoutBinding.getContainerLayout().getContext();
         SbpOperation operation = (SbpOperation) obj;
         // A capacity of 11 covers the ten rows added every time plus the optional payment ground
         // row.
         ArrayList operationRows = new ArrayList( 11);
         operationRows.add(Pair.create(ResourceStrings.getString(context3, R.string.labelOperationDate), DateUtils.formatMoscowDateOrDash(operation.createdDate)));
         // createdDate is unboxed here only when present; a null value shows a dash. The date row
         // above, by contrast, goes through formatDateOrDash.
         operationRows.add(Pair.create(ResourceStrings.getString(context3, R.string.operationTime), operation.createdDate != null ? DateUtils.formatMoscow(operation.createdDate.longValue(), "HH:mm:ss") : "-"));
         // The operation type row always shows the same fixed string; it is not read from the
         // operation.
         operationRows.add(Pair.create(ResourceStrings.getString(context3, R.string.operationType), ResourceStrings.getString(context3, R.string.sbpCredit)));
         String amountLabel = ResourceStrings.getString(context3, R.string.operationAmount);
         String currency = operation.currency;
         // A non-empty currency symbol replaces the raw code; otherwise the raw code stays. If the
         // code is null and no symbol is found, currency stays null and the amount is shown with
         // no suffix.
         String strNormalizeCurrency = CurrencyUtils.getCurrencySymbol(currency);
         if (!TextUtils.isEmpty(strNormalizeCurrency))
         {
            currency = strNormalizeCurrency;
         }
         String strFormatAmount = AmountFormat.formatAmount(operation.amount, null, -1, -1);
         // The amount and currency are joined with one space, so formatted amount X and symbol S
         // give "X S".
         if (currency != null)
         {
            strFormatAmount = String.format( "%s %s", strFormatAmount, currency);
         }
         operationRows.add(Pair.create(amountLabel, strFormatAmount));
         String paymentGround = operation.paymentGround;
         if (!TextUtils.isEmpty(paymentGround))
         {
            FragmentStringUtils.addPairToList(context3, R.string.paymentGround, paymentGround, operationRows);
         }
         // The remaining rows pair each label with an operation field in a fixed order. They are
         // added even when the value is empty or null.
         String normalizePhone = DocumentUtils2.normalizePhone(operation.ndsPercent);
         operationRows.add(Pair.create(ResourceStrings.getString(context3, R.string.payerPhoneNumber), normalizePhone));
         operationRows.add(Pair.create(ResourceStrings.getString(context3, R.string.payerFullName), operation.merchantAddress));
         operationRows.add(Pair.create(ResourceStrings.getString(context3, R.string.payerBank), operation.qrType));
         operationRows.add(Pair.create(ResourceStrings.getString(context3, R.string.operationId), operation.merchantName));
         operationRows.add(Pair.create(ResourceStrings.getString(context3, R.string.qrId), operation.responseDescription));
         operationRows.add(Pair.create(ResourceStrings.getString(context3, R.string.qrName), operation.qrCid));
         // Operation rows go into badgeView, a container separate from the content and footer.
         LinearLayout operationDataContainer = (LinearLayout) multiLayoutBinding.badgeView;
         addLabelValueRows(operationDataContainer, operationRows);
         return;
      }
      else
      {
         // Without a refund operation, actionView and the badgeView container are both hidden.
         // Nothing in bind makes them visible again.
         LinearLayout operationDataContainer = (LinearLayout) multiLayoutBinding.badgeView;
         ((StyledAppCompatTextView) multiLayoutBinding.actionView).setVisibility(View.GONE);
         operationDataContainer.setVisibility(View.GONE);
         return;
      }
   }
}
