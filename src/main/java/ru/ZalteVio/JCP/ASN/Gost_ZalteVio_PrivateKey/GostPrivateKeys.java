/*
 * Carries a SEQUENCE of a required primary key, an optional secondary key under an implicit
 * primitive context tag [0], and an optional MAC, all stored as OCTET STRINGs. decode resets all
 * fields and matches them strictly in that order, so the field an OCTET STRING fills depends on
 * its position. encode writes the MAC, then the secondary key, then the primary key, so the output
 * reads primary first. Byte-array constructors wrap each array in a new key or MAC object. The
 * one-argument forms leave secondaryKey and hmacKey null, and encode omits them.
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

import ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax.Gost28147_89_Key;
import ru.ZalteVio.JCP.ASN.Gost28147_89_EncryptionSyntax.Gost28147_89_MAC;

/**
 * Класс GostPrivateKeys.
 */
public class GostPrivateKeys extends Asn1Type {

  public GostPrivateKeys() {}

  public GostPrivateKeys(Gost28147_89_Key gost28147_89_key) {
    primaryKey = gost28147_89_key;
  }

  public GostPrivateKeys(
    Gost28147_89_Key gost28147_89_key,
    Gost28147_89_Key gost28147_89_secondaryKey,
    Gost28147_89_MAC gost28147_89_mac) {
    primaryKey = gost28147_89_key;
    secondaryKey = gost28147_89_secondaryKey;
    hmacKey = gost28147_89_mac;
  }

  public GostPrivateKeys(byte primaryKeyBytes[]) {
    primaryKey = new Gost28147_89_Key(primaryKeyBytes);
  }

  public GostPrivateKeys(byte primaryKeyBytes[], byte secondaryKeyBytes[], byte hmacKeyBytes[]) {
    primaryKey = new Gost28147_89_Key(primaryKeyBytes);
    secondaryKey = new Gost28147_89_Key(secondaryKeyBytes);
    hmacKey = new Gost28147_89_MAC(hmacKeyBytes);
  }

  @Override
  @SneakyThrows
  public void decode(Asn1BerDecodeBuffer asn1berdecodebuffer, boolean flag, int variant) {
    int len = 0;
    if (flag)
      len = super.matchTag(asn1berdecodebuffer, Asn1Tag.SEQUENCE);
    else
      len = variant;
    // Resetting ensures that optional fields absent from this input end up null.
    init();
    Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(asn1berdecodebuffer, len);
    IntHolder content = new IntHolder();
    // The first OCTET STRING always becomes the primary key; without it, decoding fails.
    if (ctx.matchElemTag((short) 0, (short) 0, 4, content, false)) {
      primaryKey = new Gost28147_89_Key();
      primaryKey.decode(asn1berdecodebuffer, true, content.value);
    }
    else {
      throw new Asn1MissingRequiredException(asn1berdecodebuffer);
    }
    // Context-specific class 128 with primitive form 0 and number 0 is [0]. When present, it
    // replaces the key's own OCTET STRING tag, so decode reads no tag and uses the stored length.
    if (ctx.matchElemTag((short)128, (short)0, 0, content, true)) {
      secondaryKey = new Gost28147_89_Key();
      secondaryKey.decode(asn1berdecodebuffer, false, content.value);
    }
    // Any OCTET STRING after the primary key, with or without [0] between them, is taken as the
    // MAC. For example, two OCTET STRINGs with no [0] give a primary key and a MAC and leave
    // secondaryKey null.
    if (ctx.matchElemTag((short) 0, (short) 0, 4, content, false)) {
      hmacKey = new Gost28147_89_MAC();
      hmacKey.decode(asn1berdecodebuffer, true, content.value);
    }
    // A further OCTET STRING or [0] left over means a duplicate or misplaced element. Other
    // trailing tags pass without error.
    if (!ctx.expired()) {
      Asn1Tag tag = asn1berdecodebuffer.peekTag();
      if (tag.equals((short) 0, (short) 0, 4) ||
        tag.equals((short)128, (short)0, 0))
        throw new Asn1SeqOrderException();
    }
  }

  @Override
  public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean flag) {
    int len = 0;
    Asn1BerEncodeBuffer asn1berencodebuffer1 = asn1berencodebuffer;
    if (hmacKey != null) {
      len += hmacKey.encode(asn1berencodebuffer1, true);
    }
    if (secondaryKey != null) {
      // j keeps only the key's content length, which the [0] header then records.
      int j = secondaryKey.encode(asn1berencodebuffer1, false);
      len += j;
      len += asn1berencodebuffer1.encodeTagAndLength((short)128, (short)0, 0, j);
    }
    // primaryKey is written unconditionally, since decode requires it.
    len += primaryKey.encode(asn1berencodebuffer1, true);
    if (flag)
      len += asn1berencodebuffer1.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    return len;
  }

  public void init() {
    primaryKey = null;
    secondaryKey = null;
    hmacKey = null;
  }

  public Gost28147_89_Key primaryKey;
  public Gost28147_89_Key secondaryKey;
  public Gost28147_89_MAC hmacKey;
}
