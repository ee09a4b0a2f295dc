/*
 * Receives card clicks with a category number and link clicks with a resource id.
 */
package app.ui.list;

public interface CardActionListener {
    void onCardClick(int documentCategory);

    void onLinkClick(int resourceId);
}
