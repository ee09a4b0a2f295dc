/*
 * Reads the bank dictionary answer. It holds a list of "b" bank entries, each with identity,
 * contact data, an integer dbo field, a time zone and service URLs. It also holds optional "s"
 * server settings and a "settings" block of per-feature Functionality entries. Every nested class
 * is non-strict, so unrecognized attributes and elements are skipped. Nothing here interprets the
 * values; the flags stay as raw strings for callers to read.
 */
package com.valritix.mbcphone.screen.model.docs.bank;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class MyBankResponse extends BaseDocument {

    /**
     * Every attribute is optional. Absent string attributes stay null, but the numeric ones keep
     * Java defaults: a missing "gl" or "ms" reads as 0 and a missing "ns" as 0.0, which looks the
     * same as an explicit zero. A non-numeric value in any of those three makes parsing fail.
     */
    @Root(strict = false)
    public static class ServerSettings {
        @Attribute(name = "f", required = false)
        public String counterpartDataLoadingAllowed;
        @Attribute(name = "j", required = false)
        public String counterpartLegalAddressRequired;
        @Attribute(name = "i", required = false)
        public String trafficLightAllowedAnyWay;
        @Attribute(name = "n", required = false)
        public String n;
        @Attribute(name = "ps", required = false)
        public String listStatusIndicators;
        @Attribute(name = "ph", required = false)
        public String pushOn;
        @Attribute(name = "spp", required = false)
        public String paymentForwardStatuses;
        @Attribute(name = "ac", required = false)
        public String listMasksAccountsPayerBankCorresp;
        @Attribute(name = "an", required = false)
        public String listMasksAccountsBanksNonResidents;
        @Attribute(name = "ap", required = false)
        public String listMasksAccountsBudgetPayments;
        @Attribute(name = "ai", required = false)
        public String listMasksAccountsIE;
        @Attribute(name = "ul", required = false)
        public String typeAddressJur;
        @Attribute(name = "ip", required = false)
        public String typeAddressIE;
        @Attribute(name = "pn", required = false)
        public String nonResidentsPrefixes;
        @Attribute(name = "ns", required = false)
        public double amountPaymentNonResidentBank;
        @Attribute(name = "gl", required = false)
        public int groundMaxLength;
        @Attribute(name = "ms", required = false)
        public int maxFileSizeForRecognize;
    }

    /**
     * Most features are child elements, parsed into Functionality objects and left null when the
     * element is absent. banksOnMap, urlTariffs and currEx are plain attributes on the "settings"
     * element itself. Several Java names differ from the XML names: "licence" fills license,
     * "onlineCurConv" fills curConversion and "onlineCashStatement" fills onlineCash.
     */
    @Root(strict = false)
    public static class FunctionalitySettings {
        @Element(name = "accounts", required = false)
        public Functionality accounts;
        @Attribute(name = "banksOnMap", required = false)
        public String banksOnMap;
        @Element(name = "chat", required = false)
        public Functionality chat;
        @Element(name = "commonPush", required = false)
        public Functionality commonPush;
        @Element(name = "credits", required = false)
        public Functionality credits;
        @Element(name = "docfrombank", required = false)
        public Functionality docFromBank;
        @Element(name = "corpcard", required = false)
        public Functionality corpCard;
        @Element(name = "freeDocToBank", required = false)
        public Functionality freeDocToBank;
        @Element(name = "investments", required = false)
        public Functionality investments;
        @Element(name = "law", required = false)
        public Functionality law;
        @Element(name = "licence", required = false)
        public Functionality license;
        @Element(name = "references", required = false)
        public Functionality references;
        @Element(name = "servManagement", required = false)
        public Functionality serviceManagement;
        @Element(name = "statement", required = false)
        public Functionality statement;
        @Element(name = "tariffs", required = false)
        public Functionality tariffs;
        @Attribute(name = "urlTariffs", required = false)
        public String urlTariffs;
        @Element(name = "additionalAcc", required = false)
        public Functionality additionalAcc;
        @Element(name = "auth", required = false)
        public Functionality auth;

        @Element(name = "menu", required = false)
        public Functionality menu;
        @Element(name = "trustedDevice", required = false)
        public Functionality trustedDevice;
        @Element(name = "ui", required = false)
        public Functionality ui;
        @Element(name = "onetimeservice", required = false)
        public Functionality onetimeservice;
        @Element(name = "smscrypto", required = false)
        public Functionality smscrypto;
        @Element(name = "cancellationRequest", required = false)
        public Functionality cancellationRequest;
        @Element(name = "onlineCurConv", required = false)
        public Functionality curConversion;
        @Element(name = "changePassword", required = false)
        public Functionality changePassword;
        @Element(name = "stories", required = false)
        public Functionality stories;
        @Element(name = "paymentOrder", required = false)
        public Functionality paymentOrder;
        @Attribute(name = "currEx", required = false)
        public String currEx;
        @Element(name = "elbetor", required = false)
        public Functionality elbeTor;
        @Element(name = "restoreAuthAccess", required = false)
        public Functionality restoreAuthAccess;
        @Element(name = "systemFastPay", required = false)
        public Functionality systemFastPay;
        @Element(name = "onlineCashStatement", required = false)
        public Functionality onlineCash;
        @Element(name = "payQR", required = false)
        public Functionality payQR;
        @Element(name = "sdk", required = false)
        public Functionality sdk;
    }

    /**
     * Only "e", "p", "t" and the service list are optional, so a bank entry lacking "i", "n", "a",
     * "b", "s" or "dt" makes deserialization fail. "s", "dt" and "t" must parse as numbers, and an
     * absent "t" leaves updated at 0. services stays null when there are no service entries,
     * unlike the top-level banks list.
     */
    @Root(strict = false)
    public static class BankDetails {
        @Attribute(name = "i", required = true)
        public String uniqueDboId;

        @Attribute(name = "n")
        public String name;

        @Attribute(name = "a")
        public String foreignName;

        @Attribute(name = "b")
        public String BIK;

        @Attribute(name = "e", required = false)
        public String email;

        @Attribute(name = "p", required = false)
        public String supportPhone;

        @Attribute(name = "s")
        public int dbo;

        @Attribute(name = "dt")
        public long timeZone;

        @Attribute(name = "t", required = false)
        public long updated;

        @ElementList(entry = "service", inline = true, required = false)
        public List<Service> services;
    }

    /**
     * Separate from Point.Service. Both attributes are required, and id must parse as a long, so a
     * missing or non-numeric id makes the whole response fail to parse.
     */
    @Root(strict = false)
    public static class Service {

        @Attribute(name = "id")
        public long id;

        @Attribute(name = "url")
        public String url;
    }

    @Attribute(name = "v")
    private String version;

    /**
     * Inline "b" entries sit directly under the root. If there are none, the list stays empty
     * because the constructor creates it.
     */
    @ElementList(entry = "b", inline = true, required = false)
    public List<BankDetails> banks;

    /**
     * An absent "s" or "settings" element leaves the matching field null, so check it before
     * reading any flags.
     */
    @Element(name = "s", required = false)
    public ServerSettings serverSettings;

    @Element(name = "settings", required = false)
    public FunctionalitySettings functionalitySettings;

    public MyBankResponse() {
        banks = new ArrayList<>();
    }

}
