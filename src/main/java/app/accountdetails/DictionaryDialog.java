/*
 * Hosts a DictionaryPresenter in an expanded bottom sheet and acts as its FormContext, backing
 * getCache with a map created in onCreate. The selection listener is resolved lazily in onResume
 * and handed to the presenter. The presenter registers its listeners there and unregisters them in
 * onPause. Form lifecycle hooks are called from onResume, onPause, onDismiss and onDestroy. On
 * dismissal the listener receives the presenter host's arguments.
 */
package app.accountdetails;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.forms.ContractorEditFormController;
import com.valritix.mbcphone.widget.forms.IDocumentEditFormController;

import java.util.concurrent.ConcurrentHashMap;

import app.attachment.upload.DictionaryPresenter;
import app.hosts.ActivityHost;
import listeners.ControllerProvider;
import app.callbacks.DictionaryActivity2;
import listeners.DictionaryListener2;
import app.forms.FormContext;

/**
 * Bottom sheet that displays a dictionary list through a {@link DictionaryPresenter}.
 * The fields listener is taken from the hosting activity's form controller; without one the
 * dialog dismisses itself. An item edit returning with request code {@code 55} reloads the
 * list, and the search query is saved with the instance state.
 */
public class DictionaryDialog extends BottomSheetFragment implements FormContext {
    public DictionaryPresenter presenter;
    public ConcurrentHashMap cache;
    /**
     * Public so it can be assigned before onCreate copies it into the presenter; otherwise it
     * stays null until onResume finds one.
     */
    public DictionaryListener2 listener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cache = new ConcurrentHashMap();
        presenter = new DictionaryPresenter(this);
        presenter.selectionListener = listener;
        sheetState = SheetState.EXPANDED;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        onFormDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 55 is the request code GoodsItemDialog uses when starting DictionaryItemFormActivity. A
        // non-OK result with this code is consumed here and never reaches the superclass.
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK && presenter != null) {
                String name = getArguments().getString("DictionaryName");
                // Requires the arguments to carry DictionaryName. The service locator's entry for
                // that name is invalidated before the adapter's items are cleared.
                MBSClient.instance.serviceLocator.invalidateDictionary(name);
                presenter.adapter.clear();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onFormPause();
        // The listener gets the arguments of the presenter's host, so the host must be a Fragment
        // for this cast to succeed.
        if (presenter != null && presenter.selectionListener != null) {
            presenter.selectionListener.onDictionaryDismissed(((Fragment) presenter.host).getArguments());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        onFormPause();
        if (presenter != null) {
            // Pairs with registerListeners in onResume, so registration follows the resume and
            // pause cycle.
            presenter.unregisterListeners();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        onFormResume();
        // Hosts are checked in order and the first match wins: a DictionaryActivity2's form
        // controller, then a ControllerProvider whose controller is an
        // IDocumentEditFormController, then an ActivityHost with a ContractorEditFormController.
        // Once found, the listener is kept for later resumes.
        if (listener == null) {
            if (getActivity() instanceof DictionaryActivity2) {
                listener = (DictionaryListener2) ((DictionaryActivity2) getActivity()).getFormController().getFieldsListener();
            } else if (getActivity() instanceof ControllerProvider && ((ControllerProvider) getActivity()).getController() instanceof IDocumentEditFormController) {
                listener = (DictionaryListener2) ((IDocumentEditFormController) ((ControllerProvider) getActivity()).getController()).getFieldsListener();
            } else if (getActivity() instanceof ActivityHost && ((ActivityHost) getActivity()).getFormController() instanceof ContractorEditFormController) {
                listener = ((ContractorEditFormController) ((ActivityHost) getActivity()).getFormController()).getFieldsListener();
            }
        }
        if (listener != null) {
            presenter.selectionListener = listener;
            presenter.registerListeners();
        } else {
            // Without a listener the presenter is never registered, and the dialog dismisses
            // instead.
            dismiss();
        }
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return presenter != null ? presenter.createView(savedInstanceState) : null;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the search query is saved here; the presenter receives the whole savedInstanceState
        // in createView.
        outState.putString("Search", presenter.searchQuery);
    }

    @Override
    public final ConcurrentHashMap getCache() {
        return cache;
    }

    @Override
    public final FormContext getInstance() {
        return this;
    }
}
