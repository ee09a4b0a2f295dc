package app.binary;

import java.nio.ByteBuffer;

import app.collection.ObjectPool;
public abstract class ByteBufferReader {

    public ByteBuffer buffer;
    public int offset;
    public int length;
    public int limit;

    public ByteBufferReader() {
        // Creates the shared ObjectPool only when none exists, so every later reader reuses the
        // first one.
        if (ObjectPool.instance == null) ObjectPool.instance = new ObjectPool(5);
    }

    // Reads the short at offset + position, or 0 when position is not below limit.
    public final int getShort(int position) {
        return position < limit ? buffer.getShort(offset + position) : 0;
    }
}
