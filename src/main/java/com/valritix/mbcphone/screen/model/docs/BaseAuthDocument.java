/*
 * Adds the required attribute s, holding the user session id, to every subclassed document.
 */
package com.valritix.mbcphone.screen.model.docs;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;

public abstract class BaseAuthDocument extends BaseDocument {

    @Attribute(name = "s", empty = "", required = true)
    public String userSessionId;

}
