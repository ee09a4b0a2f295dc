/*
 * Carries the settings of one reference. These are its identifiers and name, yes/no flags such as
 * archived, paid, urgent, delivered and signed, a copy count, delivery contact data, attachment
 * names and custom fields keyed by name. Instances are sent between components as a Parcelable.
 * writeToParcel and the Parcel constructor must list the same fields in the same order. Each
 * boolean travels as one byte, and custom fields travel as a typed list that is turned back into a
 * map by name.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.ParcelableFactory2;

/**
 * Диспозиция различный данных, а также дополнительных полей по справке
 */
public class ReferenceParams implements Parcelable {

    /**
     * Идентификатор справки
     */
    public final String referenceId;
    /**
     * Наименование справки
     */
    public String referenceName;
    /**
     * Код справки
     */
    public String referenceCode;
    /**
     * Код типа справки
     */
    public String referenceTypeCode;
    /**
     * Признак архивности справки
     */
    public boolean isArchived;
    /**
     * Признак платности
     */
    public boolean isPaid;
    /**
     * Количество экземпляров справки
     */
    public Integer referenceCount;
    /**
     * Признаки срочности
     */
    public boolean isUrgent;
    /**
     * Признак доставки справки на дом
     */
    public boolean isDelivered;
    /**
     * Признак подписания справки
     */
    public boolean isSigned;
    /**
     * Адрес доставки
     */
    public String deliveryAddress;
    /**
     * Наименование доставки
     */
    public String deliveryName;
    /**
     * Телефон получателя
     */
    public String deliveryPhone;
    /**
     * Список наименований вложений
     */
    public List attachmentNames;
    /**
     * Список дополнительных полей
     */
    public Map customFields;
    /**
     * Признак избранного
     */
    public boolean isFavorite = false;
    /**
     * Комментарий
     */
    public String comment;

    /**
     * Only referenceId is set here. customFields, attachmentNames and referenceCount stay null
     * until assigned.
     */
    public ReferenceParams(final String referenceId) {
        this.referenceId = referenceId;
    }

    public ReferenceParams(Parcel in) {
        referenceId = in.readString();
        referenceName = in.readString();
        referenceCode = in.readString();
        referenceTypeCode = in.readString();
        // A byte equal to 1 reads as true, and any other byte reads as false.
        isArchived = in.readByte() == 1;
        isPaid = in.readByte() == 1;
        // readValue, paired with writeValue, keeps a null count null, which a plain int could not
        // do.
        referenceCount = (Integer) in.readValue(Integer.class.getClassLoader());
        isUrgent = in.readByte() == 1;
        isDelivered = in.readByte() == 1;
        isSigned = in.readByte() == 1;
        deliveryAddress = in.readString();
        deliveryName = in.readString();
        deliveryPhone = in.readString();
        attachmentNames = in.createStringArrayList();

        // The typed list is re-keyed by each field's name, and when two fields share a name the
        // later one wins. A null list gives an empty map, so after unparceling customFields is
        // never null.
        final List<CustomField> customFields = in.createTypedArrayList(CustomField.CREATOR);
        final Map<String, CustomField> customFieldsMap = new HashMap<>(customFields != null ? customFields.size() : 0);
        if (customFields != null) {
            for (final CustomField customField : customFields) {
                customFieldsMap.put(customField.name, customField);
            }
        }
        this.customFields = customFieldsMap;

        // These last two values come after the custom fields because that is where writeToParcel
        // puts them.
        isFavorite = in.readByte() == 1;
        comment = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(referenceId);
        dest.writeString(referenceName);
        dest.writeString(referenceCode);
        dest.writeString(referenceTypeCode);
        // Each flag is written as byte 1 or 0, the encoding the Parcel constructor decodes.
        dest.writeByte((byte) (isArchived ? 1 : 0));
        dest.writeByte((byte) (isPaid ? 1 : 0));
        // writeValue records a type marker with the value, so a null Integer survives the round
        // trip.
        dest.writeValue(referenceCount);
        dest.writeByte((byte) (isUrgent ? 1 : 0));
        dest.writeByte((byte) (isDelivered ? 1 : 0));
        dest.writeByte((byte) (isSigned ? 1 : 0));
        dest.writeString(deliveryAddress);
        dest.writeString(deliveryName);
        dest.writeString(deliveryPhone);
        dest.writeStringList(attachmentNames);
        // customFields must be non-null here, because isEmpty is called on it. An empty map is
        // written as a null list, and the reader turns that back into an empty map. Order follows
        // the map's iteration.
        final List<CustomField> customFields = this.customFields.isEmpty() ? null : new ArrayList<>((Collection<? extends CustomField>) this.customFields.values());
        dest.writeTypedList(customFields);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(comment);
    }

    public static final Creator<ReferenceParams> CREATOR = new ParcelableFactory2(4);
}
