package com.valritix.mbcphone.screen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import bankserver.BankServer;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.common.SuffixResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/** The server's config.xml and its error reply, read with the app's document classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigDocumentTest {

    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = BankServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void configAndErrorRepliesParse() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(context.getString(R.string.file_provider_authority));
        Persister persister = new Persister(new AnnotationStrategy());

        SuffixResponse config = persister.read(SuffixResponse.class, get(server.baseUrl() + "/config.xml"));
        assertNotNull(config.url.info.value);

        server.failConfig("S503", "Closed for maintenance");
        DocumentError error = persister.read(DocumentError.class, get(server.baseUrl() + "/config.xml"));
        assertEquals("S503", error.message.code);
        assertEquals("Closed for maintenance", error.message.text);
    }
}
