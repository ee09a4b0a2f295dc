/*
 * Fetches credit offers: run builds an offers/credits/headers request, appendOfferParams adds a p
 * element of filters taken from the args bundle, and sendAndParse sends it and fills a
 * CreditOfferHandler. A successful parse dispatches the offer list with code 1020 and stores a
 * HasMoreData flag back into args; a failed one dispatches a null result with code 1035. Whatever
 * happens, the task key is removed from client.taskRunner.requests before run ends.
 */
package app.request;

import android.os.BaseBundle;
import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.model.BankData;
import app.tasks.ResultDispatchTask;
import app.tasks.BaseRequestTask;
import app.xml.CreditOfferHandler;

public final class CreditOfferTask extends XmlRequestTask {
    public CreditOfferTask(MBSClient mBSClient, String str, BankData bankData, Bundle bundle) {
        super(mBSClient, str, bankData, bundle);
    }

    /**
     * Every bundle lookup has an empty-string default, so each filter attribute is always written,
     * empty when its key is missing; the customer record id goes on the outer p element and the
     * rest on its f child.
     */
    public final void appendOfferParams(Document document) {
        Element createElement = document.createElement("p");
        BaseBundle baseBundle = this.args;
        createElement.setAttribute("g", baseBundle.getString("CustomerBankRecordId", ""));
        String currencyCode = baseBundle.getString("CURRENCY_CODE", "");
        String minAmount = baseBundle.getString("MinAmount", "");
        int term = baseBundle.getInt("TIME_TERM", -1);
        String timeUnit = baseBundle.getString("TIME_UNIT", "");
        String creditGoal = baseBundle.getString("CREDIT_GOAL", "");
        String legalForm = baseBundle.getString("LEGAL_FORM", "");
        String proceed = baseBundle.getString("PROCEED", "");
        String provisionType = baseBundle.getString("PROVISION_TYPE", "");
        String individualRate = baseBundle.getString("INDIVIDUAL_RATE", "");
        // TIME_TERM defaults to -1, which becomes an empty term; for example TIME_TERM 6 with
        // TIME_UNIT "2" writes valMounts="6" and leaves valDays and valYears empty, while an
        // unknown unit leaves all three empty.
        String valueOf = term > -1 ? String.valueOf(term) : "";
        String[] stringArray = baseBundle.getStringArray("TAGS");
        Element filterElement = document.createElement("f");
        filterElement.setAttribute("iso", currencyCode);
        filterElement.setAttribute("amount", minAmount);
        filterElement.setAttribute("indRate", individualRate);
        // the term goes into the attribute matching its unit: 1 days, 2 months, 3 years
        filterElement.setAttribute("valDays", "1".equals(timeUnit) ? valueOf : "");
        filterElement.setAttribute("valMounts", "2".equals(timeUnit) ? valueOf : "");
        filterElement.setAttribute("valYears", "3".equals(timeUnit) ? valueOf : "");
        filterElement.setAttribute("g", creditGoal);
        filterElement.setAttribute("o", legalForm);
        filterElement.setAttribute("p", proceed);
        filterElement.setAttribute("s", provisionType);
        createElement.appendChild(filterElement);
        // The tags block is only added when TAGS is present; an empty array still yields an empty
        // tags element.
        if (stringArray != null) {
            Element tagsElement = document.createElement("tags");
            for (String str : stringArray) {
                Element tagElement = document.createElement("t");
                tagElement.setAttribute("id", str);
                tagsElement.appendChild(tagElement);
            }
            createElement.appendChild(tagsElement);
        }
        document.getDocumentElement().appendChild(createElement);
    }

    @Override
    public final void run() {
        MBSClient client = this.client;
        try {
            Document buildDocument = buildDocument("offers", "credits", "headers");
            appendOfferParams(buildDocument);
            CreditOfferHandler creditOfferHandler = new CreditOfferHandler();
            boolean sendAndParse = sendAndParse(buildDocument, creditOfferHandler);
            ArrayList offers;
            if (sendAndParse) {
                offers = creditOfferHandler.offers;
                // HasMoreData is true only when the handler's visibleFlag is false and at least
                // one offer came back; for example three offers with the flag clear give true.
                boolean noMoreData = creditOfferHandler.visibleFlag || offers == null || offers.isEmpty();
                this.args.putBoolean("HasMoreData", !noMoreData);
            } else {
                offers = null;
            }
            BaseRequestTask taskResult = new ResultDispatchTask(this, sendAndParse ? 1020 : 1035, 4);
            taskResult.result = offers;
            taskResult.registered = true;
            client.sessionStore.dispatch(this.taskKey, taskResult);
        } catch (Exception unused) {
            // On an exception nothing is dispatched, so the task just drops out of the request
            // map.
            ConcurrentHashMap concurrentHashMap = client.taskRunner.requests;
            concurrentHashMap.remove(this.taskKey);
            return;
        } catch (Throwable th) {
            ConcurrentHashMap concurrentHashMap = client.taskRunner.requests;
            concurrentHashMap.remove(this.taskKey);
            throw th;
        }
        ConcurrentHashMap concurrentHashMap = client.taskRunner.requests;
        concurrentHashMap.remove(this.taskKey);
    }
}
