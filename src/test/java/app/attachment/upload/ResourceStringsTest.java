package app.attachment.upload;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valritix.mbcphone.akbars.R;
import com.valritix.mbcphone.screen.model.docs.settings.LocalizationResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/** Texts by resource id: the server's localization wins over the app's resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceStringsTest {

    @Test
    public void serverTextsReplaceResourcesAndTemplatesAreFilled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.accountTmpl, "40817"), ResourceStrings.format(context, R.string.accountTmpl, "40817"));

        String xml = "<A><languages/><localization>"
                + "<f n=\"accountTmpl\" v=\"Счёт %1$s\"/>"
                + "<f n=\"appVersionLabelTmpl\" v=\"%2$s / %1$s / %s / %d / %3$s\"/>"
                + "</localization></A>";
        LocalizationResponse response = new Persister(new AnnotationStrategy()).read(LocalizationResponse.class, xml);
        ResourceStrings.applyLocalization(context, response);

        assertEquals("Счёт %1$s", ResourceStrings.getString(context, R.string.accountTmpl));
        assertEquals("Счёт 40817", ResourceStrings.format(context, R.string.accountTmpl, "40817"));
        // Positional and sequential placeholders, numbers as text, "$" kept, a missing argument left out.
        assertEquals("5 / $1 / $1 / 5 / ", ResourceStrings.format(context, R.string.appVersionLabelTmpl, "$1", 5));
        assertEquals(context.getString(R.string.actualDate, "x"), ResourceStrings.format(context, R.string.actualDate, "x"));
    }
}
