package app.bank;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.xml.ProfileXmlHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Licence checks on the user's profile reply (dictionary/filter/user), read by ProfileXmlHandler and
 * handed to the PermissionChecker as the profile loading does: grants per customer and branch,
 * ADVANCED as the gate of the extra services, and "unavailable" while no licence data is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    private static final String PROFILE = "<A v='1.0'>"
            + "<c i='C1' n='First'/><c i='C2' n='Second'/>"
            + "<f i='F1' b='044525000' n='Branch one'/><f i='F2' b='044525001' n='Branch two'/>"
            + "<v c='C1' f='F1' adv='1' refReq='1' docflow='1'/>"
            + "<v c='C2' f='F1' adv='0' refReq='1' docflow='0'/>"
            + "</A>";

    // The shared instance outlives a test in Robolectric's sandbox: a signed-in test leaves its grants there.
    @Before
    @After
    public void reset() {
        PermissionChecker.instance = null;
    }

    private static void assertUnavailable(PermissionChecker checker) {
        try {
            checker.canUseDocFlow("C1");
            fail("a licence query answered without licence data");
        } catch (IllegalStateException expected) {
            // "License manager is currently unavailable."
        }
    }

    @Test
    public void withoutLicenceDataEveryQueryIsUnavailable() {
        PermissionChecker checker = PermissionChecker.getInstance();
        assertFalse(checker.hasAnyLicense());
        assertUnavailable(checker);

        checker.payload = new SessionService(new ArrayList(), new HashMap());
        assertUnavailable(checker);
    }

    @Test
    public void profileGrantsAreCheckedPerCustomerAndBranch() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ProfileXmlHandler handler = new ProfileXmlHandler();
        factory.newSAXParser().parse(new ByteArrayInputStream(PROFILE.getBytes(StandardCharsets.UTF_8)), handler);
        PermissionChecker checker = PermissionChecker.getInstance();
        checker.payload = new SessionService(handler.profiles, handler.serviceFlags);

        assertTrue(checker.canUseDocFlow("C1"));
        assertFalse(checker.canUseDocFlow("C2"));
        assertTrue(checker.canUseReferences("C1"));
        // References are granted to C2, but without ADVANCED they stay closed.
        assertFalse(checker.canUseReferences("C2"));
        assertTrue(checker.canUseReferencesFor("C1", "F1"));
        assertFalse(checker.canUseReferencesFor("C1", "F2"));
        assertFalse(checker.canUseDocFlow("C3"));
    }
}
