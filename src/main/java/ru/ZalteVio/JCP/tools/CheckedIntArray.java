/*
 * Wraps the inherited int array with a stored checksum from CheckMemory.checkMem32, recomputed by
 * every constructor and by each overridden copy or add operation after the superclass changes the
 * data. verifyChecksum compares the current contents with the stored value, so changes made
 * directly to data go unnoticed until updateChecksum is called. writeTo and readFrom move the
 * contents over a stream as a size word, the elements and the checksum, and readFrom rejects a
 * checksum that does not match what it read. Java serialization hooks are refused.
 */
package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.util.Arrays;

import ru.ZalteVio.JCP.Digest.CheckMemory;

/**
 * Behaviours:<br>
 * - fixed size with allocation<br>
 * - automatic checksum updating on non-external change operations<br>
 * - stream reading and writing
 */
public class CheckedIntArray extends WordArray {
    private static final Object lock = new Object();
    private static int instanceCounter;

    private int checksum;

    public CheckedIntArray(int arraySize) {
        super(arraySize);
        checksum = CheckMemory.checkMem32(data, 0, data.length);
    }

    public CheckedIntArray(byte[] buffer) {
        this(buffer, 0, buffer.length);
    }

    public CheckedIntArray(byte[] buffer, int offset, int length) {
        super(buffer, offset, length);
        checksum = CheckMemory.checkMem32(data, 0, data.length);
    }

    public CheckedIntArray(int[] buffer, int offset, int length) {
        super(buffer, offset, length);
        checksum = CheckMemory.checkMem32(data, 0, data.length);
    }

    public CheckedIntArray(WordArray array) {
        this(array.data, 0, array.data.length);
    }

    public void updateChecksum() {
        checksum = CheckMemory.checkMem32(data, 0, data.length);
    }

    public boolean verifyChecksum() {
        return CheckMemory.verifyMem32(data, 0, data.length, checksum);
    }

    /**
     * Each mutating override calls the superclass first and then recomputes the checksum, so
     * verifyChecksum holds afterwards.
     */
    @Override
    public void add(WordArray wordArray) {
        super.add(wordArray);
        updateChecksum();
    }

    @Override
    public void copyFrom(WordArray l) {
        super.copyFrom(l);
        updateChecksum();
    }

    @Override
    public void copyFrom(int[] buffer) {
        super.copyFrom(buffer);
        updateChecksum();
    }

    @Override
    public void copyFrom(int[] buffer, int offset, int length) {
        super.copyFrom(buffer, offset, length);
        updateChecksum();
    }

    /**
     * Writes the length first, then each element in order, then the stored checksum, which
     * readFrom expects in exactly this order.
     */
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(intToBytesLE(data.length));
        for (int i = 0; i < data.length; ++i) {
            outputStream.write(intToBytesLE(data[i]));
        }
        outputStream.write(intToBytesLE(checksum));
    }

    public void readFrom(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[4];

        // Reads repeat until the buffer is full; only an early end of stream counts as a failure.
        if (readFully(inputStream, buffer) != 4) {
            throw new IOException();
        }
        int newSize = readIntLE(buffer, 0);
        // On a size change the old array is zeroed before being dropped; with an equal size the
        // existing array is overwritten in place.
        if (newSize != data.length) {
            Arrays.fill(data, 0);
            data = new int[newSize];
        }
        for (int i = 0; i < data.length; ++i) {
            if (readFully(inputStream, buffer) != 4) {
                throw new IOException();
            }
            data[i] = readIntLE(buffer, 0);
        }

        if (readFully(inputStream, buffer) != 4) {
            throw new IOException();
        }
        int sum;
        // The stored checksum is kept; on a mismatch an exception follows, data is already
        // replaced, and verifyChecksum fails.
        if ((checksum = sum = readIntLE(buffer, 0)) != CheckMemory.checkMem32(data, 0, data.length)) {
            throw new IOException();
        }
    }

    /**
     * Loops because a single read may return fewer bytes than requested; returns less than
     * buffer.length only when the stream ends first, for example 2 after two bytes and then end of
     * stream.
     */
    private static int readFully(InputStream inputStream, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = inputStream.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    /**
     * Both hooks throw NotSerializableException unconditionally.
     */
    public Object writeObject() throws NotSerializableException {
        throw new NotSerializableException();
    }

    public Object readObject() throws NotSerializableException {
        throw new NotSerializableException();
    }

    @Override
    public String toString() {
        return getClass().getName();
    }
}
