package com.valritix.mbcphone.push.xmldocs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/*<A>
 * <d tp="" pc="" i="" p="ВЫКЛ" pm="ВКЛ" ti="" />
 * </A>
 * tp - текст предупреждения о выключении авторизации
 * pc - признак включения настройки с кодом подтверждения
 * i - состояние возможности информационных пушей
 * p - список настроек Push уведомлений, разделенный запятыми (“ВКЛ”/”ВЫКЛ”) ВНИМАНИЕ: В случае отключения Push - тег не передается. На клиенте в окне настроек нужно сбросить все настройки)
 */

@Root(name = "A", strict = false)
public class PushSettingsResponse extends BaseDocument {

    /**
     * Every attribute but p is required; the format note says p is omitted when push is off, in
     * which case pushOn is left null.
     */
    @Root(strict = false)
    public static class PushSettingsInfo {

        @Attribute(name = "tp")
        public String authCodePushDisabledWarningText;

        @Attribute(name = "pc")
        public String authCodePushOn;

        @Attribute(name = "i")
        public String registrationState;

        /**
         * A comma-separated on/off list, not a single flag; callers must split it.
         */
        @Attribute(name = "p", required = false)
        public String pushOn;

        @Attribute(name = "pm")
        public String infoPushOn;

        @Attribute(name = "ti")
        public String infoPushActivatedText;
    }

    @Element(name = "d")
    public PushSettingsInfo pushSettingsInfo;
}
