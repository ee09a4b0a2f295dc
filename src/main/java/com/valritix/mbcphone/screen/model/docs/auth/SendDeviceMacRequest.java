/*
 * Builds the "R" request named "macip", at version "3.0", that reports device details in its "p"
 * element. The block is created up front. Every one of its attributes (m, i, d, apv, apc, osv,
 * osvk, model, pn and termsDate) is required, so each must be set before the request is
 * serialized.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="R", strict = false)
public class SendDeviceMacRequest extends BaseAuthDocument {
	@Attribute(name="v")
	private String version = "3.0";

	@Attribute(name="t")
	private String documentType  = "auth";

	@Attribute(name="n")
	private String name = "macip";

	@Attribute(name="c")
	private String context = "";

	@Element(name="p")
	public DeviceInfo deviceInfo = new DeviceInfo();

	/**
	 * Runs after the field initializers, so the inherited fields get "macip", "auth" and the empty
	 * context.
	 */
	public SendDeviceMacRequest() {
		super.name = name;
		super.documentType = documentType;
		super.context = context;
	}

	@Root(strict = false)
	public static class DeviceInfo {
		@Attribute(name="m")
		public String mac;

		@Attribute(name="i")
		public String ip;

		@Attribute(name="d")
		public String id;

		@Attribute(name="apv")
		public String apv;

		@Attribute(name="apc")
		public String apc;

		@Attribute(name="osv")
		public String osv;

		@Attribute(name="osvk")
		public String osvk;

		@Attribute(name="model")
		public String model;

		@Attribute(name="pn")
		public String pn;

		@Attribute(name="termsDate")
		public String termsDate; //Условия сервиса
	}
}
