package app.petition.view;

/**
 * Callback for a download action that carries two strings, passed in the order the caller supplies
 * them.
 */
public interface DownloadClickListener {
    /**
     * Both arguments go straight to the implementer; this interface puts no rule on either.
     */
    void onDownloadClick(String first, String second);
}
