package app.widget.field;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;

import app.model.FormatType;
import app.util.FormUtils;
import app.xml.StructureXmlHandler;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import listeners.FieldsListener2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Edit fields with input masks, as the form adapter creates them from a document structure: a form
 * mask ("AA 000000": two letters, a space, six digits) and the account and phone formats show
 * typed text through their mask and keep the value the document needs.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskedFieldViewTest {

    /** The field as a document structure declares it, and its view as the form adapter makes it. */
    @SuppressWarnings("unchecked")
    private static FieldView field(String attributes) throws Exception {
        String xml = "<structure type='Petition' name='Pet' id='1' parent=''><views><view id='editForm' type='widgets'>"
                + "<group order='1' name='main' label='Main'>"
                + "<widget type='editText' name='F' editable='1' value='' " + attributes + "/>"
                + "</group></view></views></structure>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        StructureXmlHandler handler = new StructureXmlHandler();
        factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
        Map<GroupField, List<BaseField>> groups = (Map<GroupField, List<BaseField>>) handler.structure.listeners.get("editForm");
        BaseField field = groups.values().iterator().next().get(0);
        return (FieldView) FormUtils.createFieldLayout(new ContextThemeWrapper(MBSClient.instance, R.style.AppTheme),
                field, new FieldsListener2() { }, null);
    }

    @Test
    public void typedTextFollowsTheMask() throws Exception {
        FieldView view = field("format='masked_input' mask='AA 000000'");
        assertEquals(FormatType.MASKED_INPUT, view.formField.layoutParams);

        view.editText.setText("ab12");
        assertEquals("ab 12", view.editText.getText().toString());
        assertEquals("", view.formField.defaultValue);

        view.editText.setText("ab123456");
        assertEquals("ab 123456", view.editText.getText().toString());
        // The mask's own characters are kept in the value (the form wraps them as {fixed} notation).
        assertEquals("ab 123456", view.formField.defaultValue);

        // Characters that do not fit the mask are dropped: a digit where a letter goes, extra digits.
        view.editText.setText("1ab1234567");
        assertEquals("ab 123456", view.editText.getText().toString());
    }

    @Test
    public void accountAndPhoneFieldsShowTheirMaskAndKeepThePlainValue() throws Exception {
        FieldView account = field("format='account'");
        account.editText.setText("40702810900000001234");
        assertEquals("40702 810 9 00000001234", account.editText.getText().toString());
        assertEquals("40702810900000001234", account.formField.defaultValue);

        FieldView phone = field("format='phone'");
        phone.editText.setText("9161234567");
        assertEquals("+7 (916) 123-45-67", phone.editText.getText().toString());
        assertEquals("+79161234567", phone.formField.defaultValue);
    }
}
