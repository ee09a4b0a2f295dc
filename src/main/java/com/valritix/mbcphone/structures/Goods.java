/*
 * A goods dictionary entry whose values all live in metadata fields loaded under "Goods". Static
 * helpers convert between Nds codes and percentage rates. getPriceDescription builds display text
 * from the price and the Nds rate, and toContentValues2 and buildFieldMap turn the fields into a
 * database row and a display map.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;

import com.valritix.mbcphone.application.MBSClient;

import java.util.ArrayList;
import java.util.HashMap;

import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.model.ParcelableFactory;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;

/**
 * Структура товара.
 */
public class Goods extends BaseDictionaryData {

    /**
     * "nds20" gives 20 and "ndsFromSetting" gives DocumentUtils2.getLawVatRate(). Any other code,
     * "noNds" and "otherNds" included, gives 0. A null code throws NullPointerException in the
     * string switch.
     */
    public static double getNdsRate(final String value) {
        switch (value) {
            case "nds10": return 10;
            case "nds18": return 18;
            case "nds20": return 20;
            case "ndsFromSetting": return DocumentUtils2.getLawVatRate();
        }
        return 0;
    }

    /**
     * The settings rate is checked first, and only while isNewVatRateYear holds, so if that rate
     * is 20 then 20 yields "ndsFromSetting" rather than "nds20". Otherwise 5 yields "otherNds" and
     * 0 yields "noNds". A null argument fails on unboxing.
     */
    public static String getNdsCode(final Double ndsValue) {
        if (DocumentUtils2.isNewVatRateYear() && Double.compare(ndsValue, DocumentUtils2.getLawVatRate()) == 0) {
            return "ndsFromSetting";
        } else if (Double.compare(ndsValue, 10) == 0) {
            return "nds10";
        } else if (Double.compare(ndsValue, 18) == 0) {
            return "nds18";
        } else if (Double.compare(ndsValue, 20) == 0) {
            return "nds20";
        } else if (Double.compare(ndsValue, 0) == 0) {
            return "noNds";
        }
        return "otherNds";
    }

    /**
     * Both setters store the value straight into the metadata field of that name, without calling
     * the base class.
     */
    @Override
    public final void setDoubleField(String fieldName, Double value) {
        setFieldValue(value, fieldName);
    }

    @Override
    public final void setStringField(String fieldName, String value) {
        setFieldValue(value, fieldName);
    }

    /**
     * A missing Price or Nds shows as 0. The currency is always RUR, shown by its symbol when
     * CurrencyUtils has one and by its name otherwise. Trailing zeros are trimmed from the Nds
     * text only.
     */
    public final String getPriceDescription() {
        String price = AmountFormat.formatAmount(getDoubleValue("Price"), null, -1, -1);
        String cur = Currency.RUR.name;
        String curSymbol = CurrencyUtils.getCurrencySymbol(cur);
        String ndsText = AmountFormat.trimTrailingZeros(
                AmountFormat.formatAmount(getDoubleValue("Nds"), null, -1, -1));
        return ResourceStrings.format(MBSClient.instance, ResourceIds.goodsDescriptionTmpl,
                new Object[]{price, curSymbol != null ? curSymbol : cur, ndsText});
    }

    public final double getDoubleValue(String fieldName) {
        BaseMetaField f = getMetaField(fieldName);
        return f != null ? f.getDoubleOrDefault(0d) : 0d;
    }

    @Override
    public final String getStringValue(String fieldName) {
        BaseMetaField f = getMetaField(fieldName);
        return f != null ? FormUtils.toStringOrDefault(f.value, "") : "";
    }

    /**
     * Only ID is dropped from the base row. The six Goods columns are then written, with empty
     * text or 0 in place of missing values.
     */
    @Override
    public final ContentValues toContentValues2() {
        super.toContentValues2();
        contentValues.remove("ID");
        contentValues.put("Name", getStringValue("Name"));
        contentValues.put("Price", getDoubleValue("Price"));
        contentValues.put("Units", getStringValue("Units"));
        contentValues.put("NdsType", getStringValue("NdsType"));
        contentValues.put("Nds", getDoubleValue("Nds"));
        contentValues.put("CustomerBankRecordID", getStringValue("CustomerBankRecordID"));
        return contentValues;
    }

    /**
     * Only Name and Price are mapped. Both are matched without regard to case but stored under
     * these exact keys, and Price is replaced by the formatted description.
     */
    @Override
    public final HashMap buildFieldMap(ArrayList arrayList) {
        HashMap map = new HashMap();
        for (DictionaryField field : (ArrayList<DictionaryField>) arrayList) {
            if (field.fieldName.equalsIgnoreCase("Name")) {
                map.put("Name", getStringValue("Name"));
            } else if (field.fieldName.equalsIgnoreCase("Price")) {
                map.put("Price", getPriceDescription());
            }
        }
        return map;
    }

    public Goods() {
        super();
        loadMetadata("Goods");
        setFieldValue("", "Name");
        setFieldValue(0d, "Price");
        setFieldValue("", "Units");
        setFieldValue("", "NdsType");
        setFieldValue(0d, "Nds");
        setFieldValue("", "CustomerBankRecordID");
    }

    public Goods(final Parcel in) {
        super(in);
    }

    public static final Creator<Goods> CREATOR = new ParcelableFactory(13);
}
