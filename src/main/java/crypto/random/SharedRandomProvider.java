/*
 * Gives each calling thread its own Random, created on that thread's first getRandom call and
 * returned again on its later calls, so threads do not share one instance.
 */
package crypto.random;

import common.ExportCodeResources;

import java.util.Random;

final public class SharedRandomProvider extends RandomProvider {

    public final ThreadLocal<Random> storage = ThreadLocal.withInitial(Random::new);

    @Override
    public final Random getRandom() {
        Object localStorage = this.storage.get();
        ExportCodeResources.checkNotNullValue(localStorage, "implStorage.get()");
        return (Random) localStorage;
    }
}
