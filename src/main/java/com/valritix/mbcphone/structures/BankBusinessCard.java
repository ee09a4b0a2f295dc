/*
 * Bank profile record built from stored column values and flattened back into ContentValues: short
 * name, contacts, bank system code, BIC, links and extra HTTP headers. The constructor parses the
 * headers from newline-separated key=value text into a Properties object. toBankCardContentValues
 * turns them back into the same text form, so the headers round-trip through storage.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;

import java.util.Properties;

public class BankBusinessCard extends BaseStructure  {

    public String nameShort;
    public String url;
    public String hotLinePhone;
    public String hotLineMail;
    public int bankSystem;
    public String bankBic;
    public String uniqueSystemId;
    public final Properties getHttpHeaders() {
        return this.httpHeaders;
    }
    /**
     * Filled by the full constructor; the no-argument constructor leaves it null.
     */
    public Properties httpHeaders;
    public String bankNewsUrl;
    public String lastModified;
    public int serverTimeZone;



    /**
     * URL and UniqueSystemID are left out when blank, while every other column is always put. The
     * headers are written as text rather than as an object.
     */
    public final ContentValues toBankCardContentValues() {
        toContentValues();
        contentValues.put("NameShort", nameShort);
        if (url.trim().length() > 0) contentValues.put("URL", url);
        contentValues.put("HotLinePhone", hotLinePhone);
        contentValues.put("HotLineMail", hotLineMail);
        contentValues.put("BankSystem", bankSystem);
        contentValues.put("BankBIC", bankBic);
        if (uniqueSystemId.trim().length() > 0) contentValues.put("UniqueSystemID", uniqueSystemId);

        Properties p = httpHeaders;

        // Rebuilds the header text as one key=value line per entry, each ending in a newline, and
        // skips entries whose key or value is not a String. For example, headers A=1 and B=2 give
        // "A=1\nB=2\n" in whatever order the Properties iteration yields.
        String contents = "";
        for (Object key : p.keySet())
        {
            Object value = p.get(key);
            if (value instanceof String && key instanceof String)
                contents = contents + ((String) key) + "=" + ((String) value) + "\n";
        }
        contentValues.put("HTTP_Headers", contents);

        contentValues.put("URLBankNews",  bankNewsUrl);
        contentValues.put("LastModified", lastModified);
        contentValues.put("ServerTimeZone", serverTimeZone);
        return contentValues;
    }



    /**
     * Zero marks a card with no bank system set.
     */
    public final boolean hasNoBankSystem() {
        return bankSystem == 0;
    }

    public BankBusinessCard(int bankCardId, String nameShort, String url, String hotLinePhone, String hotLineMail,
                            int bankSystem, String bankBic, String uniqueSystemId, long dateTimeCreate, long dateTimeLastUpdate,
                            String version, String strHttpHeaders, String bankNewsUrl, String lastModified, int serverTimeZone)
    {
        super(version, dateTimeCreate, dateTimeLastUpdate, bankCardId);
        this.nameShort = nameShort;
        // A null URL is stored as an empty string, which toBankCardContentValues then treats as
        // blank and omits.
        this.url = url != null ? url : "";
        this.hotLinePhone = hotLinePhone;
        this.hotLineMail = hotLineMail;
        this.bankSystem = bankSystem;
        this.bankBic = bankBic;
        this.uniqueSystemId = uniqueSystemId;
        this.httpHeaders = new Properties();
        this.bankNewsUrl = bankNewsUrl;

        // strHttpHeaders must not be null. Lines without '=' are dropped, and split with limit 2
        // keeps any later '=' in the value, so "X-Token=a=b" gives key X-Token and value a=b. A
        // repeated key keeps its last value.
        String[] headerPairs = strHttpHeaders.split("\n");
        for(String headerPair: headerPairs) {
            if(headerPair.contains("=")) {
                String[] keyValue = headerPair.split("=", 2);
                this.httpHeaders.setProperty(keyValue[0], keyValue[1]);
            }
        }

        this.lastModified = lastModified;
        this.serverTimeZone = serverTimeZone;
    }

    public BankBusinessCard() {
    }



}
