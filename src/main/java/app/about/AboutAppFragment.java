/*
 * Builds an about screen. It inflates a layout, checks that four required child views exist, binds
 * them, and fills in the toolbar title, a version label built from a fixed dotted version string,
 * and an HTML body. The HTML comes from stored preferences or, failing that, a bundled asset. The
 * SHOW_BACK_ICON argument read in onCreate decides whether the host's support action bar shows an
 * up arrow, so onCreate has to run before onCreateView. Both callbacks stop early when the host is
 * a BaseActivity whose hasInitialized flag is set, and then no view is built. The host must be an
 * AppCompatActivity, since the action bar calls cast to it.
 */
package app.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import app.ui.binding.PanelBinding;

import app.util.ThemeUtils;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledToolbar;

import app.keys.KeyScreenHost;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import app.attachment.upload.ResourceStrings;
import app.attachment.upload.StyleCache;

import app.base.BaseActivity;

import views.ViewFinder;

public class AboutAppFragment extends Fragment {

    /**
     * Stays false when there are no arguments or when onCreate returns early.
     */
    public boolean showBackIcon;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips reading the arguments, so showBackIcon keeps its default of false.
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).hasInitialized) {
            return;
        }
        if (this.getArguments() != null) {
            this.showBackIcon = this.getArguments().getBoolean("SHOW_BACK_ICON");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null return gives the fragment no view, which matches the early exit in onCreate.
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).hasInitialized) {
            return null;
        }

        final Context context = inflater.getContext();
        final StyleCache styleCache = ThemeUtils.getThemeStore();
        final String aboutHtmlKey = ThemeUtils.getStringResource(context, ResourceIds.key_aboutText);
        // The HTML is stored under a key whose text comes from a string resource, and it is null
        // when nothing has been saved.
        final String aboutText = styleCache.getPreferences().getString(aboutHtmlKey, null);

        final View view = inflater.inflate(LayoutIds.fragment_about_app, container, false);
        // id of the view being looked up, reported when it is missing
        int id = ViewIds.about_html;
        WebView aboutView = (WebView) ViewFinder.findChildViewById(view, id);
        // Views are checked in a fixed order (about_html, app_name, appbar, version_text), and the
        // first missing one stops the chain and falls through to the exception.
        if (aboutView != null) {
            id = ViewIds.app_name;
            StyledAppCompatTextView appName = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
            if (appName != null) {
                id = ViewIds.appbar;
                View appbarView = ViewFinder.findChildViewById(view, id);
                if (appbarView != null) {
                    KeyScreenHost appbar = KeyScreenHost.bindToolbar(appbarView);
                    id = ViewIds.version_text;
                    StyledAppCompatTextView versionText = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                    if (versionText != null) {
                        // The inflated root is cast to CoordinatorLayout, so the layout's root
                        // must be of that type or this throws ClassCastException.
                        final PanelBinding binding = new PanelBinding((CoordinatorLayout) view, aboutView, appName, appbar, versionText, 7, 0);

                        //set action bar title
                        ((StyledAppCompatTextView) appbar.third).setText(ResourceStrings.getString(context, ResourceIds.aboutApp));

                        TextView textView = (StyledAppCompatTextView) binding.B;
                        final String[] versionParts = "4.8.1.48".split("\\.");
                        textView.setText(ResourceStrings.getFormattedString(context, ResourceIds.appVersionLabelTmpl,
                        	versionParts.length >= 1 ? versionParts[0] : "",
                        	versionParts.length >= 2 ? versionParts[1] : "0",
                        	versionParts.length >= 3 ? versionParts[2] : "0",
                        	versionParts.length >= 4 ? versionParts[3] : "0"));

                        //load text
                        WebView webView = (WebView) binding.y;
                        // Stored HTML is loaded as UTF-8 text, and without it the fixed asset file
                        // about-ru.html is shown instead.
                        if(aboutText != null) {
                            webView.loadData(aboutText, "text/html; charset=UTF-8", null);
                        } else {
                            webView.loadUrl("file:///android_asset/about-ru.html");
                        }

                        ((AppCompatActivity) getActivity()).setSupportActionBar((StyledToolbar) ((KeyScreenHost) binding.A).fourth);
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(showBackIcon);

                        // Runs after the toolbar has become the support action bar and its title
                        // and up-arrow flags are set.
                        ThemeUtils.applyActionBarIcon((AppCompatActivity) getActivity());

                        return (CoordinatorLayout) binding.x;
                    }
                }
            }
        }
        // At this point id holds the view whose lookup failed, so the message names that view's
        // resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
