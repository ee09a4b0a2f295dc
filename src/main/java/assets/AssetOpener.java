package assets;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Makes the fetcher that streams one file of the app's assets for the image loader.
 */
public interface AssetOpener {

    DataFetcher openAsset(AssetManager assetManager, String path);
}
