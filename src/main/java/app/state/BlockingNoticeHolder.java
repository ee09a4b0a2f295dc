package app.state;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * One holder with two uses, as the app has it: the blocking notice that the main page shows in
 * place of its content (views, notice type and the fragment the buttons report to), and the filter
 * of the currency conversion list (category, status, period and amount bounds). Each use fills
 * only its own fields.
 */
public final class BlockingNoticeHolder {

    // Blocking notice.
    public Fragment fragment;
    public ViewGroup container;
    /** Notice type: selects icon, text and which buttons are shown. */
    public int type;
    public ImageView icon;
    public TextView text;
    public Button actionButton;
    public Button optionalActionButton;

    // Currency conversion list filter; null bounds mean no restriction.
    public String categoryCode;
    /** Document status code, -1 for any status. */
    public int statusCode;
    public String period;
    public String periodStart;
    public String periodEnd;
    public String minAmount;
    public String maxAmount;
}
