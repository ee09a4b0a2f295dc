/*
 * Metadata field built from a column definition: it copies the name and value type and seeds value
 * from the column's default, converted to the field type. Extra descriptive strings and the column
 * affinity travel in a Parcel after the base field data.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ColumnAffinity;
import app.model.ColumnDef;
import app.util.FormUtils;

/**
 * Класс-контейнер коллекции значений свойств
 * <p>
 * имеет связь с @see ColumnDef для возможности конвертации значений в зависимости от типа
 */
public class BaseMetaField extends BaseAbstractField {

	public String caption;
	public String fieldGroup;
	public ColumnAffinity fieldCategory;
	public String displayName;

	/**
	 * fieldGroup takes the collation and displayName takes the foreign key. LONG becomes null when
	 * the default does not convert, INTEGER becomes 0 and DOUBLE becomes 0.0, STRING keeps the raw
	 * default, and LIST leaves value null.
	 */
	public BaseMetaField(ColumnDef d) {

		this.fieldName = d.name;
		this.fieldType = d.valueType;
		this.fieldGroup = d.collation;
		this.fieldCategory = d.affinity;
		this.displayName = d.foreignKey;
		switch (d.valueType) {
			case LONG:
				this.value = FormUtils.objectToLongOrDefault(d.getDefaultValue(), null);
				break;
			case INTEGER:
				this.value = FormUtils.objectToIntOrDefault(d.getDefaultValue(), 0);
				break;
			case STRING:
				this.value = d.getDefaultValue();
				break;
			case DOUBLE:
				this.value = FormUtils.objectToDouble(d.getDefaultValue(), 0d);
				break;
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		// The four descriptive fields follow the base field data in this order.
		super.writeToParcel(out, flags);
		out.writeString(this.caption);
		out.writeString(this.fieldGroup);
		out.writeSerializable(this.fieldCategory);
		out.writeString(this.displayName);
	}

	public BaseMetaField() {
	}

	public BaseMetaField(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<BaseMetaField> CREATOR = new StructureParcelCreator(19);
}
