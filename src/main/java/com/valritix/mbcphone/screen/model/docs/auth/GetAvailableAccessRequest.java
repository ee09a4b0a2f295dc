/*
 * Sends a fixed "R" request named "access" of type "auth" with an empty context and no body. The
 * constructor runs after the field initializers and copies those constants into the inherited
 * fields.
 */
package com.valritix.mbcphone.screen.model.docs.auth;

import com.valritix.mbcphone.screen.model.docs.BaseAuthDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="R", strict = false)
public class GetAvailableAccessRequest extends BaseAuthDocument {
	@Attribute(name="v")
	private String version = "1.0";

	@Attribute(name="c")
	private String context = "";

	@Attribute(name="n")
	private String name = "access";

	@Attribute(name="t")
	private String documentType = "auth";

	public GetAvailableAccessRequest() {
		super.name = name;
		super.documentType = documentType;
		super.context = context;
	}
}
