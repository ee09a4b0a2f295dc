/*
 * Holds a sequence of 32-bit words in an int array and converts between little-endian bytes and
 * words. Static helpers read and write words lowest byte first, reverse arrays and swap the bytes
 * inside each word. Instance methods apply the same operations to the data field. The copyFrom
 * methods reuse that array when the lengths match; otherwise they zero it and allocate a new one.
 * The finalizer also zeroes the words.
 */
package ru.ZalteVio.JCP.tools;

public class WordArray
{
    protected int[] data;

    /**
     * Builds a word from bytes start to start+3, lowest byte first; masking after each shift drops
     * the sign extension of negative bytes, so bytes 01 02 03 04 give 0x04030201.
     */
    public static int readIntLE(byte[] bytes, int start)
    {
        return (bytes[start + 0] & 0x000000FF) | ((bytes[start + 1] << 8) & 0x0000FF00) |
            ((bytes[start + 2] << 16) & 0x00FF0000) | ((bytes[start + 3] << 24) & 0xFF000000);
    }

    /**
     * Splits the word into four bytes, lowest first, so 0x04030201 gives 01 02 03 04; readIntLE
     * reverses this.
     */
    public static byte[] intToBytesLE(int i)
    {
        byte[] b = new byte[4];
        b[0] = (byte)(i & 0x000000FF);
        b[1] = (byte)((i >> 8)  & 0x000000FF);
        b[2] = (byte)((i >> 16) & 0x000000FF);
        b[3] = (byte)((i >> 24) & 0x000000FF);

        return b;
    }

    public static void writeIntLE(int i, byte[] array, int start)
    {
        array[start] = (byte)(i & 0x000000FF);
        array[1 + start] = (byte)((i >> 8) & 0x000000FF);
        array[2 + start] = (byte)((i >> 16) & 0x000000FF);
        array[3 + start] = (byte)((i >> 24) & 0x000000FF);
    }

    public static void reverseBytes(byte[] array)
    {
        byte b;
        // Swaps pairs from both ends up to the middle; with length 5 it swaps (0,4) and (1,3) and
        // leaves index 2 in place.
        for(int i = 0, j = array.length >> 1; i < j; i++)
        {
            b = array[i];
            array[i] = array[array.length - 1 - i];
            array[array.length - 1 - i] = b;
        }
    }

    public static void reverseInts(int[] array)
    {
        int b;
        for(int i = 0, j = array.length >> 1; i < j; i++)
        {
            b = array[i];
            array[i] = array[array.length - 1 - i];
            array[array.length - 1 - i] = b;
        }
    }

    public static boolean isZero(int[] array)
    {
        for(int i=0;i<array.length;i++)
            if(array[i] != 0)
                return false;
        return true;
    }

    public static void swapWordBytes(int[] array)
    {
        int i;
        for( i = 0; i < array.length; i++ )
        {
            // Moves byte 0 to byte 3 and byte 1 to byte 2, so 0x01020304 becomes 0x04030201; the
            // unsigned shifts stop the sign bit from spreading.
            array[i] = ((array[i] & 0x000000FF) << 24) |
                ((( array[i] >>> 8) & 0x000000FF) << 16) |
                ((( array[i] >>> 16) & 0x000000FF) <<  8) |
                ((( array[i] >>> 24) & 0x000000FF));
        }
    }

    public static void swapWordBytes(byte[] array)
    {

        // The length must be a multiple of four so that each group i to i+3 is a whole word.
        if( ( array.length & 3 ) != 0 )
            throw new IllegalArgumentException();

        byte b;
        for( int i = 0; i < array.length; i+=4 )
        {
            b = array[i];
            array[i] = array[i + 3];
            array[i+3] = b;
            b = array[i+1];
            array[i+1] = array[i + 2];
            array[i+2] = b;

        }
    }

    public WordArray(int[] dta)
    {
        this(dta, 0, dta.length);
    }

    /**
     * Rejects null or zero len; data is zeroed and replaced only when its length differs from len,
     * then len words are copied from start.
     */
    public void copyFrom(int[] dta, int start, int len)
    {
        if (dta == null || len == 0)
            throw new IllegalArgumentException();

        if(data.length != len)
        {
            clear();
            data = new int[len];
        }

        System.arraycopy(dta, start, data,0, data.length);
    }

    public void copyFrom(int[] dta)
    {
        if (dta == null)
            throw new IllegalArgumentException();

        if(data.length != dta.length)
        {
            clear();
            data = new int[dta.length];
        }

        System.arraycopy(dta, 0, data,0, data.length);
    }

    public void copyFrom(WordArray data)
    {
        if (data == null)
            throw new IllegalArgumentException();

        if(this.data.length != data.data.length)
        {
            clear();
            this.data = new int[data.data.length];
        }

        System.arraycopy(data.data, 0, this.data,0, data.data.length);
    }

    public WordArray(int[] dta, int start, int len)
    {
        // A null source leaves len zero words.
        data = new int[len];
        if(dta != null)
            System.arraycopy(dta, start, data, 0, data.length);
    }

    public WordArray(WordArray dta)
    {
        this(dta.data, 0, dta.data.length);
    }

    public WordArray(byte[] b)
    {
        if ((b == null) || (b.length % 4 != 0))
            throw new IllegalArgumentException();

        // Each four bytes become one word through readIntLE, so 8 bytes give 2 words.
        data = new int[b.length >> 2];
        for(int i=0;i<data.length;i++)
            data[i] = readIntLE(b, i << 2);
    }

    public WordArray(byte[] b, int start, int len)
    {
        // Only len is checked, so bytes start to start+len-1 must exist in b.
        if ((b == null) || (len % 4 != 0))
            throw new IllegalArgumentException();

        data = new int[len >> 2];
        for(int i=0;i<data.length;i++)
            data[i] = readIntLE(b, (i << 2)+ start);
    }

    public WordArray(int size)
    {
        data = new int[size];
    }

    public int getLength()
    {
        return data.length;
    }

    public int[] getData()
    {
        // Returns the internal array itself, so writes through it change this object.
        return data;
    }

    public int getByteLength()
    {
        // Four bytes per word, so 3 words give 12.
        return data.length << 2;
    }

    public boolean isZero()
    {
        boolean res = true;
        for(int i=0;res && i<data.length;i++)
            if(data[i] != 0)
                res = false;
        return res;
    }

    public String toString()
    {
        return this.getClass().getName();
    }

    public void add(WordArray sum)
    {
        // Adds word by word with wrap-around and no carry between words; sum must have at least as
        // many words as this array.
        for(int i = 0; i < data.length; i++)
        {
            data[i] = data[i] + sum.data[i];
        }
    }

    public void reverse()
    {
        reverseInts(data);
    }

    public void swapWordBytes()
    {
        for(int i = 0; i < data.length; i++ )
        {
            data[i] = ((data[i] & 0x000000FF) << 24) |
                ((( data[i] >>> 8) & 0x000000FF) << 16) |
                ((( data[i] >>> 16) & 0x000000FF) <<  8) |
                ((( data[i] >>> 24) & 0x000000FF));
        }
    }

    public void clear()
    {
        for(int i = 0; i < data.length; i++)data[i]=0;
    }

    public void finalize() throws Throwable
    {
        // Zeroes the words before the object is collected.
        clear();
        super.finalize();
    }
}
