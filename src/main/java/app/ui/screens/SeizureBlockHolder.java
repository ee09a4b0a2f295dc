/*
 * Holds the views of a seizures and restrictions block and opens the seizures screen when clicked.
 * The constructor looks up the labels, amounts and close icon inside container. onClick starts
 * ContainerActivity targeting MenuSection.SEIZURES for accountId.
 */
package app.ui.screens;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.auth.ui.MenuSection;
import app.resources.ViewIds;
import app.ui.list.ClickableViewHolder;

import com.valritix.mbcphone.activities.ContainerActivity;

public final class SeizureBlockHolder implements View.OnClickListener {
   public final View.OnClickListener listener;
   public final ViewGroup container;
   public final TextView restrictionLabel;
   public final TextView restrictionAmount;
   public final TextView seizureLabel;
   public final TextView seizureAmount;
   public final TextView seizureAmountNat;
   public final View closeIcon;
   /**
    * Stays -1 until set, and -1 is what is sent as AccountID if a click comes first.
    */
   public int accountId = -1;

   /**
    * Views are looked up once here; an id missing from container leaves that field null.
    */
   public SeizureBlockHolder(ClickableViewHolder itemClickCallback, ViewGroup container) {
      this.listener = itemClickCallback;
      this.container = container;
      this.restrictionLabel = (TextView)container.findViewById(ViewIds.label_restriction);
      this.restrictionAmount = (TextView)container.findViewById(ViewIds.restriction_amount);
      this.seizureLabel = (TextView)container.findViewById(ViewIds.label_seizure_filing);
      this.seizureAmount = (TextView)container.findViewById(ViewIds.seizure_filing_amount);
      this.seizureAmountNat = (TextView)container.findViewById(ViewIds.seizure_filing_amount_nat);
      this.closeIcon = container.findViewById(ViewIds.icon_close);
   }

   /**
    * The intent is built from, and started with, the clicked view's context.
    */
   @Override
   public final void onClick(View v) {
      Intent intent = new Intent(v.getContext(), ContainerActivity.class);
      intent.putExtra("AccountID", this.accountId);
      intent.putExtra("TARGET_FRAGMENT", MenuSection.SEIZURES);
      v.getContext().startActivity(intent);
   }
}
