/*
 * Forwards a switch's checked state to togglePushNotifications on its target. Mode 0 passes false
 * as the second argument, and any other mode passes true.
 */
package app.ui.screens;

import android.widget.CompoundButton;

import app.auth.AuthStepHandler;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final int mode;
   public final AuthStepHandler target;

   public SwitchCheckListener(AuthStepHandler target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      AuthStepHandler target = this.target;
      switch(this.mode) {
      case 0:
         target.togglePushNotifications(isChecked, false);
         return;
      default:
         target.togglePushNotifications(isChecked, true);
      }
   }
}
