/*
 * Reads the "A" news list, where each inline "n" entry becomes a News with a timestamp, title,
 * text, id, url, priority code, read flag, signature flag and optional "f" attachments. The
 * getPriority and isRead methods turn the raw priority and read values into an enum and a boolean.
 */
package com.valritix.mbcphone.screen.model.docs.news;

import com.valritix.mbcphone.screen.model.BaseDocument;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "A")
public class NewsResponse extends BaseDocument {
    @Attribute(name = "v", required = false)
    public String version;
    @ElementList(entry = "n", inline = true, required = false)
    public List<News> news = new ArrayList<>();

    @Root(strict = false)
    public static class News {
        @Attribute(name = "d", required = false)
        public long created;
        @Attribute(name = "t", required = false)
        public String title;
        @Attribute(name = "m", required = false)
        public String content;
        @Attribute(name = "r", required = false)
        public String id;
        @Attribute(name = "u", required = false)
        public String url;
        @Attribute(name = "p", required = false)
        private int priority;
        @Attribute(name = "k", required = false)
        public String read;
        @Attribute(name = "s", required = false)
        public boolean signature;
        @ElementList(entry = "f", inline = true, required = false)
        public ArrayList<Attachment> attachments;

        /**
         * Maps the numeric code so that 0 gives NORMAL, 1 gives IMPORTANT and 3 gives URGENT. Any
         * other value, such as 2, gives UNKNOWN. When the "p" attribute is absent the field keeps
         * its default of 0, so the item reads as NORMAL.
         */
        public Priority getPriority() {
            switch (priority) {
                case 0:
                    return Priority.NORMAL;
                case 1:
                    return Priority.IMPORTANT;
                case 3:
                    return Priority.URGENT;
                default:
                    return Priority.UNKNOWN;
            }
        }

        public boolean isRead() {
            // Only the exact string "1" counts as read, so null, "0" and "true" all return false.
            if (read == null) return false;
            return read.equals("1");
        }

        public enum Priority {
            NORMAL,
            IMPORTANT,
            URGENT,
            UNKNOWN
        }

        @Root(strict = false)
        public static class Attachment {
            @Attribute(name = "i", required = false)
            public String name;
            @Attribute(name = "j", required = false)
            public String id;
        }
    }
}
