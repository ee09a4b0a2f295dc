/*
 * Carries a BER CHOICE whose alternatives are NULLParams and GostR3410_2012_PublicKeyParameters,
 * tracked by a byte id in the base class. Encode dispatches on that id and lets the element write
 * its own tag, while decode reads the next tag, creates the matching object and hands it the
 * buffer after rewinding.
 */
package ru.ZalteVio.JCP.ASN.PKIX1Explicit88;

import app.parse.FragmentStringUtils;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;

import ru.ZalteVio.JCP.ASN.GostR3410_2012_PKISyntax.GostR3410_2012_PublicKeyParameters;

/*
 * Simple Choice class for "gost2012_256DH_PubKey" type. 
 */
public class _gost2012_256DH_PubKey_Type
    extends Asn1Choice
{

    /**
     * Decode hard-codes 1 and 2 for these ids, so keep the two in agreement when changing either.
     */
    public static final byte _NULL_ = 1;
    public static final byte _PARAMS = 2;
    

    public _gost2012_256DH_PubKey_Type()
    {
    }

    /**
     * The id decides the cast in encode, so a value of the wrong class surfaces there as a
     * ClassCastException.
     */
    public _gost2012_256DH_PubKey_Type(byte id, Asn1Type value)
    {
        setElement(id, value);
    }

    /**
     * Encode choice element
     */
    @Override
    public int encode(Asn1BerEncodeBuffer _bbuf, boolean _explicit) throws Asn1Exception
        {
        int _realLen = 0;

        // The length returned is whatever the chosen element writes, its tag included; the
        // _explicit argument is never read.
        switch (choiceID) {
        case _NULL_:
            {
            NULLParams val_null_ = (NULLParams) getElement();

            _realLen = val_null_.encode(_bbuf, true);
            break;
            }

        case _PARAMS:
            {
            GostR3410_2012_PublicKeyParameters val_params = (GostR3410_2012_PublicKeyParameters) getElement();

            _realLen = val_params.encode(_bbuf, true);
            break;
            }

        default:
            throw new Asn1InvalidChoiceOptionException();
        }

        return _realLen;
        }

    /**
     * Decode the choice element
     */
    @Override
    public void decode(Asn1BerDecodeBuffer _bbuf, boolean _expl, int  _len)
        throws Asn1Exception, IOException
    {
        // The tag peeked here decides the branch, and _rem carries the content length into the
        // chosen element's decode.
        Asn1Tag _tag = FragmentStringUtils.markTag(_bbuf, 8);
        int     _rem = _bbuf.decodeTagAndLength(_tag);
        

        // Universal tag 5, NULL, picks NULLParams; the rewind lets it consume its own tag and
        // length.
        if (_tag.equals((short)0, (short)0, 5)) {
            _bbuf.reset();
            NULLParams val_null_ = new NULLParams();
            setElement(1, val_null_);
            element.decode(_bbuf, true, _rem);

            return;
        }
        else if (_tag.equals((short)0, (short)32, 16)) {
            _bbuf.reset();
            GostR3410_2012_PublicKeyParameters val_params = new GostR3410_2012_PublicKeyParameters();
            setElement(2, val_params);
            element.decode(_bbuf, true, _rem);

            return;
        }

        throw new Asn1InvalidChoiceOptionException(_bbuf, _tag);
    }

    /**
     * Get name of the current Choice element
     */
    @Override
    public String getElemName() {
        switch(choiceID) {

        case _NULL_: return "null_";

        case _PARAMS: return "params";

        }
        return "UNDEFINED";
    }
        
    /**
     * Set method for null_ element
     */
    public void set_null_(NULLParams value)
    {
        setElement(_NULL_, value);
    }

    /**
     * Set method for params element
     */
    public void set_params(GostR3410_2012_PublicKeyParameters value)
    {
        setElement(_PARAMS, value);
    }
}
