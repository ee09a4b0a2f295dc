package ru.ZalteVio.JCP.ASN.Audit_Log;

/**
 * INTEGER status code; normal, corrupted and emergency each have a signedByOther variant (0/6,
 * 1/4, 2/5), and suspicious is 3.
 */
public class AuditLogStatus extends com.solnero.asn1j.runtime.Asn1Integer {
/** constant value */
public static final int corrupted_signedByOther = 4;
/** constant value */
public static final int corrupted = 1;
/** constant value */
public static final int normal_signedByOther = 6;
/** constant value */
public static final int normal = 0;
/** constant value */
public static final int emergency_signedByOther = 5;
/** constant value */
public static final int emergency = 2;
/** constant value */
public static final int suspicious = 3;


// constructors
public AuditLogStatus () {
} // AuditLogStatus

public AuditLogStatus (long value) {
  super(value);
} // AuditLogStatus


public void decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer pBuf, 
                    boolean explicit, int numocts) {
  super.decode (pBuf, explicit, numocts);
} // decode


public int encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer pBuf,
                   boolean explicit) {
  return super.encode(pBuf, explicit);
} // encode

} // class AuditLogStatus
