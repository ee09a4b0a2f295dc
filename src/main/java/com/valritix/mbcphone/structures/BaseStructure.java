/*
 * Holds the state shared by the structure classes: an id, a version, two timestamps and a map of
 * named metadata fields built from the registry entry for a type. loadMetadata fills that map, and
 * setFieldValue converts a value by the field's type into its entry and mirrors the four core
 * names into typed fields; subclasses override it and check the base result first. The same data
 * leaves as ContentValues, XML elements and a Parcel, and getFieldGroups builds sorted, copied
 * form groups from the registry's field layout for the document type.
 */
package com.valritix.mbcphone.structures;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import app.model.ColumnDef;
import app.model.TreeNode;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import ordering.FieldOrderComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings({"unused", "unchecked"})
public class BaseStructure implements Parcelable {
    // Replaced by a new instance on each toContentValues call; the Parcel constructor leaves it
    // null.
    public ContentValues contentValues;
    public String docType;
    public int documentId;
    public String formName;
    // Keyed by field name; null until loadMetadata or the Parcel constructor creates it, and
    // getMetaField treats null as empty.
    public ConcurrentHashMap<String, BaseMetaField> metaFields;
    public long dateTimeCreate;
    public long dateTimeLastUpdate;
    public String title;
    public String version;

    // Assigns group to every child of cont, puts each BaseField into map under its name (a later
    // field with the same name replaces an earlier one) and recurses into any other child, which
    // must be a FieldContainer or the cast throws.
    public static void mapFieldsRecursively(FieldContainer cont, GroupField group, HashMap<String, BaseField> map) {
        for (Field2 fl : (ArrayList<Field2>) cont.children) {
            fl.setGroup(group);
            if (fl instanceof BaseField) {
                map.put(fl.getName(), (BaseField) fl);
            } else {
                mapFieldsRecursively((FieldContainer)fl, group, map);
            }
        }
    }

