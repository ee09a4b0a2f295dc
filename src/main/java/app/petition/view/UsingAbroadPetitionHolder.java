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
   public final MultiLayoutBinding2 binding;

   /**
    * The lookups run in a fixed order. i names the ID that failed, for the exception at the end.
    */
   public UsingAbroadPetitionHolder( ViewGroup viewGroup )
   {
      View viewInflate =  LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.using_abroad_corp_card_petition_view_layout, viewGroup, false);
      int i = R.id.actions_container;
      LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById( viewInflate, R.id.actions_container);
      if (linearLayout != null) {
         i = R.id.cardAccount;
         StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.cardAccount);
         if (styledAppCompatTextView != null) {
            i = R.id.cardType;
            StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.cardType);
            if (styledAppCompatTextView2 != null) {
               i = R.id.country;
               StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.country);
               if (styledAppCompatTextView3 != null) {
                  i = R.id.countryLabel;
                  StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.countryLabel);
                  if (styledAppCompatTextView4 != null) {
                     i = R.id.date_and_number;
                     StyledAppCompatTextView styledAppCompatTextView5 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.date_and_number);
                     if (styledAppCompatTextView5 != null) {
                        i = R.id.divider;
                        StyledView styledView = (StyledView) ViewFinder.findChildViewById( viewInflate, R.id.divider);
                        if (styledView != null) {
                           i = R.id.embossedName;
                           StyledAppCompatTextView styledAppCompatTextView6 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.embossedName);
                           if (styledAppCompatTextView6 != null) {
                              i = R.id.mainActionBtn;
                              View viewFindViewById = ViewFinder.findChildViewById( viewInflate, R.id.mainActionBtn);
                              if (viewFindViewById != null) {
                                 // Code 22 is the same wrapper kind used in
                                 // UnblockCardPetitionHolder. getMainActionButton later reads its
                                 // target back as a StyledGradientButton.
                                 CompatWrapper compatWrapper = new CompatWrapper(22, (StyledGradientButton) viewFindViewById);
                                 i = R.id.period;
                                 StyledAppCompatTextView styledAppCompatTextView7 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.period);
                                 if (styledAppCompatTextView7 != null) {
                                    i = R.id.periodLabel;
                                    StyledAppCompatTextView styledAppCompatTextView8 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.periodLabel);
                                    if (styledAppCompatTextView8 != null) {
                                       i = R.id.status;
                                       StyledAppCompatTextView styledAppCompatTextView9 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.status);
                                       if (styledAppCompatTextView9 != null) {
                                          i = R.id.title;
                                          StyledAppCompatTextView styledAppCompatTextView10 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.title);
                                          if (styledAppCompatTextView10 != null) {
                                             i = R.id.using_abroad_details;
                                             LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildViewById( viewInflate, R.id.using_abroad_details);
                                             if (linearLayout2 != null) {
                                                i = R.id.using_abroad_details_header;
                                                StyledAppCompatTextView styledAppCompatTextView11 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.using_abroad_details_header);
                                                if (styledAppCompatTextView11 != null) {
                                                   i = R.id.usingType;
                                                   StyledAppCompatTextView styledAppCompatTextView12 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.usingType);
                                                   if (styledAppCompatTextView12 != null) {
                                                      // The argument order must match the
                                                      // MultiLayoutBinding2 constructor. bind reads fields
                                                      // such as panel, icon, detail and note from it.
                                                      this.binding =  new MultiLayoutBinding2( (ConstraintLayout) viewInflate, linearLayout, styledAppCompatTextView, styledAppCompatTextView2, styledAppCompatTextView3, styledAppCompatTextView4, styledAppCompatTextView5, styledAppCompatTextView6, compatWrapper, styledAppCompatTextView7, styledAppCompatTextView8, styledAppCompatTextView9, styledAppCompatTextView10, linearLayout2, styledAppCompatTextView11, styledAppCompatTextView12);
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
      // This is reached only when one of the required views is missing from the inflated layout.
      throw new NullPointerException("Missing required view with ID: ".concat( viewInflate.getResources().getResourceName(i)));
   }

   @Override
   public LinearLayout getActionsContainer()
   {
      return (LinearLayout) this.binding.container;
   }

   @Override
   public Button getMainActionButton()
   {
      // bottom must be the CompatWrapper built in the constructor, or this cast fails.
      StyledGradientButton styledGradientButton = (StyledGradientButton) ( (CompatWrapper) this.binding.bottom ).target;
      return styledGradientButton;
   }

   /**
    * Fills the petition view. The document type is fixed as "CorpCardAbroadOperReq" for both the
    * title and the status label.
    */
   public void bind( UsingAbroadCorpCardPetition usingAbroadCorpCardPetition )
   {
      MultiLayoutBinding2 multiLayoutBinding2 = this.binding;
      Context context = ( (ConstraintLayout) multiLayoutBinding2.footer).getContext();
      String fullDocumentTitle = DocumentUtils2.getDocumentFullTitle(context, "CorpCardAbroadOperReq");
      String statusLabel = StatusHelper.getStatusLabel(usingAbroadCorpCardPetition.status, "CorpCardAbroadOperReq");
      int docStatusBackground = StatusHelper.getDocStatusBackground(context, usingAbroadCorpCardPetition.status);
      int docDefaultTextColor = StatusHelper.getDocDefaultTextColor(context);
      String stringValue = usingAbroadCorpCardPetition.getStringValue( "DocumentNumber");
      String strFormatDateOrDash = DateUtils.formatDateOrDash(usingAbroadCorpCardPetition.documentDate);
      String formattedString = ResourceStrings.getFormattedString(context, R.string.documentDateNumberTmpl, stringValue, strFormatDateOrDash);
      String stringValue2 = usingAbroadCorpCardPetition.getStringValue( "Account");
      String strFormatCardLabel = CorpCardViewHolder.formatCardLabel(usingAbroadCorpCardPetition.getStringValue( "CardTypeName"), usingAbroadCorpCardPetition.getStringValue( "CardNumber"));
      String stringValue3 = usingAbroadCorpCardPetition.getStringValue( "CardEmbossedName");
      String stringValue4 = usingAbroadCorpCardPetition.getStringValue( "UsingAbroadType");
      // Only the exact string "1" counts as selective. Null or any other value hides the country
      // and period rows.
      boolean zEquals = "1".equals(usingAbroadCorpCardPetition.getStringValue( "UsingSelectively"));
      String string = null;
      String formattedString2 = null;
      // Country and period apply only to selective use abroad
      if (zEquals) {
         String stringValue5 = usingAbroadCorpCardPetition.getStringValue( "CountryCode");
         String countryName = usingAbroadCorpCardPetition.getStringValue( "CountryName");
         // For example, code "276" with a name gives "276 <name>". An empty code gives an empty
         // string, even when a name is present.
         string = !TextUtils.isEmpty(stringValue5) ? String.format( "%s %s", stringValue5, countryName) : "";

         String strFormatDateOrDash2 = DateUtils.formatDateOrDash(usingAbroadCorpCardPetition.getLongValue( "FromDate"));
         String strFormatDateOrDash3 = DateUtils.formatDateOrDash(usingAbroadCorpCardPetition.getLongValue( "ToDate"));
         // Each bound goes through formatDateOrDash, so a missing FromDate or ToDate is shown as a
         // dash instead of failing.
         formattedString2 = ResourceStrings.getFormattedString(context, R.string.fromDateToDateTmpl, strFormatDateOrDash2, strFormatDateOrDash3);
      }
      ( (StyledAppCompatTextView) multiLayoutBinding2.panel).setText(fullDocumentTitle);
      Object view = multiLayoutBinding2.button;
      ( (StyledAppCompatTextView) view).setText(statusLabel);
      DrawableTint.tint(( (StyledAppCompatTextView) view).getBackground(), docStatusBackground);
      ( (StyledAppCompatTextView) view).setTextColor(docDefaultTextColor);
      ( (StyledAppCompatTextView) multiLayoutBinding2.caption).setText(formattedString);
      multiLayoutBinding2.title.setText(stringValue2);
      multiLayoutBinding2.amount.setText(strFormatCardLabel);
      ( (StyledAppCompatTextView) multiLayoutBinding2.header).setText(stringValue3);
      ( (StyledAppCompatTextView) multiLayoutBinding2.label).setText(stringValue4);
      Object periodView = multiLayoutBinding2.detail;
      Object countryView = multiLayoutBinding2.icon;
      // For non-selective use, the country and period values and their labels are all hidden.
      // string and formattedString2 stay null and are never set.
      if (zEquals)
      {
         ( (StyledAppCompatTextView) countryView).setText(string);
         ( (StyledAppCompatTextView) periodView).setText(formattedString2);
      }
      else
      {
         ( (StyledAppCompatTextView) multiLayoutBinding2.valueView).setVisibility(View.GONE);
         ( (StyledAppCompatTextView) countryView).setVisibility(View.GONE);
         ( (StyledAppCompatTextView) multiLayoutBinding2.note).setVisibility(View.GONE);
         ( (StyledAppCompatTextView) periodView).setVisibility(View.GONE);
      }
   }
}
