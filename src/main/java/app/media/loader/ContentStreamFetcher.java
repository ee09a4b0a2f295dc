/*
 * A fetcher subclass of z_2, built either from a DataSource or from a context plus a data class.
 */
package app.media.loader;

import adapters.MapDelegateAdapter;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.appcompat.app.z_2;

import errors.FormatException;
import errors.StateException;

import java.io.InputStream;

import app.connectivity.DataSource;

public final class ContentStreamFetcher extends z_2 {

    public ContentStreamFetcher(DataSource source) {
        super(source);
    }

    /**
     * resourceType 1 selects InputStream, and any other value selects ParcelFileDescriptor.
     */
    public ContentStreamFetcher(Context context, int resourceType) {
        super(
                context,
                resourceType == 1 ? InputStream.class
                        : ParcelFileDescriptor.class);
    }

    @Override
    public String e() throws FormatException, StateException {
        // Each call uses a new builder, so no text carries over between calls.
        StringBuilder sb = new StringBuilder();
        return ((MapDelegateAdapter) x).format(sb, 5);
    }
}
