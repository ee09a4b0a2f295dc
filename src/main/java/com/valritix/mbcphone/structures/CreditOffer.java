/*
 * Describes a credit product and its nested parts as final fields that travel between Android
 * components through a Parcel. RateScale carries amount, term and rate limits, DocsBlock a group
 * of documents with dictionary items and templates, and ExtraAttribute a labelled key and value.
 * In each class, writeToParcel writes fields in one fixed order and the Parcel constructor reads
 * them in that same order, so the two must always be edited together. The three document maps are
 * written as lists of blocks and rebuilt as LinkedHashMaps keyed by each block's id.
 */
package com.valritix.mbcphone.structures;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.StructureCreator;
import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;

public class CreditOffer implements Parcelable
{
    public static class RateScale implements Parcelable
    {
        public static final Parcelable.Creator<RateScale> CREATOR = new CreditOfferRateScaleCreator();

        public final String name;
        public final Double minAmount;
        public final Double maxAmount;
        public final int minValue;
        public final int maxValue;
        public final int step;
        public final int minTerm;
        public final int maxTerm;
        public final int termStep;
        public final int graceDays;
        public final int dayCount;
        public final String unit;
        public final Float minRate;
        public final Float maxRate;
        public final boolean flexible;

        /**
         * Picks a string resource from unit and full, then resolves it. Unit "2" gives months and
         * unit "3" gives years. Any other value, null included, gives days. full chooses the
         * credit variant of each, so unit "3" with full false gives timeTermYears.
         */
        public static String getTermUnitName(Context context,String unit,boolean full)
        {
            // Null becomes an empty string so the equals calls below cannot fail, which sends null
            // to the days branch.
            if (unit == null)unit = "";
            return ResourceStrings.getString(context, !unit.equals("2") ? !unit.equals("3") ? full ? ResourceIds.timeTermCreditDays : ResourceIds.timeTermDays : full ? ResourceIds.timeTermCreditYears : ResourceIds.timeTermYears : full ? ResourceIds.timeTermCreditMonths : ResourceIds.timeTermMonths);
        }

        @Override public final int describeContents(){ return 0; }
        @Override public final void writeToParcel(Parcel dest,int flags)
        {
            dest.writeString(name);
            // Each nullable Double or Float is written as a flag byte, 0 for null and 1 for a
            // value. The value follows only when the flag is 1, and the Parcel constructor checks
            // the same flag. Without the flag, writeDouble would unbox null and throw
            // NullPointerException.
            if (minAmount == null)dest.writeByte((byte)0);
            else
            {
                dest.writeByte((byte)1);
                dest.writeDouble(minAmount);
            }
            if (maxAmount == null)dest.writeByte((byte)0);
            else
            {
                dest.writeByte((byte)1);
                dest.writeDouble(maxAmount);
            }
            // Primitive ints cannot be null, so they are written without a flag.
            dest.writeInt(minValue);
            dest.writeInt(maxValue);
            dest.writeInt(step);
            dest.writeInt(minTerm);
            dest.writeInt(maxTerm);
            dest.writeInt(termStep);
            dest.writeInt(graceDays);
            dest.writeInt(dayCount);
            dest.writeString(unit);
            if (minRate == null)dest.writeByte((byte)0);
            else
            {
                dest.writeByte((byte)1);
                dest.writeFloat(minRate);
            }
            if (maxRate == null)dest.writeByte((byte)0);
            else
            {
                dest.writeByte((byte)1);
                dest.writeFloat(maxRate);
            }
            // Booleans travel as one byte, and the reader treats any non-zero byte as true.
            dest.writeByte((byte)(flexible ? 1 : 0));
        }

