/*
 * Converts between XML strings and Simple XML annotated documents. stringToXml and
 * documentToString each build a Persister with AnnotationStrategy, so fields marked @Convert use
 * their converters. Each also gets a matcher that returns EnumTransform for enum types, so enums
 * map through toString(). Both pass checked failures on undeclared. handleError parses a server
 * reply as DocumentError; if that fails, it builds one from a localized unknown-network-error
 * message that embeds the raw reply.
 */
package com.valritix.mbcphone.screen.model.docs;

import app.document.actions.DocumentUtils2;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.converters.EnumTransform;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public final class DocumentUtils {

    public static DocumentError handleError(final String xmlString) {
        DocumentError result;
        try {
            result = DocumentUtils.stringToXml(xmlString, DocumentError.class);
        } catch (Exception e) {
            Pattern pattern = DocumentUtils2.voTemplatePattern;
            String errorMessage = ResourceStrings.getFormattedString(MBSClient.instance, ResourceIds.errorNetworkUnknown,
                    xmlString != null ? xmlString.replace("\r\n", "") : "");
            result = new DocumentError(errorMessage);
        }
        return result;
    }


    /**
     * The private constructor means the static helpers are used without instances.
     */
    private DocumentUtils() {
        // noop
    }


    /**
     * Rethrows a checked exception without declaring it (what Lombok's SneakyThrows did here):
     * callers see the original exception, not a wrapper.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        // The cast to E is unchecked and erased, so any Throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e), so the compiler sees
        // that branch end.
        throw (E) t;
    }

    /**
     * Serializes with the same enum handling as stringToXml, so documents round-trip enum text.
     * Checked exceptions are rethrown without being declared.
     */
    public static String documentToString(BaseDocument document)  {
        StringWriter writer = new StringWriter();
        AnnotationStrategy strategy = new AnnotationStrategy();
        Persister persister = null;

        // enums are written through their toString() value
        persister = new Persister(strategy, (Class type) -> {
            if (type.isEnum()) {
                return new EnumTransform(type);
            }
            return null;
        });

        try {
            // Any exception from write, such as a converter failure, reaches the caller unwrapped
            // through rethrow.
            persister.write(document, writer);
            writer.flush();
            return writer.toString();
        } catch (Exception e) {
            throw DocumentUtils.<RuntimeException>rethrow(e);
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                // StringWriter.close() does nothing and never throws.
            }
        }
    }


    /**
     * Despite the name, this returns a new instance of type parsed from xml. Failures arrive
     * undeclared through rethrow, so callers such as handleError catch Exception.
     */
    public static <T> T stringToXml(String xml, Class<T> type) throws IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException,
            ParseException, ParserConfigurationException, XMLStreamException, ConvertException,
            PersistenceException, NodeException, SAXException, XmlPullParserException {

        AnnotationStrategy strategy = new AnnotationStrategy();
        // enums are matched by their toString() value
        Persister persister = new Persister(strategy, (Class matchType) -> {
            if (matchType.isEnum()) {
                return new EnumTransform(matchType);
            }
            return null;
        });

        try {
            // Persister.read is strict by default, but @Root(strict = false) on the document
            // classes lets unknown elements and attributes be skipped.
            return persister.read(type, xml);
        } catch (Exception e) {
            // Persister.read declares plain Exception; it is passed on unchanged, undeclared.
            throw DocumentUtils.<RuntimeException>rethrow(e);
        }
    }
}
