package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/* <R v="1.0" t="managepush" n="bind" c="push">
 * <p did="<device-id>" pushid="" ms="1" dph="1" dnm="iPhone" os="iOS" osv="7.1" apv="1.0" pcpushid="<pc-push-id>" /></R>
 */

@Root(name = "R", strict = false)
public class DeviceInfoRequest extends BaseDocument {

    /**
     * DeviceInfo is created here so callers can fill its fields directly without a null check
     * before serialization.
     */
    public DeviceInfoRequest() {
        super.name = "bind";
        super.documentType = "managepush";
        super.context = "push";
        deviceInfo = new DeviceInfo();
    }

    @Attribute(name = "v")
    public String version = "1.0";

    @Attribute(name = "t")
    private String documentType = "managepush";

    @Attribute(name = "n")
    private String name = "bind";

    @Attribute(name = "c")
    private String context = "push";

    /**
     * All attributes are required; Simple XML fails to serialize a null String marked required, so
     * every String field must be set before sending.
     */
    @Root( strict = false)
    public static class DeviceInfo {

        // Идентификатор устройства ( в случае пушей уникальный для каждого приложения IMEI присоединить через (:) )
        @Attribute(name = "did")
        public String deviceId;

        // Push-токен
        @Attribute(name = "pushid")
        public String pushId;

        // Push-токен ПЦ
        @Attribute(name = "pcpushid")
        public String pcpushId;

        // Источник токена предварительно
        @Attribute(name = "ms")
        private int msType = 0;

        // Признак установки возможности получения push-сообщений
        @Attribute(name = "dph")
        public int notificationsState;

        // Название мобильного устройства
        @Attribute(name = "dnm")
        public String deviceName;

        // Операционная система
        @Attribute(name = "os")
        public String osName;

        // Версия ОС
        @Attribute(name = "osv")
        public String osVersion;

        // Версия приложения
        @Attribute(name = "apv")
        public String appVersion;

    }

    @Element(name = "p")
    public DeviceInfo deviceInfo;

}
