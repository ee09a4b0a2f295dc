/*
 * Inflates the corporate card petition layout for use abroad, resolves its required child views
 * into a MultiLayoutBinding2, and fills them from a UsingAbroadCorpCardPetition in bind. The
 * constructor throws a NullPointerException naming the first view it cannot find, so any holder
 * that exists has a complete binding. bind sets the title, status chip, date-and-number line, card
 * fields and usage type. It fills country and period only when the petition is marked for
 * selective use, and otherwise hides those values and their labels. The getters expose the action
 * container and main button to AcquiringDetailsView callers.
 */
package app.petition.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.structures.UsingAbroadCorpCardPetition;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.history.viewholder.CorpCardViewHolder;
import app.ui.action.CompatWrapper;
import app.ui.binding.MultiLayoutBinding2;
import app.graphics.DrawableTint;
import details.AcquiringDetailsView;
import views.ViewFinder;

public final class UsingAbroadPetitionHolder implements AcquiringDetailsView
{
   /**
    * Set once when every lookup succeeds. bind and the getters cast its generic fields to the
    * concrete view types this layout provides.
    */
   public final MultiLayoutBinding2 binding;

   /**
    * The lookups run in a fixed order. missingId names the ID that failed, for the exception at the end.
    */
   public UsingAbroadPetitionHolder( ViewGroup viewGroup )
   {
      // Inflating with attachToRoot false takes context and layout params from viewGroup without
      // adding root to it. viewGroup's existing children are not cleared.
      View root =  LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.using_abroad_corp_card_petition_view_layout, viewGroup, false);
      int missingId = R.id.actions_container;
      LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById( root, R.id.actions_container);
      if (actionsContainer != null) {
         missingId = R.id.cardAccount;
         StyledAppCompatTextView cardAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.cardAccount);
         if (cardAccount != null) {
            missingId = R.id.cardType;
            StyledAppCompatTextView cardType = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.cardType);
            if (cardType != null) {
               missingId = R.id.country;
               StyledAppCompatTextView country = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.country);
               if (country != null) {
                  missingId = R.id.countryLabel;
                  StyledAppCompatTextView countryLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.countryLabel);
                  if (countryLabel != null) {
                     missingId = R.id.date_and_number;
                     StyledAppCompatTextView dateAndNumber = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.date_and_number);
                     if (dateAndNumber != null) {
                        missingId = R.id.divider;
                        StyledView divider = (StyledView) ViewFinder.findChildViewById( root, R.id.divider);
                        if (divider != null) {
                           missingId = R.id.embossedName;
                           StyledAppCompatTextView embossedName = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.embossedName);
                           if (embossedName != null) {
                              missingId = R.id.mainActionBtn;
                              View mainActionBtn = ViewFinder.findChildViewById( root, R.id.mainActionBtn);
                              if (mainActionBtn != null) {
                                 // The view is cast to StyledGradientButton before it is wrapped.
                                 // A view of another type under mainActionBtn throws
                                 // ClassCastException during construction.
                                 CompatWrapper compatWrapper = new CompatWrapper(22, (StyledGradientButton) mainActionBtn);
                                 missingId = R.id.period;
                                 StyledAppCompatTextView period = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.period);
                                 if (period != null) {
                                    missingId = R.id.periodLabel;
                                    StyledAppCompatTextView periodLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.periodLabel);
                                    if (periodLabel != null) {
                                       missingId = R.id.status;
                                       StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.status);
                                       if (status != null) {
                                          missingId = R.id.title;
                                          StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.title);
                                          if (title != null) {
                                             missingId = R.id.using_abroad_details;
                                             LinearLayout usingAbroadDetails = (LinearLayout) ViewFinder.findChildViewById( root, R.id.using_abroad_details);
                                             if (usingAbroadDetails != null) {
                                                missingId = R.id.using_abroad_details_header;
                                                StyledAppCompatTextView usingAbroadDetailsHeader = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.using_abroad_details_header);
                                                if (usingAbroadDetailsHeader != null) {
                                                   missingId = R.id.usingType;
                                                   StyledAppCompatTextView usingType = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.usingType);
                                                   if (usingType != null) {
                                                      // The argument order must match
                                                      // MultiLayoutBinding2's constructor, because bind
                                                      // and the getters depend on which field holds each
                                                      // view.
                                                      this.binding =  new MultiLayoutBinding2( (ConstraintLayout) root, actionsContainer, cardAccount, cardType, country, countryLabel, dateAndNumber, embossedName, compatWrapper, period, periodLabel, status, title, usingAbroadDetails, usingAbroadDetailsHeader, usingType);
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
               }
            }
         }
      }
      // Reached only after a lookup returned null. getResourceName turns missingId into its full
      // package:type/name form.
      throw new NullPointerException("Missing required view with ID: ".concat( root.getResources().getResourceName(missingId)));
   }

   /**
    * Returns the binding's container field cast to LinearLayout as the actions container.
    */
   @Override
   public LinearLayout getActionsContainer()
   {
      return (LinearLayout) this.binding.container;
   }

   /**
    * Casts the binding's bottom field to CompatWrapper and returns its target as the main button.
    * Both casts throw if the binding holds other types.
    */
   @Override
   public Button getMainActionButton()
   {
      StyledGradientButton styledGradientButton = (StyledGradientButton) ( (CompatWrapper) this.binding.bottom ).target;
      return styledGradientButton;
   }

   /**
    * The document type is fixed to CorpCardAbroadOperReq for both the full title and the status
    * label; it is not read from the petition. Views are only ever set to GONE here, never back to
    * visible, so what one call hides stays hidden for later calls on the same holder.
    */
   public void bind( UsingAbroadCorpCardPetition usingAbroadCorpCardPetition )
   {
      MultiLayoutBinding2 binding = this.binding;
      // The Context is taken from the binding's footer field, cast to ConstraintLayout.
      Context context = ( (ConstraintLayout) binding.footer).getContext();
      String fullDocumentTitle = DocumentUtils2.getDocumentFullTitle(context, "CorpCardAbroadOperReq");
      String statusLabel = StatusHelper.getStatusLabel(usingAbroadCorpCardPetition.status, "CorpCardAbroadOperReq");
      int docStatusBackground = StatusHelper.getDocStatusBackground(context, usingAbroadCorpCardPetition.status);
      int docDefaultTextColor = StatusHelper.getDocDefaultTextColor(context);
      String documentNumber = usingAbroadCorpCardPetition.getStringValue( "DocumentNumber");
      // The document date goes through formatDateOrDash, and the result fills the second argument
      // of the documentDateNumberTmpl template after the document number.
      String strFormatDateOrDash = DateUtils.formatDateOrDash(usingAbroadCorpCardPetition.documentDate);
      String formattedString = ResourceStrings.getFormattedString(context, R.string.documentDateNumberTmpl, documentNumber, strFormatDateOrDash);
      String account = usingAbroadCorpCardPetition.getStringValue( "Account");
      // The card label combines CardTypeName and CardNumber through
      // CorpCardViewHolder.formatCardLabel.
      String strFormatCardLabel = CorpCardViewHolder.formatCardLabel(usingAbroadCorpCardPetition.getStringValue( "CardTypeName"), usingAbroadCorpCardPetition.getStringValue( "CardNumber"));
      String embossedName = usingAbroadCorpCardPetition.getStringValue( "CardEmbossedName");
      String usingAbroadType = usingAbroadCorpCardPetition.getStringValue( "UsingAbroadType");
      // Selective only when UsingSelectively is exactly "1". A null, empty or any other value
      // counts as not selective, and calling equals on the literal avoids a null dereference.
      boolean selective = "1".equals(usingAbroadCorpCardPetition.getStringValue( "UsingSelectively"));
      String countryText = null;
      String periodText = null;
      // Country and period apply only to selective use abroad
      if (selective) {
         String countryCode = usingAbroadCorpCardPetition.getStringValue( "CountryCode");
         String countryName = usingAbroadCorpCardPetition.getStringValue( "CountryName");
         // The country text is the code and name joined by a space, so code X and name Y give "X
         // Y". An empty code gives an empty string even when a name is present.
         countryText = !TextUtils.isEmpty(countryCode) ? String.format( "%s %s", countryCode, countryName) : "";

         // FromDate and ToDate are each formatted on their own and passed as the two arguments of
         // the fromDateToDateTmpl template.
         String fromDate = DateUtils.formatDateOrDash(usingAbroadCorpCardPetition.getLongValue( "FromDate"));
         String toDate = DateUtils.formatDateOrDash(usingAbroadCorpCardPetition.getLongValue( "ToDate"));
         periodText = ResourceStrings.getFormattedString(context, R.string.fromDateToDateTmpl, fromDate, toDate);
      }
      ( (StyledAppCompatTextView) binding.panel).setText(fullDocumentTitle);
      // binding.button is the status chip. It gets the label text, a background tinted with the
      // status colour, and the default document text colour.
      Object view = binding.button;
      ( (StyledAppCompatTextView) view).setText(statusLabel);
      DrawableTint.tint(( (StyledAppCompatTextView) view).getBackground(), docStatusBackground);
      ( (StyledAppCompatTextView) view).setTextColor(docDefaultTextColor);
      ( (StyledAppCompatTextView) binding.caption).setText(formattedString);
      // The account goes into title and the card label into amount. Go by this mapping, not by the
      // field names, when changing what is shown where.
      binding.title.setText(account);
      binding.amount.setText(strFormatCardLabel);
      ( (StyledAppCompatTextView) binding.header).setText(embossedName);
      ( (StyledAppCompatTextView) binding.label).setText(usingAbroadType);
      Object periodView = binding.detail;
      // icon gets the country text and detail gets the period text. Because countryText and
      // periodText are computed under the same flag checked below, both are non-null whenever they
      // are set.
      Object countryView = binding.icon;
      // For non-selective use, the country and period values and their labels are all hidden.
      // countryText and periodText stay null and are never set.
      if (selective)
      {
         ( (StyledAppCompatTextView) countryView).setText(countryText);
         ( (StyledAppCompatTextView) periodView).setText(periodText);
      }
      else
      {
         ( (StyledAppCompatTextView) binding.valueView).setVisibility(View.GONE);
         ( (StyledAppCompatTextView) countryView).setVisibility(View.GONE);
         ( (StyledAppCompatTextView) binding.note).setVisibility(View.GONE);
         ( (StyledAppCompatTextView) periodView).setVisibility(View.GONE);
      }
   }
}
