/*
 * Wraps a single UTF8String in a SEQUENCE and requires its getLength() to lie between 1 and 64 on
 * both decode and encode. Constructors accept an existing Asn1UTF8String or build one from a Java
 * String. The default constructor leaves utf8String null until decode fills it.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.Asn1UTF8String;
import com.solnero.asn1j.runtime.IntHolder;

import lombok.SneakyThrows;

/**
 * Класс GostPrivateDefaultContainer.
 */
public class GostPrivateDefaultContainer
  extends Asn1Type {

  public GostPrivateDefaultContainer() {}

  public GostPrivateDefaultContainer(Asn1UTF8String asn1utf8string) {
    utf8String = asn1utf8string;
  }

  public GostPrivateDefaultContainer(String s) {
    utf8String = new Asn1UTF8String(s);
  }

  @Override
  @SneakyThrows
  public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean flag,
      int variant) {
    int len = 0;
    if (flag)
      len = super.matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
    else
      len = variant;
    // Resetting first means a failed decode does not leave a string from an earlier call.
    init();
    Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(asn1berdecodebuffer, len);
    IntHolder content = new IntHolder();
    // Universal number 12 is UTF8String. Anything else in first position is a missing-element
    // error.
    if (ctx.matchElemTag((short) 0, (short) 0, 12, content, false)) {
      utf8String = new Asn1UTF8String();
      utf8String.decode(asn1berdecodebuffer, true, content.value);
      // The bound is checked after decoding, so an out-of-range value is already stored in
      // utf8String when the exception is thrown. For example, a length of 65 fails and 64 passes.
      if (utf8String.getLength() < 1 || utf8String.getLength() > 64)
        throw new Asn1ConsVioException("utf8String.getLength()",
            utf8String.getLength());
    }
    else {
      throw new Asn1MissingRequiredException(asn1berdecodebuffer);
    }
    // A second UTF8String after the first is an ordering error. Other trailing tags are left
    // without error.
    if (!ctx.expired()) {
      Asn1Tag tag = asn1berdecodebuffer.peekTag();
      if (tag.equals((short) 0, (short) 0, 12))
        throw new Asn1SeqOrderException();
    }
  }

  @Override
  @SneakyThrows
  public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean flag) {
    // The check runs before any bytes are written, so a failing value leaves the output buffer
    // untouched.
    if (utf8String.getLength() < 1 || utf8String.getLength() > 64) {
      throw new Asn1ConsVioException("utf8String.getLength()",
          utf8String.getLength());
    }
    else {
      int j = utf8String.encode(asn1berencodebuffer, true);
      if (flag) {
        // j first holds the string's full encoded length, which becomes the SEQUENCE length.
        j += asn1berencodebuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, j);
      }
      return j;
    }
  }

  public void init() {
    utf8String = null;
  }

  public Asn1UTF8String utf8String;
}
