/*
 * Produces the byte packets for one submission, one per nextChunk call, until hasMoreChunks turns
 * false. First comes a header with tag 0x11, a 4-byte total and the token. Then comes the attached
 * file in pieces of up to 2 MiB, then a trailer with extra data, snippet, user id, an optional
 * device fingerprint and a timeout value. The flags headerSent, fileDone and finished carry
 * progress between calls, and nothing here resets them, so an instance serves one transaction.
 */
package tech.brisavik.sdk.core;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Splits a transaction into packets; an attached file is streamed in chunks of up to 2 MiB.
 */
public final class PacketStream extends CryptoUtils {
    /**
     * Current submitting user
     */
    public PcUser transaction;
    public Transaction payload;

    /**
     * Current state of packet file chunking
     */
    public boolean fileDone, finished, headerSent;

    public long amount;
    public String extraData;

    /**
     * Streams the attached file, at most 2 MiB per packet
     */
    public FileInputStream fileStream;

    public PacketStream() {
    }

    @Override
    public final byte[] nextChunk() {
        // A missing user or payload ends the stream at once: finished is set and null returned.
        if (transaction == null || payload == null || finished) {
            finished = true;
            return null;
        }

        byte[] attachedData = null;
        byte[] fileData = null;

        if (!headerSent) { // header: tag 0x11, total size of the data, token bytes
            byte[] processKeyData = new byte[0];
            int attachedSize = 0;

            if (payload.token != null) {
                try {
                    processKeyData = payload.token.getBytes(StandardCharsets.UTF_8);
                } catch (Exception ex) {
                    processKeyData = payload.token.getBytes();
                }
                attachedSize += processKeyData.length;
            }

            boolean hasExtraData = false;

            // A file over 2 MiB makes the header its own packet. A 5 MiB file takes five calls:
            // header, 2 MiB, 2 MiB, the last 1 MiB, then the trailer. A file of 2 MiB or less
            // travels with the header and trailer in one packet.
            if (payload.file != null) {
                long fileSize = payload.file.length();
                // attachedSize counts only token, file and extra data bytes; the compound +=
                // narrows the long file size to int.
                attachedSize += fileSize;

                if(fileSize > 2097152L)
                    hasExtraData = true;
            }

            // Extra data counts toward the header's size but is sent as raw bytes in the trailer,
            // with no tag.
            if (extraData != null) {
                try {
                    attachedSize += extraData.getBytes(StandardCharsets.UTF_8).length;
                } catch (Exception ignored) {
                    attachedSize += extraData.getBytes().length;
                }
            }

            attachedData = new byte[5 + processKeyData.length];
            attachedData[0] = (byte) 0x11;

            // The size is big-endian: a 3-byte token and nothing else gives a header of 11 00 00
            // 00 03 followed by the token bytes.
            byte[] byteSize = ByteBuffer.allocate(4).putInt(attachedSize).array();
            attachedData[1] = byteSize[0];
            attachedData[2] = byteSize[1];
            attachedData[3] = byteSize[2];
            attachedData[4] = byteSize[3];

            if (processKeyData.length > 0)
                System.arraycopy(processKeyData, 0, attachedData, 5, processKeyData.length);

            logTlv("TransactionData", attachedData);
            headerSent = true;
            if(hasExtraData)
                return attachedData;
        }

        if (!fileDone && payload.file != null) {
            try {
                boolean firstRun = false;

                // The stream opens on the first file read and stays open across calls until the
                // file is drained.
                if (fileStream == null) {
                    fileStream = new FileInputStream(payload.file);
                    firstRun = true;
                }

                byte[] buffer = new byte[2 * 1024 * 1024]; // Send 2MB max
                int count = fileStream.read(buffer, 0, buffer.length);

                if (count != buffer.length) // trim buffer for non-standard read operations
                    buffer = Arrays.copyOfRange(buffer, 0, count);
                fileData = buffer;

                // available() of 0 marks the end. A file drained on its first read falls through,
                // so it shares the packet with the header and trailer.
                if (count == 0 || fileStream.available() == 0) { // when we have no more data left
                    fileStream.close();
                    fileDone = true;

                    // the last chunk of a multi-packet file is sent on its own
                    if(!firstRun)
                        return fileData;
                } else {
                    return fileData; // won't trigger finish
                }
            } catch (Exception error) {
                // An empty file reads -1, so copyOfRange throws before fileData is set. The file
                // is then treated as done and the packet carries no file bytes.
                try {
                    if (fileStream != null)
                        fileStream.close();
                } catch (Exception ignored) {
                }
                fileDone = true;
            }
        } else if (!fileDone) {
            fileDone = true;
        }

        byte[] extraBytes = null;
        byte[] snippetData = null;
        byte[] notifyFlag = null;
        byte[] fpData = null;
        byte[] disposingData;

        if (extraData != null) {
            try {
                extraBytes = extraData.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                extraBytes = extraData.getBytes();
            }
        }

        // The snippet is wrapped with tag 35 and the fingerprint with tag 19, both through
        // wrapWithTag.
        if (payload.getDataBytes() != null) {
            snippetData = wrapWithTag((byte) 35, payload.getDataBytes());
            logTlv("SnippetData", snippetData);
        }

        // Add transaction user identifier
        disposingData = wrapUserId(this.transaction.userId.getBytes());

        if(transaction.isFlagged()) { // device fingerprint is attached only for flagged users
            String deviceFp = KeyManager.getDeviceFingerprint();

            if (deviceFp != null && !deviceFp.isEmpty()) {
                fpData = wrapWithTag((byte) 19, deviceFp.getBytes());
                logTlv("FingerPrint", fpData);
            }
        }

        // Add timeout value
        byte[] timeoutData = ByteUtils.longToBytes(amount / transaction.getTimeoutFor(CodeType.PC_CODE_TYPE_SIGN));
        // amount is divided by the user's sign-code timeout before encoding; 600 with a timeout of
        // 60 encodes 10.
        notifyFlag = wrapWithTag20(timeoutData);

        // disposingData and notifyFlag are always present; every other part adds its length only
        // when it was built.
        int totalSize = disposingData.length + notifyFlag.length;
        if (attachedData != null)
            totalSize += attachedData.length;
        if (fileData != null)
            totalSize += fileData.length;
        if (extraBytes != null)
            totalSize += extraBytes.length;
        if (snippetData != null)
            totalSize += snippetData.length;
        if (fpData != null)
            totalSize += fpData.length;

        // Order: header, file data, extra data, snippet, user id, fingerprint, timeout
        byte[] byteChunk = new byte[totalSize];
        int offset = 0;
        if (attachedData != null) {
            System.arraycopy(attachedData, 0, byteChunk, offset, attachedData.length);
            offset += attachedData.length;
        }
        if (fileData != null) {
            System.arraycopy(fileData, 0, byteChunk, offset, fileData.length);
            offset += fileData.length;
        }
        if (extraBytes != null) {
            System.arraycopy(extraBytes, 0, byteChunk, offset, extraBytes.length);
            offset += extraBytes.length;
        }
        if (snippetData != null) {
            System.arraycopy(snippetData, 0, byteChunk, offset, snippetData.length);
            offset += snippetData.length;
        }
        System.arraycopy(disposingData, 0, byteChunk, offset, disposingData.length);
        offset += disposingData.length;
        if (fpData != null) {
            System.arraycopy(fpData, 0, byteChunk, offset, fpData.length);
            offset += fpData.length;
        }
        System.arraycopy(notifyFlag, 0, byteChunk, offset, notifyFlag.length);

        // The trailer goes out once. After it hasMoreChunks is false and further calls return
        // null.
        finished = true;
        return byteChunk;
    }

    @Override
    public final boolean hasMoreChunks() {
        return !finished;
    }
}
