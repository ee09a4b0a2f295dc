/*
 * Turns the outcome of an asynchronous key-registration step into presenter updates, with the id
 * chosen at construction picking the variant. On failure it stores the described result in
 * presenter.errors and calls showError. Id 1 leaves presenter.state unchanged, while every other
 * id first sets it to FAILED. On completion every id calls advanceStep, and id 1 hides the soft
 * keyboard before it. onRegisterFailed always marks the request FAILED with a combined message.
 */
package app.migration;

import rennetia.error.ActionResult;
import rennetia.error.RenneTiaError;
import rennetia.error.ResultEmitter;
import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;

public final class KeyRegisterCallback implements ResultEmitter {
    public final int id;
    public final PcKeyRegisterPresenter presenter;

    public KeyRegisterCallback(PcKeyRegisterPresenter presenter, int id) {
        this.id = id;
        this.presenter = presenter;
    }

    @Override // rennetia.error.ResultEmitter
    public final void onMessage(ActionResult actionResult) {
        int i = this.id;
        PcKeyRegisterPresenter pcKeyRegisterPresenter = this.presenter;
        switch (i) {
            case 1:
                // Id 1 is the instance the click listener passes when it checks the activation
                // code at step 5.
                pcKeyRegisterPresenter.errors = actionResult.describe();
                pcKeyRegisterPresenter.showError();
                return;
            default:
                pcKeyRegisterPresenter.errors = actionResult.describe();
                pcKeyRegisterPresenter.state = RequestState.FAILED;
                pcKeyRegisterPresenter.showError();
                return;
        }
    }

    @Override // rennetia.error.ResultEmitter
    public final void onComplete() {
        int i = this.id;
        PcKeyRegisterPresenter pcKeyRegisterPresenter = this.presenter;
        switch (i) {
            case 0:
                pcKeyRegisterPresenter.advanceStep();
                return;
            case 1:
                // Hides the keyboard left open from typing the activation code, using the step
                // container's window token.
                pcKeyRegisterPresenter.inputMethodManager.hideSoftInputFromWindow(pcKeyRegisterPresenter.stepContainer.getWindowToken(), 0);
                pcKeyRegisterPresenter.advanceStep();
                return;
            default:
                pcKeyRegisterPresenter.advanceStep();
                return;
        }
    }

    public final void onRegisterFailed(RenneTiaError renneTiaError) {
        PcKeyRegisterPresenter pcKeyRegisterPresenter = this.presenter;
        // The message has the localized registration-failure text on its first line and
        // SessionService's text for the error on the second.
        pcKeyRegisterPresenter.errors = ResourceStrings.getString(pcKeyRegisterPresenter.activity, ResourceIds.pckeyRegisterKeyFailed).concat("\n").concat(app.bank.SessionService.errorText(renneTiaError));
        pcKeyRegisterPresenter.state = RequestState.FAILED;
        pcKeyRegisterPresenter.showError();
    }
}
