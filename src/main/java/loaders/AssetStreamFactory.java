package loaders;

/**
 * Makes a new instance for an object pool each time the pool runs empty.
 */
public interface AssetStreamFactory {

    Object buildResult();
}
