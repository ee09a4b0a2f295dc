package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The PC SDK's view model: the one the SDK's view-model factory (ConfigXmlParser) creates. It
 * holds no state of its own.
 */
public final class SdkViewModel extends ViewModel {
}
