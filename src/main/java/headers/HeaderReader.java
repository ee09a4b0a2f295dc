package headers;

import java.io.IOException;

/**
 * Reads the header of an image file byte by byte to find its type and orientation; the end of
 * the data is reported as EndOfStreamException.
 */
public interface HeaderReader {

    short readUnsignedByte() throws IOException;

    /** Two bytes, big-endian. */
    int readUnsignedShort() throws IOException;

    /** Returns how many bytes were actually skipped, which is less than count at the end. */
    long skip(long count) throws IOException;
}
