/*
 * Base for cached drawable resources; the constructor throws NullPointerException on a null
 * drawable, so subclasses use the public drawable field without null checks.
 */
package app.image.drawable;

import android.graphics.drawable.Drawable;

import resource.CachedResource;
import resource.Sized;

public abstract class DrawableWrapper implements CachedResource, Sized {
    public final Drawable drawable;

    public DrawableWrapper(Drawable drawable) {
        if (drawable == null) {
            throw new NullPointerException("Argument must not be null");
        }

        this.drawable = drawable;
    }

    // Returns a new drawable from the constant state when one is available.
    @Override
    public final Object get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        // Without a constant state the one wrapped instance is handed to every caller.
        return constantState == null ? drawable : constantState.newDrawable();
    }
}
