package com.valritix.mbcphone.screen.model.common;

import com.valritix.mbcphone.screen.model.BaseDocument;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

import java.util.List;

/*
	Пример:
	<cfg v="1.0">

		<url >
			<i n="base" v="http://mbc-server.example:48080/resources/"/>
			<i n="login" v="login"/>
			<i n="auth" v="auth"/>
			<i n="container" v="container"/>
			<i n="userParams" v="userParams"/>
			<i n="userActivation" v="userActivation"/>
			<i n="files" v="files"/>
		</url>

		<http-headers>
			<i n="x-mbc-sid-persistent" v="true"/>
		</http-headers>
	</cfg>
*/
@Root(name = "cfg", strict = false)
public class SuffixResponse extends BaseDocument {

    @Attribute(name = "v", required = false)
    public String version;

    @Root(strict = false)
    public static class Info {

        @Attribute(name = "n")
        public String name;

        @Attribute(name = "v")
        public String value;

    }

    @Root(strict = false)
    public static class Url {

        /**
         * All i entries of the url section, as in the sample; info holds the first of them.
         */
        @ElementList(entry = "i", inline = true)
        public List<Info> items;

        public Info info;

        @Commit
        private void commit() {
            info = items == null || items.isEmpty() ? null : items.get(0);
        }

    }

    /**
     * Optional, so url can be null and must be checked before use.
     */
    @Element(name = "url", required = false)
    public Url url;

    @Root(strict = false)
    public static class HttpHeaders {

        /**
         * Holds one header only; more i entries would not be kept.
         */
        @Element(name = "i")
        public Info info;

    }

    @Element(name = "http-headers", required = false)
    public HttpHeaders httpHeaders;

}
