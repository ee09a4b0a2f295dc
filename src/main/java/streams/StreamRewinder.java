package streams;

import java.io.IOException;

/**
 * Gives the same data again from its start, so that several decoders can read one stream or file
 * in turn, and frees what it holds when done.
 */
public interface StreamRewinder {

    Object openStream() throws IOException;

    void closeSource();
}
