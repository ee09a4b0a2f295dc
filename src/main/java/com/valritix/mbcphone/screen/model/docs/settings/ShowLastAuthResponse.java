/*
 * Reads the reply to the last authorization setting from its s element.
 */
package com.valritix.mbcphone.screen.model.docs.settings;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "A", strict = false)
public class ShowLastAuthResponse extends BaseDocument
{
    @Element(name = "s")
    public Result result = new Result();

    @Root(strict = false)
    public static class Result
    {
        @Attribute(name = "v")
        private String success;

        public boolean isSuccess()
        {
            // Only the exact string "1" counts as success; "0", any other value or a null
            // attribute gives false.
            return "1".equals(success);
        }
    }
}