        public RateScale(String name,Double minAmount,Double maxAmount,int minValue,int maxValue,int step,int minTerm,int maxTerm,int termStep,int graceDays,int dayCount,String unit,Float minRate,Float maxRate,boolean flexible)
        {
            this.name = name;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.step = step;
            this.minTerm = minTerm;
            this.maxTerm = maxTerm;
            this.termStep = termStep;
            this.graceDays = graceDays;
            this.dayCount = dayCount;
            this.unit = unit;
            this.minRate = minRate;
            this.maxRate = maxRate;
            this.flexible = flexible;
        }
        /**
         * Reads in write order: name, two flagged doubles, eight ints, unit, two flagged floats,
         * then the flexible byte. A missed or swapped read shifts every later field.
         */
        public RateScale(Parcel in)
        {
            name = in.readString();
            if (in.readByte() == 0)minAmount = null;
            else minAmount = in.readDouble();
            if (in.readByte() == 0)maxAmount = null;
            else maxAmount = in.readDouble();
            minValue = in.readInt();
            maxValue = in.readInt();
            step = in.readInt();
            minTerm = in.readInt();
            maxTerm = in.readInt();
            termStep = in.readInt();
            graceDays = in.readInt();
            dayCount = in.readInt();
            unit = in.readString();
            if (in.readByte() == 0)minRate = null;
            else minRate = in.readFloat();
            if (in.readByte() == 0)maxRate = null;
            else maxRate = in.readFloat();
            flexible = in.readByte() != 0;
        }
    }
    public static class DocsBlock implements Parcelable
    {
        public static class Template implements Parcelable
        {
            public static final Parcelable.Creator<Template> CREATOR = new CreditOfferDocsBlockTemplateCreator();

            public final String id;
            public final String name;
            public final String type;

            @Override public final int describeContents(){ return 0; }
            /**
             * Writes id, name and type, the order Template(Parcel) reads them back in.
             */
            @Override public final void writeToParcel(Parcel dest,int flags)
            {
                dest.writeString(id);
                dest.writeString(name);
                dest.writeString(type);
            }

            public Template(String id,String name,String type)
            {
                this.id = id;
                this.name = name;
                this.type = type;
            }
            public Template(Parcel in)
            {
                id = in.readString();
                name = in.readString();
                type = in.readString();
            }
        }

        public static final Parcelable.Creator<DocsBlock> CREATOR = new CreditOfferDocsBlockCreator();

        public final String id;
        public final String name;
        public final String code;
        public final boolean required;
        public final String description;
        public final double sortOrder;
        /**
         * The field constructor starts both lists empty. Being final fixes only the reference, so
         * entries can still be added after construction.
         */
        public final ArrayList<SimpleDictItem> items;
        public final ArrayList<Template> templates;

        @Override public final int describeContents(){ return 0; }
        @Override public final void writeToParcel(Parcel dest,int flags)
        {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(code);
            dest.writeByte((byte)(required ? 1 : 0));
            dest.writeString(description);
            dest.writeDouble(sortOrder);
            // Items are written before templates, and DocsBlock(Parcel) reads them back with the
            // matching CREATORs in the same order.
            dest.writeTypedList(items);
            dest.writeTypedList(templates);
        }

        public DocsBlock(String id,String name,String code,boolean required,String description,double sortOrder)
        {
            this.id = id;
            this.name = name;
            this.code = code;
            this.required = required;
            this.description = description;
            this.sortOrder = sortOrder;
            items = new ArrayList<>();
            templates = new ArrayList<>();
        }
        public DocsBlock(Parcel in)
        {
            id = in.readString();
            name = in.readString();
            code = in.readString();
            required = in.readByte() != 0;
            description = in.readString();
            sortOrder = in.readDouble();
            // createTypedArrayList returns null when a null list was written. Blocks made by the
            // field constructor always carry lists, so they come back with lists.
            items = in.createTypedArrayList(SimpleDictItem.CREATOR);
            templates = in.createTypedArrayList(Template.CREATOR);
        }
    }
    public static class ExtraAttribute implements Parcelable
    {
        public static final Parcelable.Creator<ExtraAttribute> CREATOR = new CreditOfferExtraAttributeCreator();

        public final String key;
        public final String label;
        public final String value;
        public final boolean required;

        @Override public final int describeContents(){ return 0; }
        /**
         * Writes key, label, value and the required byte, the order ExtraAttribute(Parcel) reads
         * them back in.
         */
        @Override public final void writeToParcel(Parcel out,int flags)
        {
            out.writeString(key);
            out.writeString(label);
            out.writeString(value);
            out.writeByte((byte)(required ? 1 : 0));
        }

