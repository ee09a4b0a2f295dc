/*
 * Models a key transfer as a SEQUENCE of a GostKeyTransferContent followed by a Gost28147_89_MAC,
 * and both are required. decode clears both fields with init, then reads them in that order
 * through a context bounded by the outer length. encode writes the MAC first and the content
 * second because the buffer fills from the end. The byte-array constructor wraps the bytes in a
 * new MAC object.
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

import ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax.Gost28147_89_MAC;

/**
 * Класс GostKeyTransfer.
 */
public class GostKeyTransfer extends Asn1Type {

  public GostKeyTransfer() {}

  public GostKeyTransfer(GostKeyTransferContent gostkeytransfercontent, Gost28147_89_MAC gost28147_89_mac) {
    keyTransferContent = gostkeytransfercontent;
    hmacKeyTransferContent = gost28147_89_mac;
  }

  public GostKeyTransfer(GostKeyTransferContent gostkeytransfercontent, byte macBytes[]) {
    keyTransferContent = gostkeytransfercontent;
    hmacKeyTransferContent = new Gost28147_89_MAC(macBytes);
  }

  @Override
  @SneakyThrows
  public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean flag, int variant) {
    // flag true means this method reads the SEQUENCE tag itself. flag false means variant is the
    // content length of an implicitly tagged instance.
    int len = 0;
    if (flag)
      len = super.matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
    else
      len = variant;
    // Clearing first means a field that decoding never reaches stays null rather than keeping a
    // value from an earlier decode.
    init();
    Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(asn1berdecodebuffer, len);
    IntHolder content = new IntHolder();
    // Universal class, constructed form and number 16 identify a SEQUENCE. matchElemTag stores the
    // element's content length in content, and the nested decode uses it as its length.
    if (ctx.matchElemTag((short) 0, (short) 32, 16, content, false)) {
      keyTransferContent = new GostKeyTransferContent();
      keyTransferContent.decode(asn1berdecodebuffer, true, content.value);
    }
    else {
      throw new Asn1MissingRequiredException(asn1berdecodebuffer);
    }
    // The MAC is an OCTET STRING, which is universal class, primitive form, number 4.
    if (ctx.matchElemTag((short) 0, (short) 0, 4, content, false)) {
      hmacKeyTransferContent = new Gost28147_89_MAC();
      hmacKeyTransferContent.decode(asn1berdecodebuffer, true, content.value);
    }
    else {
      throw new Asn1MissingRequiredException(asn1berdecodebuffer);
    }
    // Leftover bytes that start with either known tag mean an element is repeated or out of order.
    // Other trailing tags are not rejected here.
    if (!ctx.expired()) {
      Asn1Tag tag = asn1berdecodebuffer.peekTag();
      if (tag.equals((short) 0, (short) 32, 16) ||
        tag.equals((short) 0, (short) 0, 4))
        throw new Asn1SeqOrderException();
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean flag) {
    int len = 0;
    Asn1BerEncodeBuffer asn1berencodebuffer1 = asn1berencodebuffer;
    // BER content is written back to front
    len += hmacKeyTransferContent.encode(asn1berencodebuffer1, true);
    len += keyTransferContent.encode(asn1berencodebuffer1, true);
    // With flag false, the caller writes its own tag around the returned content length.
    if (flag) {
      len += asn1berencodebuffer1.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }
    return len;
  }

  public void init() {
    keyTransferContent = null;
    hmacKeyTransferContent = null;
  }

  public GostKeyTransferContent keyTransferContent;
  public Gost28147_89_MAC hmacKeyTransferContent;

}
