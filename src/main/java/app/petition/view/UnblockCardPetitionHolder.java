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
   public final PaymentDetailsBinding binding;

   public UnblockCardPetitionHolder( ViewGroup viewGroup )
   {
      // The layout is inflated without being attached to viewGroup. Unlike SbpPaymentHolder,
      // existing children are not removed.
      View viewInflate =  LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.unblock_corp_card_petition_view_layout, viewGroup, false);
      // i tracks the ID currently being looked up, so the exception below can name the first
      // missing view.
      int i = R.id.actions_container;
      LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById( viewInflate, R.id.actions_container);
      if (linearLayout != null) {
         i = R.id.cardAccount;
         StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.cardAccount);
         if (styledAppCompatTextView != null) {
            i = R.id.cardType;
            StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.cardType);
            if (styledAppCompatTextView2 != null) {
               i = R.id.date_and_number;
               StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.date_and_number);
               if (styledAppCompatTextView3 != null) {
                  i = R.id.divider;
                  StyledView styledView = (StyledView) ViewFinder.findChildViewById( viewInflate, R.id.divider);
                  if (styledView != null) {
                     i = R.id.embossedName;
                     StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.embossedName);
                     if (styledAppCompatTextView4 != null) {
                        i = R.id.mainActionBtn;
                        View viewFindViewById = ViewFinder.findChildViewById( viewInflate, R.id.mainActionBtn);
                        if (viewFindViewById != null) {
                           // The button is wrapped with code 22, and getMainActionButton unwraps
                           // the same target later. The view must be a StyledGradientButton, or
                           // the cast throws.
                           CompatWrapper compatWrapper = new CompatWrapper(22, (StyledGradientButton) viewFindViewById);
                           i = R.id.reasonDescription;
                           StyledAppCompatTextView styledAppCompatTextView5 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.reasonDescription);
                           if (styledAppCompatTextView5 != null) {
                              i = R.id.reasonDescriptionLabel;
                              StyledAppCompatTextView styledAppCompatTextView6 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.reasonDescriptionLabel);
                              if (styledAppCompatTextView6 != null) {
                                 i = R.id.status;
                                 StyledAppCompatTextView styledAppCompatTextView7 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.status);
                                 if (styledAppCompatTextView7 != null) {
                                    i = R.id.title;
                                    StyledAppCompatTextView styledAppCompatTextView8 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.title);
                                    if (styledAppCompatTextView8 != null) {
                                       i = R.id.unblock_details_header;
                                       StyledAppCompatTextView styledAppCompatTextView9 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.unblock_details_header);
                                       if (styledAppCompatTextView9 != null) {
                                          i = R.id.unblocking_details;
                                          LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildViewById( viewInflate, R.id.unblocking_details);
                                          if (linearLayout2 != null) {
                                             i = R.id.unblockingReason;
                                             StyledAppCompatTextView styledAppCompatTextView10 = (StyledAppCompatTextView) ViewFinder.findChildViewById( viewInflate, R.id.unblockingReason);
                                             if (styledAppCompatTextView10 != null) {
                                                // The argument order must match the
                                                // PaymentDetailsBinding constructor, because fields
                                                // such as topRow and extraView are read from it.
                                                this.binding =  new PaymentDetailsBinding( (ConstraintLayout) viewInflate, linearLayout, styledAppCompatTextView, styledAppCompatTextView2, styledAppCompatTextView3, styledAppCompatTextView4, compatWrapper, styledAppCompatTextView5, styledAppCompatTextView6, styledAppCompatTextView7, styledAppCompatTextView8, styledAppCompatTextView9, linearLayout2, styledAppCompatTextView10);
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
      // This is reached only when a required child view is absent. The message carries that view's
      // resource name.
      throw new NullPointerException("Missing required view with ID: ".concat( viewInflate.getResources().getResourceName(i)));
   }

   @Override
   public LinearLayout getActionsContainer()
   {
      return this.binding.topRow;
   }

   @Override
   public Button getMainActionButton()
   {
      // Depends on extraView being the CompatWrapper built in the constructor.
      StyledGradientButton styledGradientButton = (StyledGradientButton) ( (CompatWrapper) this.binding.extraView ).target;
      return styledGradientButton;
   }
}