        public ExtraAttribute(String key,String label,String value,boolean required)
        {
            this.key = key;
            this.label = label;
            this.value = value;
            this.required = required;
        }
        public ExtraAttribute(Parcel in)
        {
            key = in.readString();
            label = in.readString();
            value = in.readString();
            required = in.readByte() != 0;
        }
    }
    public static final Parcelable.Creator<CreditOffer> CREATOR = new StructureCreator(18);

    public final String id;
    public final String name;
    public final String code;
    public final String kind;
    public final boolean revolving;
    public final int termDays;
    public final String termUnit;
    public final boolean earlyRepayment;
    public final boolean partialRepayment;
    public final String currency;
    public final RateScale rateScale;
    public final boolean insuranceRequired;
    public final boolean collateralRequired;
    public final boolean guaranteed;
    public final boolean variableRate;
    public final List<SimpleDictItem> purposes;
    public final List<SimpleDictItem> ranges;
    public final List<OrgProceeds> orgProceeds;
    public final List<SimpleDictItem> methods;
    public final List<SimpleDictItem> channels;
    public final List<SimpleDictItem> guarantors;
    public final List<SimpleDictItem> features;
    public final List<ExtraAttribute> extraAttributes;
    public final List<String> tags;
    /**
     * Keyed by DocsBlock.id. writeToParcel keeps only the values, and the Parcel constructor
     * rebuilds each key from the block's id. A map keyed by anything else comes back with
     * different keys, and insertion order survives the round trip.
     */
    public final Map<String,DocsBlock> requiredDocs;
    public final Map<String,DocsBlock> optionalDocs;
    public final Map<String,DocsBlock> attachedDocs;

    @Override public final int describeContents(){ return 0; }
    @Override public final void writeToParcel(Parcel dest,int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(kind);
        dest.writeByte((byte)(revolving ? 1 : 0));
        dest.writeInt(termDays);
        dest.writeString(termUnit);
        dest.writeByte((byte)(earlyRepayment ? 1 : 0));
        dest.writeByte((byte)(partialRepayment ? 1 : 0));
        dest.writeString(currency);
        // writeParcelable records the class along with the contents, so a null rateScale is
        // written as null and read back as null.
        dest.writeParcelable(rateScale, flags);
        dest.writeByte((byte)(insuranceRequired ? 1 : 0));
        dest.writeByte((byte)(collateralRequired ? 1 : 0));
        dest.writeByte((byte)(guaranteed ? 1 : 0));
        dest.writeByte((byte)(variableRate ? 1 : 0));
        // The eight typed lists and the tag list must stay in this exact order, matching the reads
        // from purposes through tags.
        dest.writeTypedList(purposes);
        dest.writeTypedList(ranges);
        dest.writeTypedList(orgProceeds);
        dest.writeTypedList(methods);
        dest.writeTypedList(channels);
        dest.writeTypedList(guarantors);
        dest.writeTypedList(features);
        dest.writeTypedList(extraAttributes);
        dest.writeStringList(tags);
        // Either branch writes a list, never null, holding the values in map iteration order, so
        // the reader always finds a list for each of the three maps.
        if (requiredDocs.isEmpty())
            dest.writeTypedList(new ArrayList<CreditOffer.DocsBlock>());
        else
            dest.writeTypedList(new ArrayList<>(requiredDocs.values()));
        if (optionalDocs.isEmpty())
            dest.writeTypedList(new ArrayList<CreditOffer.DocsBlock>());
        else
            dest.writeTypedList(new ArrayList<>(optionalDocs.values()));
        if (attachedDocs.isEmpty())
            dest.writeTypedList(new ArrayList<CreditOffer.DocsBlock>());
        else
            dest.writeTypedList(new ArrayList<>(attachedDocs.values()));
    }

