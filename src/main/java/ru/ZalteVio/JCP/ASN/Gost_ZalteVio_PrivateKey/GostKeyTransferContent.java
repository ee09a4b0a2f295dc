/*
 * Describes the encrypted part of a key transfer as a SEQUENCE of an IV (OCTET STRING), an
 * encrypted key (SEQUENCE) and optional CProPrivateKeyParameters carried under an implicit context
 * tag [0]. decode resets all three fields, reads the two required elements, then reads the
 * optional one only if its tag comes next. encode writes them in reverse order and includes the
 * optional part only when it is non-null. Constructors taking byte arrays wrap them in a new
 * Gost28147_89_IV. Constructors without parameters leave privateKeyParameters null, so encode
 * omits it.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import lombok.SneakyThrows;

import ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax.Gost28147_89_EncryptedKey;
import ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax.Gost28147_89_IV;

/**
 * Класс GostKeyTransferContent.
 */
public class GostKeyTransferContent extends Asn1Type {

  public GostKeyTransferContent() {}

  public GostKeyTransferContent(Gost28147_89_IV gost28147_89_iv, Gost28147_89_EncryptedKey gost28147_89_encryptedkey) {
    seanceVector = gost28147_89_iv;
    encryptedPrivateKey = gost28147_89_encryptedkey;
  }

  public GostKeyTransferContent(
      Gost28147_89_IV gost28147_89_iv,
      Gost28147_89_EncryptedKey gost28147_89_encryptedkey,
      CProPrivateKeyParameters cproprivatekeyparameters) {
    seanceVector = gost28147_89_iv;
    encryptedPrivateKey = gost28147_89_encryptedkey;
    privateKeyParameters = cproprivatekeyparameters;
  }

  public GostKeyTransferContent(byte ivBytes[], Gost28147_89_EncryptedKey gost28147_89_encryptedkey) {
    seanceVector = new Gost28147_89_IV(ivBytes);
    encryptedPrivateKey = gost28147_89_encryptedkey;
  }

  public GostKeyTransferContent(
    byte ivBytes[],
    Gost28147_89_EncryptedKey gost28147_89_encryptedkey,
    CProPrivateKeyParameters cproprivatekeyparameters) {
    seanceVector = new Gost28147_89_IV(ivBytes);
    encryptedPrivateKey = gost28147_89_encryptedkey;
    privateKeyParameters = cproprivatekeyparameters;
  }

  @Override
  @SneakyThrows
  public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean flag, int variant) {
    int len = 0;
    if (flag)
      len = super.matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
    else
      len = variant;
    // Resetting matters most for privateKeyParameters: an absent optional element must read back
    // as null, not as the value from a previous decode.
    init();
    Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(asn1berdecodebuffer, len);
    IntHolder content = new IntHolder();
    // The IV must come first. Any other tag here, including the [0] element, ends decoding with a
    // missing-element error.
    if (ctx.matchElemTag((short) 0, (short) 0, 4, content, false)) {
      seanceVector = new Gost28147_89_IV();
      seanceVector.decode(asn1berdecodebuffer, true, content.value);
    }
    else {
      throw new Asn1MissingRequiredException(asn1berdecodebuffer);
    }
    if (ctx.matchElemTag((short) 0, (short) 32, 16, content, false)) {
      encryptedPrivateKey = new Gost28147_89_EncryptedKey();
      encryptedPrivateKey.decode(asn1berdecodebuffer, true, content.value);
    }
    else {
      throw new Asn1MissingRequiredException(asn1berdecodebuffer);
    }
    // Class 128 is context-specific and form 32 is constructed, so this matches [0] built from
    // nested elements. If it is absent, the block is simply skipped.
    if (ctx.matchElemTag((short) 128, (short) 32, 0, content, true)) {
      privateKeyParameters = new CProPrivateKeyParameters();
      // The [0] tag replaces the parameters' own SEQUENCE tag, so decode is told not to read a tag
      // and is given the content length that matchElemTag stored.
      privateKeyParameters.decode(asn1berdecodebuffer, false, content.value);
    }
    // A second IV, encrypted key or [0] after the parsed elements is reported as an ordering
    // error. Unrecognized trailing tags pass without error.
    if (!ctx.expired()) {
      Asn1Tag tag = asn1berdecodebuffer.peekTag();
      if (tag.equals((short) 0, (short) 0, 4) ||
        tag.equals((short) 0, (short) 32, 16) ||
        tag.equals((short) 128, (short) 32, 0))
        throw new Asn1SeqOrderException();
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean flag) {
    int len = 0;
    Asn1BerEncodeBuffer asn1berencodebuffer1 = asn1berencodebuffer;
    // BER content is written back to front
    if (privateKeyParameters != null) {
      // The parameters are written without their own tag, and i keeps only their content length
      // for the [0] header. For example, 10 content bytes get a two-byte header (0xA0, 0x0A) and
      // add 12 to len.
      int i = privateKeyParameters.encode(asn1berencodebuffer1, false);
      len += i;
      len += asn1berencodebuffer1.encodeTagAndLength((short) 128, (short) 32, 0, i);
    }
    len += encryptedPrivateKey.encode(asn1berencodebuffer1, true);
    // The IV is written last so that it appears first in the output, in the order decode expects.
    len += seanceVector.encode(asn1berencodebuffer1, true);
    if (flag) {
      len += asn1berencodebuffer1.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }
    return len;
  }

  public void init() {
    seanceVector = null;
    encryptedPrivateKey = null;
    privateKeyParameters = null;
  }

  public Gost28147_89_IV seanceVector;
  public Gost28147_89_EncryptedKey encryptedPrivateKey;
  public CProPrivateKeyParameters privateKeyParameters;

}
