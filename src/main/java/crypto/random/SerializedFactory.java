/*
 * Serializable, final RandomFactory subclass with no members; RandomFactory.serialInstance holds
 * one.
 */
package crypto.random;

import java.io.Serializable;

public final class SerializedFactory extends RandomFactory implements Serializable {
}
