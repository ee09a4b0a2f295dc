package app.chat;

import android.webkit.WebView;

import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.ChatState;

import start.SignIn;

/** Job 116: the web chat with the bank, opened from "Bank contacts", behind the chat licence. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void webChatLoadsThePageBuiltFromTheBanksChatParameters() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("chatAimee");
            state.setting("chat", "type", "Aimee");
        });
        try {
            ContainerActivity contacts = SignInForm.openFromMenu(signIn, "Bank contacts");
            contacts.findViewById(ViewIds.item_chat).performClick();
            ChatActivity chat = SignIn.startedActivity(ChatActivity.class, contacts).get();
            WebView webView = chat.findViewById(ViewIds.webView);
            ShadowWebView shadow = shadowOf(webView);
            SignIn.settle(() -> shadow.getLastLoadDataWithBaseURL() != null);

            ChatState state = ChatState.of(signIn.server);
            String base = signIn.server.baseUrl() + "/aimee";
            ShadowWebView.LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
            assertEquals(base, page.baseUrl);
            assertTrue(page.data, page.data.contains("<script src=\"" + base + "/widget.js\"></script>")
                    && page.data.contains("data: '" + state.lastToken + "'")
                    && page.data.contains("merchant: '" + state.merchant + "'"));
            assertEquals(signIn.server.state.user().customers.get(0).id, state.tokens.get(state.lastToken));
            assertTrue(shadow.getWebViewClient() instanceof ChatWebViewClient);
        } finally {
            signIn.close();
        }
    }
}
