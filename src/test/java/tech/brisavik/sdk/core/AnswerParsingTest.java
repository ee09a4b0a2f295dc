package tech.brisavik.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A transaction is read by the parser of its form: server answers, JSON and line-based QR values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnswerParsingTest {

    @Test
    public void eachFormIsReadByItsParser() {
        Transaction v3 = CryptoUtils.parseAnswer(
                "{\"answer\":{\"transaction_data\":{\"confirm_code_length\":\"8\",\"text\":\"Pay 100\"}}}");
        assertEquals("Pay 100", v3.token);
        assertEquals(8, v3.status);

        Transaction v1 = CryptoUtils.parseAnswer(
                "{\"transaction_id\":\"t1\",\"transaction_data\":{\"confirm_code_length\":\"6\",\"transaction_text\":\"Pay 5\"}}");
        assertEquals("Pay 5", v1.token);
        assertEquals(6, v1.status);

        Transaction qrJson = CryptoUtils.parseAnswer(
                "{\"system_id\":\"s1\",\"user_id\":\"u1\",\"transaction_id\":\"t2\",\"text\":\"Pay 7\"}");
        assertEquals("u1", qrJson.description);
        assertEquals("t2", qrJson.id);
        assertEquals("Pay 7", qrJson.token);

        Transaction qrLines = CryptoUtils.parseAnswer("203\r\ns1\r\nu1\r\nt3\r\n4\r\nPay 9\r\nto Ivanov");
        assertEquals("s1", qrLines.reference);
        assertEquals("u1", qrLines.description);
        assertEquals("t3", qrLines.id);
        assertEquals(4, qrLines.status);
        assertEquals("Pay 9\nto Ivanov", qrLines.token);
        assertEquals(DataFormat.Text, qrLines.dataType);
    }

    @Test
    public void textOfNoTransactionFormGivesNull() {
        assertNull(CryptoUtils.parseAnswer(null));
        assertNull(CryptoUtils.parseAnswer("hello"));
        assertNull(CryptoUtils.parseAnswer("203\ns1\nu1"));
        assertNull(CryptoUtils.parseAnswer("{not json"));
    }
}
