package app.xml;

import com.valritix.mbcphone.structures.Errors;

import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.format.DateFormatter;

/**
 * Этот класс предоставляет базовый парсер сообщений об ошибках, результаты
 * разбора которых обычно присутствуют в любом сообщении (или ответе на запрос)
 * вне зависимости от прочей заключённой в нём информации.
 */
public class BaseXmlHandler extends DefaultHandler {

    // Накопитель найденных в сообщении ошибок.
    public final ArrayList<Errors> errors;

    // Текст последней прочитанной порции данных.
    public StringBuilder text = new StringBuilder();

    // Whether the most recently started e element was added to the errors.
    private boolean lastErrorKept;

    /**
     * Отработчик считывания очередной порции данных.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // Appends rather than replaces, because SAX may split one text node across several calls;
        // startElement clears the buffer.
        text.append(ch, start, length);
    }

    public String requestContext;

    public Properties requestProps;

    {
        errors = new ArrayList<>();
    }

    /**
     * Возвращает признак наличия в накопителе хотя бы одной ошибки.
     *
     * @return <tt>true</tt>, если есть накопленные ошибки и <tt>false</tt> -
     * если ошибки не накоплены.
     */
    public boolean hasErrors() {
        for (Errors error : errors) {
            // An entry with number 0 and an empty prefix is not counted as an error.
            if (error.number != 0 || error.prefix.length() > 0) {
                return true;
            }
        }
        return false;
    }

    public void setRequest(Properties requestProps) throws CloneNotSupportedException {
        // Works on a clone so that later changes by the caller do not affect this handler.
        this.requestProps = (Properties) requestProps.clone();
        String requestType = this.requestProps.getProperty("RequestType");
        String requestName = this.requestProps.getProperty("RequestName");
        requestContext = this.requestProps.getProperty("RequestContext");
    }

    /**
     * Текст тэга <tt>e</tt> становится сообщением последней накопленной
     * ошибки, а текст тэга <tt>errmsg</tt> добавляется как отдельная ошибка.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // Needs at least one collected error; text in an e element whose error was not kept is
        // ignored.
        if (localName.equals("e") && !text.toString().equals("") && errors.size() > 0
                && lastErrorKept) {
            ((Errors) DateFormatter.getFromEnd(errors, 1)).message = text.toString();
        } else if (localName.equalsIgnoreCase("errmsg") && !text.toString().equals("")) {
            errors.add(new Errors("L101", text.toString()));
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text = new StringBuilder();

        if (localName.equals("e")) {
            lastErrorKept = false;
            Errors err = new Errors();
            err.message = null;
            err.properties = new Properties();
            err.errorClass = 0;
            err.number = err.errorClass;
            err.prefix = "";
            err.text = "";

            int len = attributes.getLength();
            // Declared outside the loop, so a bad L value keeps the last valid one parsed, or 0.
            Integer integer = 0;
            for (int i = 0; i < len; i++) {
                final String attributeName = attributes.getLocalName(i);
                final String attributeValue = attributes.getValue(i);
                if (attributeName.equalsIgnoreCase("L")) {
                    try {
                        integer = Integer.parseInt(attributeValue);
                    } catch (NumberFormatException e) {
                        // keeps the previous value
                    }
                    err.errorClass = integer;

                } else if (attributeName.equalsIgnoreCase("N")) {
                    // For example "CR12" gives prefix "CR" and number 12. A value with no digits
                    // makes group 2 empty, and the number then stays 0.
                    Matcher matcher = Pattern.compile("(\\D*)(\\d*)").matcher(attributeValue);
                    if (matcher.matches()) {
                        err.prefix = matcher.group(1);
                        try {
                            err.number = Integer.parseInt(matcher.group(2));
                        } catch (NumberFormatException e) {
                            // keeps the number 0
                        }
                        err.text = attributeValue;
                    }
                }
            }

            // Only errors with a positive number or a CR, CB or P prefix are kept; others are
            // dropped.
            if (err.number > 0 || err.prefix.equalsIgnoreCase("CR")
                    || err.prefix.equalsIgnoreCase("CB")
                    || err.prefix.equalsIgnoreCase("P")) {
                err.message = "";
                errors.add(err);
                lastErrorKept = true;
            }
        }
    }
}
