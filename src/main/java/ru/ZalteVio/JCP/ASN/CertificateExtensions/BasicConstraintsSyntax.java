/*
 * Carries a SEQUENCE of an optional BOOLEAN cA, which reads as false when absent, and an optional
 * non-negative INTEGER path length. decode resets to that default with init and then matches the
 * universal BOOLEAN and INTEGER tags in order. encode writes the path length and cA back to front,
 * and adds the SEQUENCE header when explicit is set.
 */
package ru.ZalteVio.JCP.ASN.CertificateExtensions;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Boolean;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;

public class BasicConstraintsSyntax extends Asn1Type  {

    public BasicConstraintsSyntax() {
        cA = new Asn1Boolean( false );
    }

    public BasicConstraintsSyntax(Asn1Boolean cA_, Asn1Integer pathLenConstraint_) {
        cA = cA_;
        pathLenConstraint = pathLenConstraint_;
    }

    /**
     * This constructor always sets a path length, so the encoding includes the INTEGER even when
     * its value is 0.
     */
    public BasicConstraintsSyntax(boolean ca, long path) {
    	cA = new Asn1Boolean( ca);
    	pathLenConstraint = new Asn1Integer( path);
    }

    @Override
    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
        throws Asn1Exception, IOException {
        int len = implicitLen;
    
        if (explicit) {
            len = matchTag(buf, Asn1Tag.SEQUENCE);
        }

        init(); // reset state

        Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext(buf, len);
        Asn1Tag elemTag;
        IntHolder lenHolder = new IntHolder();
    
        // Universal tags 1 and 2 are BOOLEAN and INTEGER, the members' own tags, so no context
        // tagging is involved here.
        if (ctxt.matchElemTag((short) 0, (short) 0, 1, lenHolder, false)) {
            cA = new Asn1Boolean();
            (cA).decode(buf, true, lenHolder.value);
        }
    
        if (ctxt.matchElemTag((short) 0, (short) 0, 2, lenHolder, false)) {
            pathLenConstraint = new Asn1Integer();
            (pathLenConstraint).decode(buf, true, lenHolder.value);
            // A negative path length such as -1 is rejected; 0 is allowed.
            if (pathLenConstraint.value < 0)
                throw new Asn1ConsVioException("pathLenConstraint.value", pathLenConstraint.value);
        }
    
        // If cA follows the path length, the INTEGER is read and the trailing BOOLEAN tag lands
        // here and throws.
        if (!ctxt.expired()) {
            elemTag = buf.peekTag();
            if ((elemTag).equals ((short) 0, (short) 0, 1) ||
                (elemTag).equals ((short) 0, (short) 0, 2))
            {
                throw new Asn1SeqOrderException();
            }
        }

        return;
        }
    
    @Override
    public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
        throws Asn1Exception {
        int bytesEncoded = 0;
    
        if( pathLenConstraint != null)
        {
	        if (pathLenConstraint.value < 0)
	            throw new Asn1ConsVioException("pathLenConstraint.value", pathLenConstraint.value);
	
	        bytesEncoded +=
	            pathLenConstraint.encode(buf, true);
        }

        // cA is written only when it differs from false, so a default false value produces no
        // BOOLEAN. With cA true and path length 0, the output holds BOOLEAN then INTEGER inside
        // the sequence.
        if(!cA.equals( false))
        {
        	bytesEncoded +=
        		cA.encode(buf, true);
        }
        
        if (explicit) {
            bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
        }

        return bytesEncoded;
    }
    
    /**
     * Restores the defaults: cA false and no path length.
     */
    public void init() {
    	cA = new Asn1Boolean( false);
        pathLenConstraint = null;
    }
    
    public Asn1Boolean cA;
    public Asn1Integer pathLenConstraint;
}
