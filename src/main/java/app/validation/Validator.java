/*
 * Contract for field validators: validate sets or clears a field's error, and enabled and visible
 * default to true.
 */
package app.validation;

import com.valritix.mbcphone.widget.fields.model.BaseField;

public interface Validator {
    default boolean isEnabled() {
        return true;
    }

    default boolean isVisible() {
        return true;
    }

    void validate(BaseField baseField);
}
