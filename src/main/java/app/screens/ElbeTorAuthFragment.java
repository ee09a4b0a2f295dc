/*
 * Builds the ElbeTor authorisation screen and hands all drawing and state saving to a single
 * presenter chosen when the view is created.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.BankData;
import app.elbetor.StatefulDrawable;
import app.elbetor.LoginAuthPresenter;
import app.resources.LayoutIds;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.elbetor.PCOfflineAuthPresenter;

/**
 * ElbeTor authorisation screen; service.Q on the key alias and the online state chooses which
 * presenter runs.
 */
public class ElbeTorAuthFragment extends BaseFragment {

    public StatefulDrawable authPresenter;

    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutIds.fragment_elbetor_auth, container, false);

        String alias = requireArguments().getString("PC_KEY_ID");

        boolean isOnline = MBSClient.instance.appFacade.hasNewLicense();

        app.bank.SessionService service = MBSClient.instance.sessionService;
        BankData bankData = (BankData) ((MBSClient) service.x).pushController.bankData;

        // canConfirmOnline receives the PC_KEY_ID argument and whether the app facade reports a
        // new license. True selects the login presenter and false selects the offline presenter.
        this.authPresenter = service.canConfirmOnline(alias, isOnline) ? new LoginAuthPresenter(this, bankData, savedInstanceState) :
                new PCOfflineAuthPresenter(this, bankData, savedInstanceState);

        return this.rootView;
    }

    @Override
    public final void onResume () {
        super.onResume();

        // The chosen presenter redraws on every resume.
        this.authPresenter.draw();
    }

    @Override
    public final void onSaveInstanceState (Bundle outState) {
        // Only the presenter writes into the outgoing state bundle.
        this.authPresenter.saveState(outState);
    }
}
