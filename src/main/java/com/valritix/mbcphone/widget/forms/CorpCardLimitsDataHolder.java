/*
 * Holds the editable list of limits for one corporate card, checks it against the limits stored in
 * the local "CCLimit" dictionary, and packs it into a ChangeLimitCorpCardPetition. The list object
 * is created once and only refilled, so references obtained from getData stay current.
 */
package com.valritix.mbcphone.widget.forms;

import app.document.actions.AccountUtils;
import app.document.actions.DateUtils;
import app.model.DictionaryRegistry;
import app.model.NamedList;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDictionaryData;
import com.valritix.mbcphone.structures.ChangeLimitCorpCardPetition;
import com.valritix.mbcphone.structures.CorpCard;
import com.valritix.mbcphone.structures.CorpCardLimit;

import java.util.ArrayList;
import java.util.List;

public class CorpCardLimitsDataHolder {
    private CorpCard card;
    private List<CorpCardLimit> data = new ArrayList<>();

    public ChangeLimitCorpCardPetition createDocument() {
        ChangeLimitCorpCardPetition petition = new ChangeLimitCorpCardPetition();
        // Limits is given an empty list first, so that the addAll below has a list to append to.
        petition.setFieldValue(new ArrayList<>(), "Limits");
        petition.setFieldValue(0, "Status");
        petition.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
        petition.setFieldValue(DateUtils.getTodayMillis(), "DocumentDate");
        petition.setFieldValue(card.getStringValue("BankRecordID"), "CardID");
        // Card id and digital flag come from the card passed to the constructor, so the card must
        // not be null.
        petition.setFieldValue(card.getIntValue("IsDigital"), "DigitalCard");

        ((List) petition.getMetaField("Limits").value).addAll(data);

        return petition;
    }

    public List<CorpCardLimit> loadDataFromDB() {
        DictionaryRegistry registry = MBSClient.instance.pushController.getDictionary("CCLimit");
        BaseDictionaryData data = DictionaryRegistry.createDictionaryData("CCLimit");

        NamedList queryResult = data.toQueryResult(registry, null);

        List<BaseDictionaryData> resultList = MBSClient.instance.encryptedDatabase.searchDictionary(registry, queryResult, null);
        // A null search result is turned into an empty list, so callers never get null.
        if (resultList == null) {
            return new ArrayList<>();
        }

        List<CorpCardLimit> result = new ArrayList<>();
        for (BaseDictionaryData tmp : resultList) {
            // Each dictionary row is cast to CorpCardLimit, which assumes the "CCLimit" dictionary
            // yields only that type.
            result.add((CorpCardLimit) tmp);
        }

        return result;
    }

    public CorpCardLimitsDataHolder(CorpCard card) {
        this.card = card;
    }

    /**
     * Any difference from the stored rows counts as a change, including a different order.
     */
    public boolean areDataChanged() {
        return !isSameContent(loadDataFromDB());
    }

    private boolean isSameContent(List<CorpCardLimit> corpCardLimits) {
        if (data == null || corpCardLimits == null) {
            return false;
        }

        if (data.size() != corpCardLimits.size()) {
            return false;
        }

        // List.equals compares element by element in order, so the same limits in another order
        // are not the same content.
        return data.equals(corpCardLimits);
    }

    public List<CorpCardLimit> getData() {
        return data;
    }

    public void setData(List<CorpCardLimit> data) {
        // The given items are copied into the held list rather than the list being replaced, so
        // later changes to the caller's list do not affect it.
        this.data.clear();
        this.data.addAll(data);
    }
}
