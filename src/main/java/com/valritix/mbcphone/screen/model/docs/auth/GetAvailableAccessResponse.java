/*
 * Reads the "A" reply that describes what the signed-in user may access, gathering several
 * optional sections into nested types. Every top-level child is optional, so any of these fields
 * is null when its element is absent. Repeated children such as organisations, persons and
 * notifications are read as inline lists, with each entry sitting directly inside its parent and
 * no wrapper element. Non-strict roots let unknown attributes and elements through without failing
 * the parse.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class GetAvailableAccessResponse extends BaseDocument {
    @Element(name = "s", required = false)
    public AccessState accessState;

    @Element(name = "ui", required = false)
    public UserDetails userDetails;

    @Element(name = "usersettings", required = false)
    public UserSettings userSettings;

    @Element(name = "fp", required = false)
    public AccessRecovery accessRecovery;

    /**
     * Inline list: repeated "mellelor" entries sit directly under "A" with no wrapper; null when none
     * arrive.
     */
    @ElementList(entry = "mellelor", inline = true, required = false)
    public List<MellelorInfo> mellelorFields;

    /**
     * Filled from the "personInfo" element, which holds the organisations, each with the persons
     * bound to it.
     */
    @Element(name = "personInfo", required = false)
    public UserDelegatesInfo userDelegatesInfo;

    @Element(name = "notifications", required = false)
    public Notifications notifications;

    /**
     * Holds the text content of "pcExpire" as a plain string; it is null when the element is
     * missing.
     */
    @Element(name = "pcExpire", required = false)
    public String pcKeysExpiredText;

    @Element(name = "lastAuth", required = false)
    public LastAuth lastAuth;

    @Root(strict = false)
    public static class AccessState {
        /**
         * Required: an "s" element without z makes the parse fail. A missing icType leaves
         * internetClientType at 0.
         */
        @Attribute(name = "z")
        public int access;
        @Attribute(name = "icType", required = false)
        public int internetClientType;
    }

    @Root(strict = false)
    public static class UserDetails {
        @Attribute(name = "f", required = false)
        public String fullName;//ФИО
        @Attribute(name = "e", required = false)
        public String email;//E-Mail
        @Attribute(name = "p", required = false)
        public String phone;//Контактный телефон
    }

    // Требования к UI
    @Root(strict = false)
    public static class UserSettings {
        @Element(name = "freedocstobank", required = false)
        public Functionality freeDocsToBank;

        @Element(name = "corpcards", required = false)
        public Functionality corpCards;

        @Element(name = "onetimeservice", required = false)
        public Functionality onetimeservice;

        @Element(name = "servManagement", required = false)
        public Functionality serviceManagement;
    }

    @Root(strict = false)
    public static class AccessRecovery {
        /**
         * Stays 0 when the e attribute is missing.
         */
        @Attribute(name = "e", required = false)
        public int recoveryShowHint;
    }

    @Root(strict = false)
    public static class MellelorInfo {
        @Attribute(name = "orgid", required = false)
        public String customerId;

        @Attribute(name = "a", required = false)
        public String clientFields;
    }

    @Root(strict = false)
    public static class Person {
        /**
         * Every attribute of a person is required, so a single "ulk" entry that lacks any of them
         * makes the whole response fail to parse, unlike the optional attributes elsewhere in this
         * reply.
         */
        @Attribute(name = "id")
        public String id;

        @Attribute(name = "surname")
        public String surname;

        @Attribute(name = "name")
        public String name;

        @Attribute(name = "patr")
        public String patronymic;

        @Attribute(name = "email")
        public String email;

        @Attribute(name = "phone")
        public String phone;
    }

    @Root(strict = false)
    public static class CustomerBindingInfo {
        @Attribute(name = "id")
        public String customerId;

        /**
         * Optional and kept as the raw string; null when absent.
         */
        @Attribute(name = "ps", required = false)
        public String signatureScheme;

        /**
         * The "ulk" entries sit directly inside the org element. The list is initialized empty
         * rather than null.
         */
        @ElementList(entry = "ulk", inline = true, required = false)
        public List<Person> personList = new ArrayList<>();
    }

    @Root(strict = false)
    public static class UserDelegatesInfo {
        /**
         * Each "org" child of "personInfo" becomes one CustomerBindingInfo, in document order.
         */
        @ElementList(entry = "org", inline = true, required = false)
        public List<CustomerBindingInfo> customerBindingInfos = new ArrayList<>();
    }

    @Root(strict = false)
    public static class Notification {
        @Attribute(name = "type", required = false)
        public String type;

        @Attribute(name = "orgId", required = false)
        public String orgId;

        @Attribute(name = "header", required = false)
        public String header;

        @Attribute(name = "message", required = false)
        public String message;
    }

    @Root(strict = false)
    public static class Notifications {
        /**
         * Collects the inline "notification" entries. All of their attributes are optional, so any
         * of them may be null in a given entry.
         */
        @ElementList(entry = "notification", inline = true, required = false)
        public List<Notification> items = new ArrayList<>();
    }

    @Root(strict = false)
    public static class LastAuth {
        /**
         * Kept as the raw string from i; nothing here turns it into a flag.
         */
        @Attribute(name = "i", required = false)
        public String showMessage;

        @Attribute(name = "m", required = false)
        public String message;
    }
}
