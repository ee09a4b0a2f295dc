package loaders;

/**
 * Turns the bytes of an in-memory model into the data type an image decoder reads.
 */
public interface ByteConverter {

    Object convert(byte[] bytes);

    Class getDataType();
}
