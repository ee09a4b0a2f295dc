package app.callbacks;

import androidx.appcompat.widget.SearchView;

import com.valritix.mbcphone.elbetor.keys.PCKeyProvider;

import app.migration.LoadState;
import app.migration.PcKeyRegisterPresenter;
import app.migration.RequestState;
import app.screens.SearchFragment;
import app.ui.action.CompatWrapper;
import rennetia.error.ActionResult;
import rennetia.error.PcError;
import rennetia.error.ResultListener2;

/**
 * Holds one object x; kind picks its role: 22 and 23 keep a single list-row view or button,
 * 24 runs the document search as the query changes, 25 reloads the key list once a key import
 * has finished, 26 and 27 get the outcome of handing a key with its password to the PC SDK
 * (onMessage with the error, onComplete on success).
 */
public class MultiCallback implements Runnable, SearchView.OnQueryTextListener, ResultListener2 {
    public final int kind;
    public final Object x;

    public MultiCallback(int kind, Object x) {
        this.kind = kind;
        this.x = x;
    }

    /** For subclasses that hold no object ({@code ThemedDialog}). */
    public MultiCallback(int kind) {
        this(kind, null);
    }

    @Override
    public void run() {
        ((CompatWrapper) x).onSuccess();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return onQueryTextChange(query);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        SearchFragment fragment = (SearchFragment) x;
        fragment.presenter.query = query;
        fragment.presenter.loadSearchResults();
        return true;
    }

    @Override
    public void onMessage(ActionResult error) {
        if (kind == 26) {
            PCKeyProvider provider = (PCKeyProvider) x;
            provider.state = LoadState.FAILED;
            if (provider.callback != null) {
                provider.callback.onError(error instanceof PcError ? ((PcError) error).getErrorText() : null);
            }
            return;
        }
        PcKeyRegisterPresenter presenter = (PcKeyRegisterPresenter) x;
        presenter.state = RequestState.FAILED;
        presenter.errors = error instanceof PcError ? ((PcError) error).getErrorText() : null;
        presenter.showError();
    }

    /**
     * The key provider has nothing more to do once the SDK has the password; the registration
     * goes on to its next step.
     */
    @Override
    public void onComplete() {
        if (kind == 27) {
            ((PcKeyRegisterPresenter) x).advanceStep();
        }
    }
}
