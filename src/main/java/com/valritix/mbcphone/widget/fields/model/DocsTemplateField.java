package com.valritix.mbcphone.widget.fields.model;

/**
 * One document template of a documents block in a credit form: its name, its code (file type or
 * id, as the block's source gives it) and its description, shown under the info button.
 */
public final class DocsTemplateField {
    public final String name;
    public final String code;
    public final String description;

    public DocsTemplateField(String name, String code, String description) {
        this.name = name;
        this.code = code;
        this.description = description;
    }
}
