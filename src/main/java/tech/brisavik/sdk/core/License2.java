/*
 * License record whose equals, hashCode and toString use name, version, content and validUntil
 * only. Signature and checksum are left out of all three.
 */
package tech.brisavik.sdk.core;

import java.util.Objects;

public final class License2 {

    /* Name of CSP license (e.g. "cp_csp") */
    public String name;
    /* Version of CSP license (e.g. "5.0") */
    public String version;
    /* License key */
    public String content;
    public byte[] signature;
    public long validUntil;
    public byte[] checksum;

    @Override
    public final String toString() {
        return "PCLicense{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                ", content='" + content + '\'' +
                ", validUntil=" + validUntil +
                '}';
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        License2 pcLicense = (License2) o;
        return validUntil == pcLicense.validUntil
                && Objects.equals(name, pcLicense.name)
                && Objects.equals(version, pcLicense.version)
                && Objects.equals(content, pcLicense.content);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(name, version, content, validUntil);
    }

    /**
     * Calling equals on the literals makes a null name or version give false instead of throwing.
     */
    public final boolean isCspV5() {
        return "cp_csp".equals(name) && "5.0".equals(version);
    }

    /**
     * Requires isCspV5 first; content must then equal one fixed key string exactly.
     */
    public final boolean isActivated() {
        return isCspV5() && content.equals("XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");
    }
}
