package navigation;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.ui.MenuSection;
import app.document.actions.DocumentActionHelper;
import app.model.AppSection;
import app.model.ConfigKey;
import app.model.ServiceType;
import app.parse.FragmentStringUtils;
import app.util.BottomMenuHelper;

import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;

/**
 * Opens the screen of a bank service and tells whether the chat is offered, from the "Chat"
 * settings the server sends.
 */
public final class ProductNavigator {

    public static void open(AppCompatActivity act, ServiceType type) {
        MenuSection section;
        switch (type) {
            case CHECK_COUNTERPART:
                section = MenuSection.CHECK_COUNTERPART;
                break;
            case CUR_CONVERSION:
                section = MenuSection.CUR_CONVERSIONS;
                break;
            case SBP:
                section = MenuSection.SBP;
                break;
            case DEPOSITS:
                section = MenuSection.DEPOSITS;
                break;
            case CREDITS:
                section = MenuSection.CREDITS;
                break;
            case TARIFFS:
                section = MenuSection.TARIFFS;
                break;
            case REFERENCES:
                section = MenuSection.REFERENCES_QUERY;
                break;
            case ONE_TIME_SERVICE:
                section = MenuSection.ONE_TIME_SERVICE;
                break;
            case BOXED_PRODUCTS:
                section = MenuSection.BOXED_PRODUCTS_LIST;
                break;
            case MARKETS:
                section = MenuSection.MARKETS_LIST;
                break;
            case ADDITIONAL_ACCOUNTS:
                // Additional accounts have no list screen: the service starts a new petition.
                Intent petition = new Intent(act, DocumentActionHelper.getFormActivityClass("AdditionalAcc"));
                petition.putExtra("ActionID", "NEW");
                act.startActivity(petition);
                return;
            default:
                BottomMenuHelper.openItem(act, AppSection.MY_DEAL);
                return;
        }
        Intent intent = new Intent(act, ContainerActivity.class);
        intent.putExtra("TARGET_FRAGMENT", section);
        act.startActivity(intent);
    }

    /** True when the server names a chat type. */
    public static boolean isChatEnabled() {
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        return settings != null && !TextUtils.isEmpty(settings.getSetting("Chat", ConfigKey.CHAT_TYPE.toString()));
    }

    /** True when the chat is open without a per-customer permission. */
    public static boolean isChatUnrestricted() {
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        return settings != null && FragmentStringUtils.settingEquals(ConfigKey.CHAT_UNAUTHORIZED_MODE, settings, "Chat", "1");
    }
}
