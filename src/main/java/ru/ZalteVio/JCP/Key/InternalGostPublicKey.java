package ru.ZalteVio.JCP.Key;

import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.NotSerializableException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.SubjectPublicKeyInfo;
import ru.ZalteVio.JCP.params.AlgIdInterface;
import ru.ZalteVio.JCP.params.AlgIdSpec;
import ru.ZalteVio.JCP.params.OID;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Open key
 */
@SuppressWarnings({"ImplicitCallToSuper", "ClassNameSameAsAncestorName"})
public class InternalGostPublicKey implements PublicKey {

    /*Reference to Key Spec class*/
    protected PublicKeyInterface spec = null;
    /** Algorithm name */
    protected String keyAlgorithm = null;
    /** Key size */
    protected int keySize = 0;


    /**
     * Constructor with known Spec
     * @param spec Public Gost Key Spec
     */
    @SuppressWarnings("AssignmentToNull")
	public InternalGostPublicKey(PublicKeyInterface spec) {
        /*InvalidKeySpecException is thrown without being declared*/
        if (spec.encode() == null || spec.getParams() == null)
            throw InternalGostPublicKey.<RuntimeException>sneakyThrow(
                new InvalidKeySpecException(InternalGostPrivateKey.resource.getString("NullParam")));

        // Stored only after both encode() and getParams() proved non-null, so equals and hashCode
        // can dereference spec on any object built through this constructor.
        this.spec = spec;
        /*Define algorithm and inform about it*/
        resolveAlgorithm(spec);
    }

    /**
     * Constructor with ASN
     *
     * @param ansi ASN.1
     * @param param params
     */
    public InternalGostPublicKey(byte[] ansi, boolean param) {
        // decode always throws IllegalArgumentException, so this constructor never completes; the
        // resolveAlgorithm call after it is never reached.
        decode(ansi, param);
        resolveAlgorithm(this.spec);
    }

    /**
     * Always fails: the key is not serializable
     *
     * @return never returns
     * @throws java.io.NotSerializableException always
     */
    public Object writeReplace() throws NotSerializableException {
        // Being an instance method, this is found by Java serialization, which looks for instance
        // writeReplace and readResolve.
        throw new NotSerializableException();
    }

    /**
     * Always fails: the key is not serializable
     *
     * @return never returns
     * @throws java.io.NotSerializableException always
     */
    public Object readResolve() throws NotSerializableException {
        throw new NotSerializableException();
    }

    /**
     * Method is not implemented, adapted for anyone implementation
           *
           * @param value not used
           * @param isAnsi not used
           */
    public void decode(byte[] value, boolean isAnsi) {
        throw new IllegalArgumentException();
    }

    public boolean equals(Object other) {
        if (other == null)
            return false;

        if (!(other instanceof InternalGostPublicKey))
            return false;

        InternalGostPublicKey key = (InternalGostPublicKey)other;

        if (!Arrays.equals(key.spec.encode(), spec.encode()))
            return false;

        // Keys are equal only when both the encoded key bytes and the parameter OID match;
        // hashCode uses the same two parts so equal keys hash alike.
        return key.spec.getParams().getOID().equals(spec.getParams().getOID());
    }

    /**
     * @return algorithm
     */
    public String getAlgorithm() {
        return keyAlgorithm;
    }

    /**
     * Decode
     *
     * @return SubjectPublicKeyInfo
     */
    public Object getDecoded() {
        Asn1BerEncodeBuffer buff = new Asn1BerEncodeBuffer();
        // The raw key bytes are wrapped in an OCTET STRING first, and the DER of that becomes the
        // contents of the subjectPublicKey BIT STRING.
        Asn1Type asn = new Asn1OctetString(spec.encode());

        try {
			asn.encode(buff);
        } catch (Asn1Exception e) {
            // An encoding failure is only logged; the buffer may then be empty and the bit string
            // carries zero bits.
            JCPLogger.thrown(e);
		}

        byte[] bb = buff.getMsgCopy();
        Asn1BitString bs = new Asn1BitString();
        // Bit count is the byte count times 8, so a 66-byte DER octet string gives 528 bits with
        // no unused trailing bits.
        bs.numbits = bb.length << 3;
        bs.value = bb;
        buff.reset();

        AlgorithmIdentifier ai = (AlgorithmIdentifier)
            ((AlgIdInterface) spec.getParams()).getDecoded();
        return new SubjectPublicKeyInfo(ai, bs);
    }

    /**
     * Returns
     *
     * @return binary data of this key
     */
    public byte[] getEncoded() {
        byte[] encoded = null;

        try {
            Asn1BerEncodeBuffer buffer = new Asn1BerEncodeBuffer();
            SubjectPublicKeyInfo spki = (SubjectPublicKeyInfo)getDecoded();
            spki.encode(buffer);
            encoded = buffer.getMsgCopy();
            buffer.reset();
        } catch (Asn1Exception ex) {
            JCPLogger.thrown(ex);
		}

        // Null when encoding the SubjectPublicKeyInfo fails, since the exception is logged and not
        // rethrown.
        return encoded;
    }

    /**
     * @return format
     */
    public String getFormat() {
        return "X.509";
    }

    /**
     * @return reference key spec
     */
    public KeyInterface getSpec() {
        return spec;
    }

    public int hashCode() {
        int result = Arrays.hashCode(spec.encode());
        result = 31 * result + spec.getParams().getOID().hashCode();
        return result;
    }

    /**
     * Resolving algorithm
     * @param spec Public Key Spec
     */
    public void resolveAlgorithm(PublicKeyInterface spec) {
        /*GOST 3410 2012 256 bit*/
        if (spec.getParams().getOID().equals(AlgIdSpec.OID_PARAMS_SIG_2012_256)){
            keyAlgorithm = "GOST3410_2012_256";
        }
        /*GOST 3410 2012 512 bit*/
        else if (spec.getParams().getOID().equals(AlgIdSpec.OID_PARAMS_SIG_2012_512)){
            keyAlgorithm = "GOST3410_2012_512";
            this.keySize = 1024;
            return;
        }
        else {
            /*GOST 3410*/
            keyAlgorithm = "GOST3410EL";
        }
        // Shared tail for the 256-bit and legacy branches; the 512-bit branch returns early so its
        // key size of 1024 is not overwritten here.
        this.keySize = 512;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so a checked exception such as InvalidKeySpecException
        // leaves the constructor without being declared; the method never returns normally.
        throw (T) thrown;
    }

 }
