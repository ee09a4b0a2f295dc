/*
 * Inflates the unblock-card petition layout and resolves its required child views, in a fixed
 * order, into a PaymentDetailsBinding. The constructor throws a NullPointerException naming the
 * first view it cannot find. The class has no bind method: it only exposes the action container
 * and the main button through the AcquiringDetailsView getters, and the caller fills the views
 * through the public binding.
 */
package app.petition.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledView;

import app.ui.action.CompatWrapper;
import app.ui.binding.PaymentDetailsBinding;
import details.AcquiringDetailsView;
import views.ViewFinder;

public final class UnblockCardPetitionHolder implements AcquiringDetailsView
{
   /**
    * Assigned only when every lookup succeeds. Otherwise the constructor throws and no holder is
    * created.
    */
   public final PaymentDetailsBinding binding;

   public UnblockCardPetitionHolder( ViewGroup viewGroup )
   {
      // Inflating with attachToRoot false uses viewGroup only for its context and layout params.
      // root is not added to viewGroup here, and viewGroup's existing children are left in place.
      View root =  LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.unblock_corp_card_petition_view_layout, viewGroup, false);
      // missingId tracks the ID currently being looked up, so the exception below can name the first
      // missing view.
      int missingId = R.id.actions_container;
      // Each lookup nests inside the previous null check, so the first null result skips every
      // later lookup and falls through to the throw.
      LinearLayout actionsContainer = (LinearLayout) ViewFinder.findChildViewById( root, R.id.actions_container);
      if (actionsContainer != null) {
         missingId = R.id.cardAccount;
         StyledAppCompatTextView cardAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.cardAccount);
         if (cardAccount != null) {
            missingId = R.id.cardType;
            StyledAppCompatTextView cardType = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.cardType);
            if (cardType != null) {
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
                           // The view is cast to StyledGradientButton before it is wrapped. Any
                           // other view type under mainActionBtn throws ClassCastException here,
                           // during construction, rather than later in the getter.
                           CompatWrapper mainActionWrapper = new CompatWrapper(22, (StyledGradientButton) mainActionBtn);
                           missingId = R.id.reasonDescription;
                           StyledAppCompatTextView reasonDescription = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.reasonDescription);
                           if (reasonDescription != null) {
                              missingId = R.id.reasonDescriptionLabel;
                              StyledAppCompatTextView reasonDescriptionLabel = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.reasonDescriptionLabel);
                              if (reasonDescriptionLabel != null) {
                                 missingId = R.id.status;
                                 StyledAppCompatTextView status = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.status);
                                 if (status != null) {
                                    missingId = R.id.title;
                                    StyledAppCompatTextView title = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.title);
                                    if (title != null) {
                                       missingId = R.id.unblock_details_header;
                                       StyledAppCompatTextView unblockDetailsHeader = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.unblock_details_header);
                                       if (unblockDetailsHeader != null) {
                                          missingId = R.id.unblocking_details;
                                          LinearLayout unblockingDetails = (LinearLayout) ViewFinder.findChildViewById( root, R.id.unblocking_details);
                                          if (unblockingDetails != null) {
                                             missingId = R.id.unblockingReason;
                                             StyledAppCompatTextView unblockingReason = (StyledAppCompatTextView) ViewFinder.findChildViewById( root, R.id.unblockingReason);
                                             if (unblockingReason != null) {
                                                // The argument order must match
                                                // PaymentDetailsBinding's constructor, because the
                                                // getters read topRow and extraView from the
                                                // binding.
                                                this.binding =  new PaymentDetailsBinding( (ConstraintLayout) root, actionsContainer, cardAccount, cardType, dateAndNumber, embossedName, mainActionWrapper, reasonDescription, reasonDescriptionLabel, status, title, unblockDetailsHeader, unblockingDetails, unblockingReason);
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
      // getResourceName expands missingId into its full package:type/name form for the message.
      throw new NullPointerException("Missing required view with ID: ".concat( root.getResources().getResourceName(missingId)));
   }

   /**
    * topRow is returned without a cast, so the binding already declares it as a LinearLayout.
    */
   @Override
   public LinearLayout getActionsContainer()
   {
      return this.binding.topRow;
   }

   /**
    * Casts extraView to CompatWrapper and returns its target as the button. Both casts throw if
    * the binding holds other types.
    */
   @Override
   public Button getMainActionButton()
   {
      StyledGradientButton styledGradientButton = (StyledGradientButton) ( (CompatWrapper) this.binding.extraView ).target;
      return styledGradientButton;
   }
}
