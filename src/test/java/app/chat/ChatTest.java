package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.ChatActivity;
import com.valritix.mbcphone.activities.ContainerActivity;
import com.valritix.mbcphone.chats.mellelor.MellelorImageActivity;

import com.valritix.mbcphone.activities.ShareFileTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.chat2.ChatFragment;
import app.resources.ViewIds;
import app.settings2.SignInForm;

import bankserver.ChatState;

import ru.mellelor.android.sdk.MessageStream;

import start.SignIn;
import start.StartApp;

/**
 * The bank's chat opened from "Bank contacts", behind the chat licence: the web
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
            ChatActivity chat = openChat(signIn);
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
    public void sdkChatShowsTheVisitorsSentMessageAndPictureInTheList() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("chatAimee");
            state.setting("chat", "type", "MelleLor");
        });
        try {
            ChatActivity chat = openChat(signIn);
            SignIn.settle(() -> chat.findViewById(ViewIds.editTextChatMessage) != null);

            SignIn.type(chat.findViewById(ViewIds.editTextChatMessage), "  Hello, bank  ");
            SignIn.tap(chat.findViewById(ViewIds.imageButtonSendMessage));
            RecyclerView list = chat.findViewById(ViewIds.chat_recycler_view);
            layOut(list);
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(StartApp.screen(chat), StartApp.screen(chat).contains("\"Hello, bank\""));
            assertEquals("", ((TextView) chat.findViewById(ViewIds.editTextChatMessage)).getText().toString());

            // The menu's attachment item opens the system's file picker; the test picks another app's picture.
            SignIn.tap(chat.findViewById(ViewIds.imageButtonChatMenu));
            SignIn.tap(chat.findViewById(ViewIds.relLay_new_attachment));
            Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            Uri picture = Uri.parse("content://gallery.example/pictures/receipt.jpg");
            Robolectric.setupContentProvider(ShareFileTest.GalleryProvider.class, "gallery.example");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            shadowOf(chat.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
            shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
            layOut(list);
            assertEquals(2, list.getAdapter().getItemCount());
            View row = list.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(View.VISIBLE, row.findViewById(ViewIds.attached_image).getVisibility());
            assertEquals("receipt.jpg", ((TextView) row.findViewById(ViewIds.text_message_body)).getText().toString());

            // A tap on the picture opens it full screen.
            SignIn.tap(row.findViewById(ViewIds.attached_image));
            MellelorImageActivity viewer = SignIn.startedActivity(MellelorImageActivity.class, chat).get();
            ImageView image = viewer.findViewById(ViewIds.imageView);
            SignIn.settle(() -> image.getDrawable() != null);
            assertTrue(viewer.imageUri.toString().endsWith("/attachments/receipt.jpg"));
        } finally {
            signIn.close();
        }
    }

    @Test
    public void sdkChatOperatorWhoTookTheChatIsRated() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.grant("chatAimee");
            state.setting("chat", "type", "MelleLor");
        });
        try {
            ChatActivity chat = openChat(signIn);
            SignIn.settle(() -> chat.findViewById(ViewIds.editTextChatMessage) != null);
            TextView operator = chat.findViewById(ViewIds.action_bar_subtitle);
            assertEquals("No operator", operator.getText().toString());
            assertFalse(chat.findViewById(ViewIds.relLay_rate_operator).isEnabled());

            // The first message starts the chat and the operator on duty takes it.
            SignIn.type(chat.findViewById(ViewIds.editTextChatMessage), "Hello, bank");
            SignIn.tap(chat.findViewById(ViewIds.imageButtonSendMessage));
            assertEquals("Operator", operator.getText().toString());

            SignIn.tap(chat.findViewById(ViewIds.imageButtonChatMenu));
            SignIn.tap(chat.findViewById(ViewIds.relLay_rate_operator));
            Dialog rating = ShadowDialog.getLatestDialog();
            ((RatingBar) rating.findViewById(ViewIds.ratingBar)).setRating(4);
            SignIn.tap(rating.findViewById(ViewIds.ratingBarButton));
            assertFalse(rating.isShowing());
            ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentById(ViewIds.content);
            MessageStream stream = fragment.chatSession.getStream();
            assertEquals(Integer.valueOf(4), stream.ratings.get(stream.getCurrentOperator().getId()));
        } finally {
            signIn.close();
        }
    }

    /** A chat open to all while the bank grants no chat licence: the screen closes, no crash. */
    @Test
    public void chatWithoutTheLicenceClosesItsScreen() throws Exception {
        SignIn signIn = SignIn.signIn(state -> {
            state.setting("chat", "type", "Aimee");
            state.setting("chat", "unauthorizedMode", "1");
        });
        try {
            ContainerActivity contacts = SignInForm.openFromMenu(signIn, "Bank contacts");
            SignIn.tap(contacts.findViewById(ViewIds.item_chat));
            ActivityController<ChatActivity> chat = SignIn.startedActivity(ChatActivity.class, contacts);
            assertTrue(chat.get().isFinishing());
            chat.pause().stop().destroy();
        } finally {
            signIn.close();
        }
    }

    /** "Bank contacts" from the menu, its chat item: the chat screen. */
    private static ChatActivity openChat(SignIn signIn) throws Exception {
        ContainerActivity contacts = SignInForm.openFromMenu(signIn, "Bank contacts");
        SignIn.tap(contacts.findViewById(ViewIds.item_chat));
        return SignIn.startedActivity(ChatActivity.class, contacts).get();
    }

    /** Lays the chat list out on a phone-sized screen, so that its rows are bound. */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }
}
