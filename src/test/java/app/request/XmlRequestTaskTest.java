package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import bankserver.BankServer;
import bankserver.Xml;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankBusinessCard;
import com.valritix.mbcphone.structures.Errors;

import app.migration.PcKeyInfo;
import app.model.BankData;
import app.xml.ProfileHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A legacy request posted by XmlRequestTask to the stand-in server and its reply read by the SAX
 * handler the key-list task uses: rows fill the model, an {@code <E>} reply becomes the task's errors.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlRequestTaskTest {

    private BankServer server;
    private XmlRequestTask task;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
        BankBusinessCard card = new BankBusinessCard();
        card.url = server.baseUrl() + "/service/?";
        card.httpHeaders = new java.util.Properties();
        task = new XmlRequestTask(MBSClient.instance, "keys", new BankData(card), new Bundle()) { };
        task.omitSid = true;
        task.addRequestHeaders("dictionary", "keys", "elbetor", "1.0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void replyRowsFillTheHandler() throws Exception {
        server.route("dictionary", "keys", "elbetor", "1.0", (request, reply) -> reply
                .add(new Xml("r").attr("pcid", "PC1").attr("id", "7").attr("n", "Key one").attr("obtaining", "2"))
                .add(new Xml("r").attr("id", "8").attr("n", "No pc id")));
        ProfileHandler handler = new ProfileHandler(1);

        assertTrue(task.sendAndParse(task.requestBuilder.parseDocument(), handler));
        assertEquals("dictionary/keys/elbetor", server.received().get(server.received().size() - 1));
        assertEquals(1, handler.profiles.size());
        PcKeyInfo key = (PcKeyInfo) handler.profiles.get("PC1");
        assertEquals("7", key.storageKey);
        assertEquals("Key one", key.keyName);
        assertEquals(2, key.status);
        assertTrue(task.errors.isEmpty());
    }

    @Test
    public void errorReplyBecomesTheTaskErrors() throws Exception {
        server.fail("dictionary", "keys", "elbetor", "CR12", "Key list closed");
        ProfileHandler handler = new ProfileHandler(1);

        assertFalse(task.sendAndParse(task.requestBuilder.parseDocument(), handler));
        assertEquals(1, task.errors.size());
        Errors error = (Errors) task.errors.get(0);
        assertEquals("CR", error.prefix);
        assertEquals(12, error.number);
        assertEquals("Key list closed", error.message);
    }
}
