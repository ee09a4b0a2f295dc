/*
 * Holds the localization reply: the available languages, read from f entries under a languages
 * element, and the translated strings, read from the localization element either as flat f entries
 * or grouped into page entries. All three lists are optional, so any of them stays null when the
 * reply omits it. The selected hash, id, short name and system name are plain fields with no XML
 * annotation, so they are set by callers through the setters rather than parsed from the reply.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class LocalizationResponse extends BaseDocument
{
    @ElementList(entry = "f", inline = true, required = false)
    @Path("languages")
    public List<Language> languages;

    @ElementList(entry = "f", inline = true, required = false)
    @Path("localization")
    public List<Localization> localizations;

    /**
     * Shares the localization path with the flat list above: f entries there land in localizations
     * and page entries in this list, each page with its own f list.
     */
    @ElementList(entry = "page", inline = true, required = false)
    @Path("localization")
    public List<LocalizationPage> localizationPages;

    private String selectedHash;
    private String selectedId;
    private String selectedShortName;
    private String selectedSystemName;

    public String getSelectedHash()
    {
        return selectedHash;
    }

    public String getSelectedId()
    {
        return selectedId;
    }

    public String getSelectedShortName()
    {
        return selectedShortName;
    }

    public String getSelectedSystemName()
    {
        return selectedSystemName;
    }

    public void setSelectedHash(String selectedHash)
    {
        this.selectedHash = selectedHash;
    }

    public void setSelectedId(String selectedId)
    {
        this.selectedId = selectedId;
    }

    public void setSelectedShortName(String selectedShortName)
    {
        this.selectedShortName = selectedShortName;
    }

    public void setSelectedSystemName(String selectedSystemName)
    {
        this.selectedSystemName = selectedSystemName;
    }

    public static class Localization
    {
        @Attribute(name = "v")
        public String value;

        /**
         * Each entry pairs the key n with its text v, and both attributes are required in every f
         * entry.
         */
        @Attribute(name = "n")
        public String key;
    }

    public static class Language
    {
        @Attribute(name = "id")
        public String languageId;

        @Attribute(name = "n")
        public String languageName;

        @Attribute(name = "in")
        public String languageInternationalName;

        @Attribute(name = "sn")
        public String languageShortName;

        @Attribute(name = "md")
        public String languageDefault;

        /**
         * sl is the only optional language attribute; the other six must be present in each
         * language entry.
         */
        @Attribute(name = "sl", required = false)
        public String languageSystem;

        @Attribute(name = "hash")
        public String languageHash;
    }

    public static class LocalizationPage
    {
        @ElementList(entry = "f", inline = true, required = false)
        public List<Localization> localizations;

        @Attribute(name = "n", required = false)
        public String pageNumber;
    }
}
