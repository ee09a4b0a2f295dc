/*
 * Serializes an R root with fixed v, t, c and n attributes and a p element whose i and v
 * attributes carry an info push key and its value.
 */
package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*<R v="1.0" t="managepush" c="push" n="message" aid="" p="логин">
 * <p> - XML:ENC(base64(xml:ENC(<t i=”Ключ информационных пушей” v=”Значение” />)))</p>
 * </R>
 */
@Root(name = "R", strict = false)
public class SetInfoPushRequest extends BaseAuthDocument {

    /**
     * Creates settingInfo up front so callers can set its pushUID and settingValue directly. The
     * inherited fields mirror the private annotated literals below.
     */
    public SetInfoPushRequest() {
        super.name = "message";
        super.documentType = "managepush";
        super.context = "push";
        settingInfo = new SettingInfo();
    }

    @Attribute(name = "v")
    public String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "managepush";

    @Attribute(name = "c")
    private String context = "push";

    @Attribute(name = "n")
    private String name = "message";

    /**
     * Both attributes are required.
     */
    @Root(strict = false)
    public static class SettingInfo {

        @Attribute(name = "i")
        public String pushUID;

        @Attribute(name = "v")
        public String settingValue;
    }

    @Element(name = "p")
    public SettingInfo settingInfo;

}
