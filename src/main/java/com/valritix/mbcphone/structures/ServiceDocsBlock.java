/*
 * Describes a block of service documents: its name, kind, title, required flag, description, a
 * list of Template entries and a list of DocumentAttachment entries. clone builds an independent
 * copy with new lists and new element objects, and writeToParcel writes the scalar fields followed
 * by both lists. The nested Template is an immutable name, type and text triple.
 */
package com.valritix.mbcphone.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ordering.FieldOrderComparator;
import app.model.ParcelableFactory2;

/**
 * Блок служебных документов. Содержит информацию о списке вложений.
 */
public class ServiceDocsBlock implements Parcelable, Cloneable {

    public String blockName;

    /**
     * Разновидность блока
     */
    public int blockType;

    /**
     * Наименование блока
     */
    public String blockTitle;

    /**
     * Признак обязательности заполнения
     */
    public boolean required;

    /**
     * Описание блока
     */
    public String blockDescription;

    /**
     * A raw List; clone casts each element to Template.
     */
    public List templates;

    /**
     * Список вложенных файлов
     */
    public List attachments;

    public static final FieldOrderComparator DEFAULT_ORDER = new FieldOrderComparator(9);

    /**
     * blockType stays 0, required stays false, and both lists and blockDescription stay null.
     */
    public ServiceDocsBlock(final String blockName, final String blockTitle) {
        this.blockName = blockName;
        this.blockTitle = blockTitle;
    }

    public ServiceDocsBlock(final String name,
                            int blockType,
                            final String blockDescription,
                            final boolean required,
                            final String blockName) {
        // Mapping is by position: the first argument goes to blockName, the third to blockTitle
        // and the fifth to blockDescription, whatever the parameter names say.
        this.blockName = name;
        this.blockType = blockType;
        this.blockTitle = blockDescription;
        this.required = required;
        this.blockDescription = blockName;
    }

    public ServiceDocsBlock() {

    }

    @Override
    public final ServiceDocsBlock clone() {
        // Relies on the positional mapping of the five-argument constructor, so title and
        // description land back in their own fields.
        ServiceDocsBlock block = new ServiceDocsBlock(this.blockName, this.blockType, this.blockTitle, this.required, this.blockDescription);
        // A null list stays null in the copy. Otherwise the copy gets a new list of new Template
        // objects, so adding or removing templates in the copy leaves the original untouched.
        if (this.templates != null) {
            ArrayList<Template> list = new ArrayList<>(this.templates.size());
            Iterator iterator = this.templates.iterator();
            while (iterator.hasNext()) {
                Template source = (Template) iterator.next();
                String templateType = source.templateType;
                String templateText = source.templateText;
                String templateName = source.templateName;
                // Arguments are given in the constructor's order of name, type and text.
                Template template = new Template(templateName, templateType, templateText);
                list.add(template);
            }
            block.templates = list;
        }
        if (this.attachments != null) {
            ArrayList<DocumentAttachment> list = new ArrayList<>(this.attachments.size());
            Iterator iterator = this.attachments.iterator();
            while (iterator.hasNext()) {
                DocumentAttachment attachment = (DocumentAttachment) iterator.next();
                // Each attachment goes through the DocumentAttachment copy constructor rather than
                // being shared by reference.
                list.add(new DocumentAttachment(attachment));
            }
            block.attachments = list;
        }
        return block;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.blockName);
        dest.writeInt(this.blockType);
        dest.writeString(this.blockTitle);
        // The boolean is encoded as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.required ? 1 : 0));
        dest.writeString(this.blockDescription);
        // Parcel.writeTypedList writes -1 for a null list, and each element is written through its
        // own writeToParcel.
        dest.writeTypedList(this.templates);
        dest.writeTypedList(this.attachments);
    }

    public static final Creator<ServiceDocsBlock> CREATOR = new ParcelableFactory2(16);

    public static class Template implements Parcelable, Cloneable {
        public static final Parcelable.Creator<Template> CREATOR = new ServiceDocsBlockTemplateCreator();

        /**
         * All three fields are final, so a Template never changes after construction.
         */
        public final String templateName;

        public final String templateType;

        public final String templateText;

        public Template(final String templateName, final String templateType, final String templateText) {
            this.templateName = templateName;
            this.templateType = templateType;
            this.templateText = templateText;
        }

        public Template(Parcel in) {
            // Reads in the same order that writeToParcel writes: name, type, text.
            this.templateName = in.readString();
            this.templateType = in.readString();
            this.templateText = in.readString();
        }

        @Override
        public final Object clone() {
            // Returns a new Template sharing the same immutable String references.
            return new Template(this.templateName, this.templateType, this.templateText);
        }

        /**
         * Описание содержимого возвращаемое объектом Parcelable.
         *
         * @return Флаговый битовый набор, представляющий набор специальных типов объектов в содержимом посылки
         */
        @Override
        public final int describeContents() {
            return 0;
        }

        /**
         * Запись объекта Parcelable на саму себя к посылке Parcel.
         *
         * @param dest  Посылка, в которую последует запись содержимое объекта
         * @param flags Дополнительные заметки о способе записи Parcelable
         */
        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.templateName);
            dest.writeString(this.templateType);
            dest.writeString(this.templateText);
        }
    }
}
