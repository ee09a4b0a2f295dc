package com.valritix.mbcphone.widget.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Pair;
import android.view.ContextThemeWrapper;

import app.model.FormatType;
import app.model.TreeNode;
import app.util.FormUtils;
import app.widget.field.FieldView;
import app.xml.StructureRegistry;
import app.xml.StructureXmlHandler;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import listeners.FieldsListener2;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A document structure read by StructureXmlHandler, its form view taken by the document
 * (getFieldGroups) and filled by the form builder: label, hint, button text, click handler,
 * format and the document's values end up in the members the field views read.
 */
@RunWith(RobolectricTestRunner.class)
public class EditFormBuilderTest {

    private static final String STRUCTURE = "<structure type='Payment' name='TestDoc' id='1' parent=''>"
            + "<meta tableName='TestDoc'><item id='Payer' innerType='string'/><item id='Phone' innerType='string'/></meta>"
            + "<views><view id='editForm' type='widgets'>"
            + "<group order='1' name='main' label='fileSend'>"
            + "<widget type='editText' name='Payer' label='Payer name' hint='Full name' buttontext='Choose'"
            + " onclick='onPayerClick' size='160'/>"
            + "<widget type='editText' name='Phone' label='fileSend' format='phone'/>"
            + "</group></view></views></structure>";

    /** Reads the structure as StructureRegistry does and registers it under its name. */
    @SuppressWarnings("unchecked")
    private static void register(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        StructureXmlHandler handler = new StructureXmlHandler();
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        Field structures = StructureRegistry.class.getDeclaredField("structures");
        structures.setAccessible(true);
        ((Map<String, TreeNode>) structures.get(MBSClient.instance.eventBus)).put(handler.structure.tag, handler.structure);
    }

    @Test
    public void structureFieldsGetLabelsHintsFormatsAndValues() throws Exception {
        register(STRUCTURE);
        BaseStructure doc = new BaseStructure();
        doc.loadMetadata("TestDoc");
        doc.setFieldValue("Ivanov Ivan", "Payer");
        doc.setFieldValue("12345", "Phone");

        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> form = doc.getFieldGroups("editForm");
        assertNotNull(form);
        EditFormBuilder builder = new EditFormBuilder() { };
        builder.syncFormDataWithStructure(form.second, doc);
        builder.syncGroupData(form.first.keySet());

        BaseField payer = form.second.get("Payer");
        assertEquals("Payer name", payer.code);
        assertEquals("Full name", payer.alias);
        assertEquals("Choose", payer.dataSource);
        // The click handler's name stays a handler and is never shown as the label.
        assertEquals("onPayerClick", payer.label);
        assertEquals(160, payer.maxLength);
        assertEquals(FormatType.STRING, payer.layoutParams);
        assertEquals("Ivanov Ivan", payer.defaultValue);

        BaseField phone = form.second.get("Phone");
        // A label naming a string resource shows that string.
        assertEquals("File send", phone.code);
        assertEquals(FormatType.PHONE, phone.layoutParams);
        // A value that is no phone number is not prefilled into a phone field.
        assertEquals("", phone.defaultValue);

        assertEquals("File send", form.first.firstKey().hint);

        // The edit field the form adapter creates shows the label over the document's value.
        FieldView view = (FieldView) FormUtils.createFieldLayout(new ContextThemeWrapper(MBSClient.instance,
                R.style.AppTheme), payer, new FieldsListener2() { }, null);
        assertEquals("Payer name", String.valueOf(view.inputLayout.getHint()));
        assertEquals("Ivanov Ivan", view.editText.getText().toString());
    }
}
