/*
 * Builds the request for the localization dictionary: fixed attributes on the root R element and a
 * p element carrying the cached hash, the wanted language id and the device OS, which is always
 * "android".
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "R", strict = false)
public class LocalizationRequest extends BaseDocument
{
    @Attribute(name = "c")
    private String context = "getdict";
    @Attribute(name = "n")
    private String name = "localization";
    @Attribute(name = "t")
    private String documentType = "dictionary";
    @Attribute(name = "v")
    private String version = "1.0";

    @Element(name = "p")
    public LanguageInfo languagueInfo;

    public LocalizationRequest(String hash, String languageId)
    {
        // Field initializers have already run by this point, so the fixed attribute values are the
        // ones copied into the inherited fields.
        super.name = name;
        super.documentType = documentType;
        super.context = context;

        languagueInfo = new LanguageInfo(hash, languageId, "android");
    }

    @Root(strict = false)
    public static class LanguageInfo
    {
        @Attribute(name = "hash")
        public String languageHash;

        @Attribute(name = "langid")
        public String languageId;

        @Attribute(name = "deviceos")
        public String deviceOS;

        public LanguageInfo(String hash, String languageId, String deviceOS)
        {
            // A null hash is sent as an empty string so the attribute still has a value;
            // languageId is passed through unchanged, null included.
            this.languageHash = (hash == null) ? "" : hash;
            this.languageId = languageId;
            this.deviceOS = deviceOS;
        }
    }
}
