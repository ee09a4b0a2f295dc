package com.valritix.mbcphone.activities;

import android.os.Bundle;

import app.resources.ResourceIds;
import app.screens.DictItemEditFragment;

import com.valritix.mbcphone.widget.forms.AddressEditFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Form of a postal address, opened for a result with the address to edit in DATA (and the
 * DictionaryName and FieldName of the field that asked for it). The edited address comes back in
 * DATA with RESULT_OK, together with those extras. The address form has the same shape as a
 * dictionary item form; the AddressEditFormController draws it.
 */
public class AddressFormActivity extends ItemEditFormActivity {

    public AddressEditFormController formController;

    @Override
    public final IFormController getFormController() {
        return formController;
    }

    @Override
    protected final void setFormTitle(Bundle extras) {
        setTitleText(ResourceIds.address);
    }

    @Override
    protected final void createFormController(DictItemEditFragment fragment, Bundle savedInstanceState) {
        // The controller reads the address from the fragment's arguments.
        formController = new AddressEditFormController(fragment, savedInstanceState);
    }
}
