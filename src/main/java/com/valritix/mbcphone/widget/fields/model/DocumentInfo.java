/*
 * Mutable record of a document: code, name, description, type and note text, a list of
 * DocsTemplateField lines, an untyped attachments list, and its locked, required, position and
 * timestamp values.
 */
package com.valritix.mbcphone.widget.fields.model;

import java.util.List;

public final class DocumentInfo {

	public String code;
    public String name;
    public String description;
    public String type;
    public String note;

    public List<DocsTemplateField> lines;
    public List attachments;

    public boolean locked;
	public boolean required;
	public int position;
	public long timestamp;
}
