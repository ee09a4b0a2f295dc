/*
 * Concrete factory whose constructor only hands its services object to the base.
 */
package app.cache;

import app.auth.AppServices;

public final class DefaultDiskCacheFactory extends DiskCacheFactory {

    public DefaultDiskCacheFactory(final AppServices config) {
        super(config);
    }

}
