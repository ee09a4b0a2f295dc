/*
 * Holds the exchange-rate reply: root A with version v and currency entries, each read into a
 * DocumentCurrency.
 */
package com.valritix.mbcphone.screen.model.docs;

import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentCurrency;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class ExchangeRatesDocumentResponse extends BaseDocument implements Serializable {

    @Attribute(name = "v")
    public String version = "3.0";

    /**
     * Inline means the entries sit directly under A with no wrapper element. required=false lets a
     * reply without entries still parse.
     */
    @ElementList(inline = true, required = false)
    public List<DocumentCurrency> items = new ArrayList<DocumentCurrency>();
}
