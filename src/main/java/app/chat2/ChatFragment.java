package app.chat2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.callbacks.CallbackDispatcher;
import app.resources.AnimRes;
import app.resources.LayoutIds;
import views.ViewFinder;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import ru.mellelor.android.sdk.MellelorSession;
import ru.mellelor.android.sdk.MessageStream;
import ru.mellelor.android.sdk.Operator;

/**
 * Chat with the bank's operator over a Mellelor chat session: the message list and input, the
 * operator line of the header, and a menu for sending a file or rating the operator.
 */
public class ChatFragment extends Fragment {

    /** Request code of the file chooser the menu opens. */
    public static final int REQUEST_CODE = 0;

    /** Set once by MellelorSessionController before the fragment is shown. */
    public MellelorSession chatSession;
    public View menuContainer;
    public View rateContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.mellelor_fragment_chat, container, false);
        MessageStream stream = chatSession.getStream();
        ((TextView) view.findViewById(ViewIds.action_bar_title)).setText(ResourceStrings.getString(getContext(), ResourceIds.chat));
        menuContainer = view.findViewById(ViewIds.chat_menu);
        rateContainer = view.findViewById(ViewIds.relLay_rate_operator);
        View arrowUp = view.findViewById(ViewIds.imageButtonChatMenu);
        arrowUp.setOnClickListener(new LinkClickListener(this, view, arrowUp, 0));
        view.findViewById(ViewIds.chat_menu_background).setOnClickListener(new MenuClickListener(this, view, 0));
        view.findViewById(ViewIds.relLay_new_attachment).setOnClickListener(new MenuClickListener(this, view, 1));

        ChatAdapter adapter = new ChatAdapter(this);
        RecyclerView list = view.findViewById(ViewIds.chat_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        stream.setMessageListener(adapter);

        ChatStateListener stateListener = new ChatStateListener(this, view);
        stream.setCurrentOperatorChangeListener(stateListener);
        stream.setVisitSessionStateListener(stateListener);
        stream.setOperatorTypingListener(new ElbeTorCallback(this, view, view.findViewById(ViewIds.action_bar_subtitle), 0));
        stream.setChatStateListener(new CallbackDispatcher(0, this));
        // The header starts from the operator the session has now.
        stateListener.onOperatorChanged(null, stream.getCurrentOperator());

        EditText input = view.findViewById(ViewIds.editTextChatMessage);
        view.findViewById(ViewIds.imageButtonSendMessage).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                stream.sendMessage(text);
                input.setText("");
                list.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
        return view;
    }

    /** The file picked from the menu's attachment item (REQUEST_CODE) is sent to the chat. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data != null ? data.getData() : null;
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && uri != null) {
            java.io.File file = ViewFinder.copyToFile(requireContext(), uri, ViewFinder.getFileName(requireContext(), uri), "attachments");
            if (file != null) {
                chatSession.getStream().sendFile(file, file.getName(), ViewFinder.getMimeType(requireContext(), uri));
            }
        }
    }

    /** Closes the menu and its dimmed background, and turns the menu arrow back. */
    public final void hideMenu(View view) {
        menuContainer.setVisibility(View.GONE);
        view.findViewById(ViewIds.chat_menu_background).setVisibility(View.GONE);
        view.findViewById(ViewIds.imageButtonChatMenu).startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.rotate_hide));
    }

    /**
     * Run by the menu's rate item, once the menu is closed, while an operator is online: asks for
     * the operator's rating, which RateOperatorClickListener sends.
     */
    public final void resetMenuState() {
        Operator operator = chatSession.getStream().getCurrentOperator();
        View view = LayoutInflater.from(getContext()).inflate(LayoutIds.mellelor_rating_bar, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(ResourceStrings.getString(getContext(), ResourceIds.rateOperator)).setView(view).create();
        RatingBar ratingBar = view.findViewById(ViewIds.ratingBar);
        // No earlier rating is known, so any rating but zero is sent.
        view.findViewById(ViewIds.ratingBarButton).setOnClickListener(new RateOperatorClickListener(this, dialog, ratingBar, 0, operator.getId()));
        dialog.show();
    }

    /** The rate item and its icon are usable only while an operator is online. */
    public final void updateOperatorViews(View view, Operator operator) {
        view.findViewById(ViewIds.image_rate_operator).setEnabled(operator != null);
    }

    /** A chat closed by the operator or the visitor leaves no operator in the header. */
    public final void onChatClosed() {
        new ChatStateListener(this, getView()).onOperatorChanged(null, null);
    }
}
