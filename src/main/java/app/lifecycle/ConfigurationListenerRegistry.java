package app.lifecycle;

import app.filter.AmountRangeCallback;

/**
 * Registry for configuration-change listeners; add and remove should be passed the same instance.
 */
public interface ConfigurationListenerRegistry {

    void addOnConfigurationChangedListener(AmountRangeCallback listener);

    void removeOnConfigurationChangedListener(AmountRangeCallback listener);
}
