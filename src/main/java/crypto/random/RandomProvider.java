/*
 * Abstract base whose subclasses supply a java.util.Random through getRandom.
 */
package crypto.random;

import java.util.Random;

abstract public class RandomProvider extends RandomFactory {


    public abstract Random getRandom();
}
