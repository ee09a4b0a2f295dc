/*
 * Decodes the archive timestamps of one CMS signer. decode first runs the inherited decoding, then
 * refills a token list from the archive-timestamp-v3 attribute and sorts it with a shared
 * comparator. getTimeStamps exposes that list read-only, so it stays empty until decode has run.
 */
package ru.ZalteVio.CAdES.archive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

import ru.ZalteVio.CAdES.CAdESParameters;
import ru.ZalteVio.JCP.tools.JCPLogger;

public class ArchiveTimestampDecoder extends CAdESXLongType1Decoder implements ArchiveAttributeDecoder {

    private final List<TimeStampToken> timeStamps = new ArrayList<TimeStampToken>();

    public ArchiveTimestampDecoder(SignerInformation sinfo) {
        super(sinfo);
    }

    public void extractArchiveTimestamps(ASN1ObjectIdentifier oid,
            List<TimeStampToken> collection) {
        JCPLogger.subEnter();
        JCPLogger.fine("Extracting archive-timestamp(s)...");
        extractTimestamps(oid, collection);
        JCPLogger.subExit();
    }

    public List<TimeStampToken> getTimeStamps() {
        // The result is a live view, not a copy, so a later decode call changes what earlier
        // callers see.
        return Collections.unmodifiableList(timeStamps);
    }

    @Override
    public void decode() {
        JCPLogger.subEnter();
        JCPLogger.fine("Decoding CAdES-A structures...");
        super.decode();
        // Clearing first makes repeated decode calls replace the tokens instead of appending
        // duplicates.
        timeStamps.clear();
        extractArchiveTimestamps(CAdESParameters.id_aa_ets_archiveTimestampV3,
                timeStamps);
        Collections.sort(timeStamps, TimestampComparators.TIMESTAMP_TOKEN_COMPARATOR);
        JCPLogger.subExit();
    }

}
