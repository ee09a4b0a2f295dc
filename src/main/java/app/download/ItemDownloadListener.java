package app.download;

/** Told when the extra button of a row (edit, open or download the item) is tapped. */
public interface ItemDownloadListener {
    void onExtraClick(int position);
}
