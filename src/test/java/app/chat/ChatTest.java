package app.chat;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import start.StartApp;

/**
 * Jobs 116 and 117: the bank's chat opened from "Bank contacts", behind the chat licence: the web
 * chat, and the chat SDK's chat when the bank's chat type is MelleLor.
 */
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

    @Test
    public void sdkChatShowsTheVisitorsSentMessageInTheList() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("chatAimee");
            state.setting("chat", "type", "MelleLor");
        });
        try {
            ContainerActivity contacts = SignInForm.openFromMenu(signIn, "Bank contacts");
            contacts.findViewById(ViewIds.item_chat).performClick();
            ChatActivity chat = SignIn.startedActivity(ChatActivity.class, contacts).get();
            SignIn.settle(() -> chat.findViewById(ViewIds.editTextChatMessage) != null);

            ((TextView) chat.findViewById(ViewIds.editTextChatMessage)).setText("  Hello, bank  ");
            chat.findViewById(ViewIds.imageButtonSendMessage).performClick();
            RecyclerView list = chat.findViewById(ViewIds.chat_recycler_view);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2000);
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(StartApp.screen(chat), StartApp.screen(chat).contains("\"Hello, bank\""));
            assertEquals("", ((TextView) chat.findViewById(ViewIds.editTextChatMessage)).getText().toString());
        } finally {
            signIn.close();
        }
    }
}