    // Orders the group keys of the TreeMap built in getFieldGroups.
    public static final FieldOrderComparator sortOrder = new FieldOrderComparator(5);

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the Parcel constructor: id, title, docType, formName, metadata
        // list, version. Timestamps are not written, so they are 0 after unparcelling, and a null
        // map is written as an empty list.
        out.writeInt(this.documentId);
        out.writeString(this.title);
        out.writeString(this.docType);
        out.writeString(this.formName);
        out.writeTypedList(this.metaFields != null ? new ArrayList<>(this.metaFields.values()) : new ArrayList());
        out.writeString(this.version);
    }

    // Builds an element whose tag is nsPre and whose n and v attributes hold name and value, e.g.
    // ("Version", "1", "p") gives <p n="Version" v="1"/>; a null value raises an Exception naming
    // the field.
    public Element createXmlElement(Document doc, String name, String value, String nsPre) throws Exception {
        Element n = doc.createElement(nsPre);
        n.setAttribute("n", name);
        n.setAttribute("v", value);
        if (value == null) {
            throw new Exception("Null on >".concat(name));
        }
        return n;
    }

    public String getDocumentType() {
        return "";
    }

    public String getTypeName() {
        return this.docType;
    }


    public ContentValues toContentValues() {
        // A fresh ContentValues is made on each call, so any entries callers added earlier are
        // dropped.
        this.contentValues = new ContentValues();
        this.contentValues.put("ID", this.documentId);
        this.contentValues.put("Version", this.version);
        this.contentValues.put("DateTimeCreate", this.dateTimeCreate);
        this.contentValues.put("DateTimeLastUpdate", this.dateTimeLastUpdate);
        return this.contentValues;
    }

    public void loadMetadata(String type) {
        // With no registry nothing changes, and metaFields may stay null.
        app.xml.StructureRegistry store = MBSClient.instance.eventBus;
        if (store != null) {
            TreeNode node = store.getStructure(type);
            this.docType = node.tag;
            this.title = node.id;
            this.formName = node.text;
            if (this.metaFields == null) {
                this.metaFields = new ConcurrentHashMap<>();
            }
            HashMap<String, ColumnDef> items = node.attributes;
            // Keys already in the map get a new entry; keys absent from the node are kept.
            for (String key : items.keySet()) {
                ColumnDef item = items.get(key);
                this.metaFields.put(key, new BaseMetaField(item));
            }
        }
    }

    public boolean setFieldValue(Object obj, String name) {
        // Works in two steps: the value is converted by the entry's type and stored in f.value,
        // then the four core names are also copied into typed fields. Any other name returns false
        // even though f.value was set; subclass overrides take false as the signal to handle the
        // name themselves, reading f.value.
        BaseMetaField f = getMetaField(name);
        if (f == null) {
            return false;
        }
        switch (f.fieldType) {
            case STRING:
            case LIST:
                f.value = obj;
                break;
            case LONG:
                f.value = FormUtils.objectToLongOrDefault(obj, null);
                break;
            case DOUBLE:
                f.value = FormUtils.objectToDouble(obj, null);
                break;
            case INTEGER:
                f.value = FormUtils.objectToIntOrDefault(obj, null);
                break;
        }
        switch (name) {
            case "ID":
                this.documentId = (Integer) f.value;
                return true;
            case "DateTimeCreate":
                this.dateTimeCreate = (Long) f.value;
                return true;
            case "DateTimeLastUpdate":
                this.dateTimeLastUpdate = (Long) f.value;
                return true;
            case "Version":
                this.version = (String) f.value;
                return true;
            default:
                return false;
        }
    }

    public final BaseMetaField getMetaField(String fieldName) {
        if (this.metaFields == null || !this.metaFields.containsKey(fieldName)) {
            return null;
        }
        return this.metaFields.get(fieldName);
    }

    // The field is set directly because setFieldValue returns false without effect when metaFields
    // has no "ID" entry, as during construction before metadata is loaded.
    public final void setId(int id2) {
        this.documentId = id2;
        setFieldValue(id2, "ID");
    }

    public final void setVersion(String version) {
        this.version = version;
        setFieldValue(version, "Version");
    }

    public final Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> getFieldGroups(String data){
        // The registry's listeners map, keyed by data, gives the field layout per group; a missing
        // layout makes the method return null.
        Map<GroupField, List<Field2>> frequentItems = (Map<GroupField, List<Field2>>) MBSClient.instance.eventBus.getStructure(this.docType).listeners.get(data);
        if (frequentItems==null){
            return null;
        }
        TreeMap<GroupField, List<Field2>> grouped   = new TreeMap<>(sortOrder);
        HashMap<String, BaseField>        mapped   = new HashMap<>();

        for (GroupField g: frequentItems.keySet()) {
            // Each group and field is replaced by its clone() or copy(), and each copy is pointed
            // at the copied group rather than the registry's group.
            GroupField groupCopy = g.clone();
            List<Field2> groupFields = new ArrayList<>();
            for (Field2 field: frequentItems.get(g)) {
                Field2 fieldCopy = field instanceof BaseField ?((BaseField)field).copy(): ((FieldContainer)field).clone();
                fieldCopy.setGroup(groupCopy);
                groupFields.add(fieldCopy);
                if (field instanceof BaseField) {
                    // Top-level BaseFields go straight into the name map; containers are walked by
                    // mapFieldsRecursively, which also assigns the group copy to nested fields.
                    mapped.put(fieldCopy.getName(), (BaseField)fieldCopy);
                }else{
                    mapFieldsRecursively((FieldContainer)fieldCopy,groupCopy,mapped);
                }
            }
            grouped.put(groupCopy,groupFields);
        }
        return new Pair<>(grouped, mapped);
    }

    public static final Parcelable.Creator<BaseStructure> CREATOR = new StructureParcelCreator(21);

    public BaseStructure() {
        this("1", 0L, 0L, -1);
    }

    // Keeps the version and timestamps but gives the copy id -1.
    public BaseStructure(BaseStructure other) {
        this(other.version, other.dateTimeCreate, other.dateTimeLastUpdate, -1);
    }

    public BaseStructure(String version2, long dateTimeCreate2, long dateTimeLastUpdate2, int docId) {
        setId(docId);
        setVersion(version2);
        this.dateTimeCreate = dateTimeCreate2;
        setFieldValue(Long.valueOf(dateTimeCreate2), "DateTimeCreate");
        this.dateTimeLastUpdate = dateTimeLastUpdate2;
        setFieldValue(Long.valueOf(dateTimeLastUpdate2), "DateTimeLastUpdate");
        this.contentValues = new ContentValues();
    }

    public BaseStructure(Parcel in) {
        this.documentId = in.readInt();
        this.title = in.readString();
        this.docType = in.readString();
        this.formName = in.readString();
        // When the registry is present, loadMetadata replaces the title, docType and formName just
        // read with the registry's values, and its metadata map is then discarded in favour of the
        // one rebuilt from the parcel below.
        loadMetadata(this.docType);
        ArrayList<BaseMetaField> temp = new ArrayList<>();
        in.readTypedList(temp, BaseMetaField.CREATOR);
        this.metaFields = new ConcurrentHashMap<>();
        for (BaseMetaField t : temp) {
            String fieldName = t.fieldName;
            BaseMetaField copy = new BaseMetaField();
            copy.fieldName = fieldName;
            copy.value = t.value;
            copy.fieldType = t.fieldType;
            copy.fieldGroup = t.fieldGroup;
            copy.fieldCategory = t.fieldCategory;
            copy.displayName = t.displayName;
            copy.value = t.value;
            this.metaFields.put(fieldName, copy);
        }
        this.version = in.readString();
    }

}
