/*
 * Pairs an alias with its X.509 certificate, caching the subject name and a shortened hex serial
 * at construction. equals compares alias, short serial and subject case-insensitively, then the
 * full encoded certificate bytes. A mutable showDetail flag rides along but takes no part in
 * equality or hashing.
 */
package ru.alrotia.NGate.store;

import java.util.Arrays;


import ru.ZalteVio.reprov.x509.X509CertImpl;
import ru.alrotia.ACSP.tools.common.HexString;

public class StoreCertificateInformation {
    private final String alias;
    private final X509CertImpl certImpl;
    private final String subject;
    private final String shortSerialNumber;

    /**
     * Starts false and is read or changed only through its getter and setter.
     */
    private boolean showDetail = false;

    /**
     * A hex serial longer than six characters keeps its first and last three around "..", so
     * "12345678" becomes "123..678". Shorter serials are returned whole.
     */
    private static String extractSerialNumber(X509CertImpl certImpl) {
        String serial = HexString.toHex(certImpl.getSerialNumber().toByteArray(), true);
        if(serial.length() > 6){
            return serial.substring(0, 3) + ".." + (serial.substring(serial.length() - 3));
        }
        return serial;
    }

    public StoreCertificateInformation(String alias, X509CertImpl certImpl) {
        this.alias = alias;
        this.certImpl = certImpl;
        this.subject = certImpl.getSubjectDN().getName();
        this.shortSerialNumber = extractSerialNumber(certImpl);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }else if(!(obj instanceof StoreCertificateInformation)){
            return false;
        } if(!this.alias.equalsIgnoreCase(((StoreCertificateInformation) obj).alias)){
            return false;
        }else if(!this.shortSerialNumber.equalsIgnoreCase(((StoreCertificateInformation) obj).shortSerialNumber)){
            return false;
        }else if(!this.subject.equalsIgnoreCase(((StoreCertificateInformation) obj).subject)){
            return false;
        } try {
            if(!Arrays.equals(this.certImpl.getEncoded(), ((StoreCertificateInformation) obj).certImpl.getEncoded())){
                return false;
            }
        } catch (Exception e) {
            return false;
        } return true;
    }

    public String getAlias() {
        return this.alias;
    }

    public X509CertImpl getCertImpl() {
        return this.certImpl;
    }

    public String getShortSerialNumber() {
        return shortSerialNumber;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public int hashCode() {
        return caseInsensitiveHash(this.alias)
                + this.shortSerialNumber.hashCode()
                + this.subject.hashCode()
                + this.certImpl.hashCode();
    }

    /**
     * Folds each code point through upper and then lower case, so aliases that differ only in
     * letter case, like "Key" and "KEY", hash alike, in step with equalsIgnoreCase in equals.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int cp : s.codePoints().toArray()) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
        }
        return h;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }
}
