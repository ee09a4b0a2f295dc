package app.lifecycle;

import app.filter.AmountRangeCallback;

/**
 * Registry for trim-memory listeners; add and remove should be passed the same instance.
 */
public interface TrimMemoryListenerRegistry {

    void addOnTrimMemoryListener(AmountRangeCallback listener);

    void removeOnTrimMemoryListener(AmountRangeCallback listener);
}
