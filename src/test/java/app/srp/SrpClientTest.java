package app.srp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.junit.Test;
import org.spongycastle.crypto.CryptoException;
import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.agreement.srp.SRP6Server;
import org.spongycastle.crypto.agreement.srp.SRP6StandardGroups;
import org.spongycastle.crypto.agreement.srp.SRP6VerifierGenerator;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.params.SRP6GroupParameters;
import org.spongycastle.util.encoders.Hex;

/** The sign-in password proof, checked by spongycastle's SRP-6a server over the RFC 5054 group. */
public class SrpClientTest {

    private static final SRP6GroupParameters GROUP = SRP6StandardGroups.rfc5054_2048;
    private static final String SALT = "5a1f00c3d2e4b6a8";

    /** True when the server, holding the verifier of "ivanov"/"Secret-1", accepts the client's proof. */
    private static boolean serverAccepts(Digest digest, boolean alt, String password) throws CryptoException {
        SRP6VerifierGenerator generator = new SRP6VerifierGenerator();
        generator.init(GROUP, digest);
        BigInteger verifier = generator.generateVerifier(Hex.decode(SALT),
                "ivanov".getBytes(StandardCharsets.UTF_8), "Secret-1".getBytes(StandardCharsets.UTF_8));
        SRP6Server server = new SRP6Server();
        server.init(GROUP, verifier, digest, new SecureRandom());
        BigInteger b = server.generateServerCredentials();

        SrpClient client = new SrpClient(SALT, b.toString(16), alt);
        String proof = client.computeProof("ivanov", password);
        String a = SrpClient.encodePublicValue(client, client._vA);
        server.calculateSecret(new BigInteger(a, 16));
        return server.verifyClientEvidenceMessage(new BigInteger(proof, 16));
    }

    @Test
    public void passwordProofVerifiesOnlyForTheRightPasswordAndDigest() throws Exception {
        assertTrue(serverAccepts(new SHA256Digest(), true, "Secret-1"));
        assertFalse(serverAccepts(new SHA256Digest(), true, "Secret-2"));
        assertTrue(serverAccepts(new SHA1Digest(), false, "Secret-1"));
        assertFalse(serverAccepts(new SHA1Digest(), true, "Secret-1"));
    }

    @Test
    public void serverValueZeroModNIsRefused() {
        try {
            new SrpClient(SALT, GROUP.getN().toString(16), true).computeProof("ivanov", "Secret-1");
            fail();
        } catch (CryptoException expected) {
        }
    }

    @Test
    public void publicValuesArePaddedToTheLengthOfN() {
        SrpClient client = new SrpClient(SALT, "2", false);
        String one = SrpClient.encodePublicValue(client, BigInteger.ONE);
        assertEquals(512, one.length());
        assertTrue(one.endsWith("0001"));
        // N - 1 has its top bit set, so toByteArray() adds a sign byte that must not be sent.
        BigInteger top = GROUP.getN().subtract(BigInteger.ONE);
        assertEquals(top, new BigInteger(SrpClient.encodePublicValue(client, top), 16));
        assertEquals(512, SrpClient.encodePublicValue(client, top).length());
    }
}
