/*
 * Builds a SessionService table description from XML: a table element creates it, the text of
 * columns is stored on it, and each row element adds a ContentValues filled by its field children
 * according to their type attribute. Text is collected through characters() only while a columns
 * or field element is open, and startDocument clears all state so one instance can parse several
 * documents.
 */
package app.xml;

import android.content.ContentValues;
import app.bank.SessionService;

import java.util.ArrayList;

import app.util.FormUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * {@link DefaultHandler} для парсинга данных из XML-файла, описывающих таблицу:
 * ее столбцы и строки
 */
public final class DatabaseXmlHandler extends DefaultHandler {
    private final static String TABLE = "table";
    private final static String COLUMNS = "columns";
    private final static String ROW = "row";
    private final static String FIELD = "field";

    public SessionService table;
    public String fieldName, fieldType;
    public ContentValues row;
    public StringBuilder text;


    @Override
    public void startDocument() throws SAXException {
        super.startDocument();

        // Обнуление всех полей класса
        this.table = null;
        this.text = null;
        this.row = null;
        fieldName = fieldType = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName.equalsIgnoreCase(TABLE)) {
            // Создаем описание таблицы
            String tableName = attributes.getValue("name");
            // A later table element replaces the earlier table object.
            table = new SessionService(23, tableName);
        }
        else if (localName.equalsIgnoreCase(COLUMNS)) {
            text = new StringBuilder();
        }
        else if (localName.equalsIgnoreCase(ROW)) {
            // Создаем строку и добавляем ее в таблицу
            row = new ContentValues();
            // The list is created on the first row, and the row is added before its fields arrive;
            // fields put into row later change this same object.
            if (table.z == null) {
                table.z = new ArrayList();
            }

            ((ArrayList) table.z).add(row);
        }
        else if (localName.equalsIgnoreCase(FIELD)) {
            // Начинаем собирать значение поля, запоминая его имя и тип
            text = new StringBuilder();
            fieldName = attributes.getValue("name");
            fieldType = attributes.getValue("type");
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName.equalsIgnoreCase(COLUMNS)) {
            table.y = text.toString();
        }
        else if (localName.equalsIgnoreCase(FIELD)) {
            // Записываем значение поля в строку согласно его типу
            if (fieldType.equals("INT")) {
                row.put(fieldName, FormUtils.parseIntOrDefault(text.toString(), 0));
            }
            else if (fieldType.equals("LONG")) {
                row.put(fieldName, FormUtils.parseLongOrDefault(text.toString(), 0l));
            }
            else if (fieldType.equals("REAL")) {
                row.put(fieldName, FormUtils.parseDoubleOrDefault(text.toString(), 0d));
            }
            else if (fieldType.equals("TEXT")) {
                row.put(fieldName, text.toString());
            }
            else if (fieldType.equals("NUMERIC")) {
                row.put(fieldName, FormUtils.parseLongOrDefault(text.toString(), 0l));
            }
        }
        else {
            // Only columns and field end text collection; any other closing tag leaves text as it
            // is.
            return;
        }

        this.text = null;
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        // SAX may deliver one value in several chunks, hence the appending; characters outside
        // columns and field are dropped because text is null there.
        if (text != null) {
            text.append(chars, start, length);
        }
    }
}
