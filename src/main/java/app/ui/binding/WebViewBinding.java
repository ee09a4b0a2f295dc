/*
 * Holds a web view screen's views: a LinearLayout root, a title text view, a progress bar and an
 * InputWebView, with getRoot returning that root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.valritix.mbcphone.view.InputWebView;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledProgressBar;

public final class WebViewBinding implements ViewBinding {
    /**
     * Stores whatever value the caller passes; nothing in this class reads it, and getRoot does
     * not depend on it.
     */
    public final int kind;

    public final LinearLayout root;

    public final StyledAppCompatTextView titleView;

    public final StyledProgressBar progressBar;

    public final InputWebView webView;

    public WebViewBinding(LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, StyledProgressBar styledProgressBar, InputWebView inputWebView, int kind) {
        this.kind = kind;
        this.root = linearLayout;
        this.titleView = styledAppCompatTextView;
        this.progressBar = styledProgressBar;
        this.webView = inputWebView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
