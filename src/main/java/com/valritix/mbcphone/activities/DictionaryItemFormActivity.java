package com.valritix.mbcphone.activities;

import android.os.Bundle;

import app.listeners.DictionaryItemHost;
import app.resources.ResourceIds;
import app.screens.DictItemEditFragment;

import com.valritix.mbcphone.widget.forms.DictionaryItemFormController;
import com.valritix.mbcphone.widget.forms.IFormController;

/**
 * Form of one item of a user dictionary (DictionaryName), opened with DictionaryItemData to edit
 * the item or without it to add one. Hosts a single DictItemEditFragment; the saved item comes
 * back as RESULT_OK. Back and Up ask before leaving.
 */
public class DictionaryItemFormActivity extends ItemEditFormActivity implements DictionaryItemHost {

    public DictionaryItemFormController formController;

    @Override
    public final IFormController getFormController() {
        return formController;
    }

    @Override
    protected final void setFormTitle(Bundle extras) {
        // Only the goods dictionary has titles of its own; other dictionaries keep the layout's.
        if ("GoodsService".equals(extras.getString("DictionaryName"))) {
            setTitleText(extras.containsKey("DictionaryItemData")
                    ? ResourceIds.dictionaryGoodsEditItemForm : ResourceIds.dictionaryGoodsAddItemForm);
        }
    }

    @Override
    protected final void createFormController(DictItemEditFragment fragment, Bundle savedInstanceState) {
        formController = new DictionaryItemFormController(fragment, savedInstanceState);
    }
}