    public CreditOffer(String id,String name,String code,String kind,boolean revolving,int termDays,String termUnit,boolean earlyRepayment,boolean partialRepayment,String currency,RateScale rateScale,boolean insuranceRequired,boolean fundsAvailable,boolean guaranteed,boolean variableRate,ArrayList<SimpleDictItem> purposes,ArrayList<SimpleDictItem> ranges,ArrayList<OrgProceeds> orgProceeds,ArrayList<SimpleDictItem> methods,ArrayList<SimpleDictItem> channels,ArrayList<SimpleDictItem> guarantors,ArrayList<SimpleDictItem> features,ArrayList<ExtraAttribute> extraAttributes,ArrayList<String> tags,LinkedHashMap<String,DocsBlock> requiredDocs,LinkedHashMap<String,DocsBlock> optionalDocs,LinkedHashMap<String,DocsBlock> attachedDocs)
    {
        this.id = id;
        this.name = name;
        this.code = code;
        this.kind = kind;
        this.revolving = revolving;
        this.termDays = termDays;
        this.termUnit = termUnit;
        this.earlyRepayment = earlyRepayment;
        this.partialRepayment = partialRepayment;
        this.currency = currency;
        this.rateScale = rateScale;
        this.insuranceRequired = insuranceRequired;
        // The fundsAvailable argument, the thirteenth, is what fills collateralRequired. The lists
        // and maps above are kept by reference, so a caller's later changes show through this
        // object.
        collateralRequired = fundsAvailable;
        this.guaranteed = guaranteed;
        this.variableRate = variableRate;
        this.purposes = purposes;
        this.ranges = ranges;
        this.orgProceeds = orgProceeds;
        this.methods = methods;
        this.channels = channels;
        this.guarantors = guarantors;
        this.features = features;
        this.extraAttributes = extraAttributes;
        this.tags = tags;
        this.requiredDocs = requiredDocs;
        this.optionalDocs = optionalDocs;
        this.attachedDocs = attachedDocs;
    }
    public CreditOffer(Parcel in)
    {
        id = in.readString();
        name = in.readString();
        code = in.readString();
        kind = in.readString();
        revolving = in.readByte() != 0;
        termDays = in.readInt();
        termUnit = in.readString();
        earlyRepayment = in.readByte() != 0;
        partialRepayment = in.readByte() != 0;
        currency = in.readString();
        // The RateScale class loader lets readParcelable rebuild the nested object, or return null
        // when null was written.
        rateScale = in.readParcelable(RateScale.class.getClassLoader());
        insuranceRequired = in.readByte() != 0;
        collateralRequired = in.readByte() != 0;
        guaranteed = in.readByte() != 0;
        variableRate = in.readByte() != 0;
        purposes = in.createTypedArrayList(SimpleDictItem.CREATOR);
        ranges = in.createTypedArrayList(SimpleDictItem.CREATOR);
        orgProceeds = in.createTypedArrayList(OrgProceeds.CREATOR);
        methods = in.createTypedArrayList(SimpleDictItem.CREATOR);
        channels = in.createTypedArrayList(SimpleDictItem.CREATOR);
        guarantors = in.createTypedArrayList(SimpleDictItem.CREATOR);
        features = in.createTypedArrayList(SimpleDictItem.CREATOR);
        extraAttributes = in.createTypedArrayList(ExtraAttribute.CREATOR);
        tags = in.createStringArrayList();
        // Each map is rebuilt from its list by block id. If two blocks share an id, the later one
        // replaces the earlier, so lists ["A" first, "A" second] yield one entry holding the
        // second block.
        requiredDocs = new LinkedHashMap<>();
        List<DocsBlock> values = in.createTypedArrayList(DocsBlock.CREATOR);
        // A null list, written by any writer passing null, leaves the map empty.
        if (values != null)
        {
            for(DocsBlock item: values)
                requiredDocs.put(item.id,item);
        }
        optionalDocs = new LinkedHashMap<>();
        values = in.createTypedArrayList(DocsBlock.CREATOR);
        if (values != null)
        {
            for(DocsBlock item: values)
                optionalDocs.put(item.id,item);
        }
        attachedDocs = new LinkedHashMap<>();
        values = in.createTypedArrayList(DocsBlock.CREATOR);
        if (values != null)
        {
            for(DocsBlock item: values)
                attachedDocs.put(item.id,item);
        }
    }
}
