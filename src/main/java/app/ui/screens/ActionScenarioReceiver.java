/*
 * Refreshes a market operations list when a broadcast reports a finished action. With action 0 it
 * reads the ACTION_SCENARIO parcelable and re-applies the presenter's current filter only if
 * DocumentActionHelper.canExecute accepts it; any other action re-applies the filter when IS_OK is
 * true.
 */
package app.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.document.actions.DocumentActionHelper;

import com.valritix.mbcphone.widget.action.model.ActionScenario;
import com.valritix.mbcphone.widget.presenter.MarketOperationsListPresenter;

public final class ActionScenarioReceiver extends BroadcastReceiver {
   public final int action;
   public final MarketOperationsListPresenter presenter;

   public ActionScenarioReceiver(MarketOperationsListPresenter presenter, int action) {
      super();
      this.action = action;
      this.presenter = presenter;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      MarketOperationsListPresenter presenter = this.presenter;
      switch(this.action) {
      case 0:
         ActionScenario scenario = (ActionScenario)intent.getExtras().getParcelable("ACTION_SCENARIO");
         if (DocumentActionHelper.canExecute(scenario)) {
            presenter.applyFilter(presenter.filter);
         }
         return;
      default:
         // The intent must carry extras; a missing IS_OK counts as false, so nothing is
         // re-applied.
         if (intent.getExtras().getBoolean("IS_OK")) {
            presenter.applyFilter(presenter.filter);
         }
      }
   }
}
