package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.model.FormatType;
import app.xml.StructureXmlHandler;

import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The payment form's FieldValidator on fields as the document structure declares them
 * (required, requiredLength, size, format): the first broken rule is reported, a valid value
 * clears the error.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldValidatorTest {

    private static final String REQUIRED = "Field validation error is required";

    private static final String STRUCTURE = "<structure type='Payment' name='Pay' id='1' parent=''>"
            + "<views><view id='editForm' type='widgets'><group order='1' name='main' label='Main'>"
            + "<widget type='editText' name='Purpose' required='1' size='5'/>"
            + "<widget type='editText' name='Inn' required='1' requiredLength='10'/>"
            + "<widget type='editText' name='Amount' required='1' format='amount'/>"
            + "</group></view></views></structure>";

    @SuppressWarnings("unchecked")
    private static Map<String, BaseField> fields() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        StructureXmlHandler handler = new StructureXmlHandler();
        factory.newSAXParser().parse(new ByteArrayInputStream(STRUCTURE.getBytes(StandardCharsets.UTF_8)), handler);
        Map<GroupField, List<BaseField>> groups = (Map<GroupField, List<BaseField>>) handler.structure.listeners.get("editForm");
        Map<String, BaseField> fields = new HashMap<>();
        FieldValidator validator = new FieldValidator();
        for (List<BaseField> list : groups.values()) {
            for (BaseField field : list) {
                field.listener = validator;
                fields.put(field.name, field);
            }
        }
        return fields;
    }

    /** The error the field shows after its value changed to this text, or null. */
    private static String errorFor(BaseField field, String value) {
        field.defaultValue = value;
        field.notifyChanged();
        if (field.validator == null) {
            return null;
        }
        assertEquals(ErrorLevel.ERROR, field.validator.getLevel());
        return field.validator.getMessage();
    }

    @Test
    public void requiredLengthAndAmountRulesReportTheirErrors() throws Exception {
        Map<String, BaseField> fields = fields();
        BaseField purpose = fields.get("Purpose");
        assertEquals(REQUIRED, errorFor(purpose, ""));
        assertEquals(REQUIRED, errorFor(purpose, "   "));
        assertEquals("Field validation error max length exceeded 5", errorFor(purpose, "123456"));
        assertNull(errorFor(purpose, "12345"));

        BaseField inn = fields.get("Inn");
        assertEquals("Field validation error required length 10", errorFor(inn, "12345"));
        assertNull(errorFor(inn, "1234567890"));

        BaseField amount = fields.get("Amount");
        assertEquals(FormatType.AMOUNT, amount.layoutParams);
        assertEquals(REQUIRED, errorFor(amount, "0"));
        assertNull(errorFor(amount, "10.50"));
    }
}
