package app.chat2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.attachment.upload.ResourceStrings;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

import ru.mellelor.android.sdk.Department;
import ru.mellelor.android.sdk.MessageStream;
import ru.mellelor.android.sdk.Operator;

public final class ChatStateListener implements MessageStream.CurrentOperatorChangeListener, MessageStream.VisitSessionStateListener {
    public final ChatFragment chatFragment;
    public final View rootView;

    public ChatStateListener(ChatFragment chatFragment, View view) {
        this.chatFragment = chatFragment;
        this.rootView = view;
    }

    @Override
    public final void onOperatorChanged(Operator operator, Operator operator2) {
        int i = ChatFragment.REQUEST_CODE;
        ChatFragment chatFragment2 = this.chatFragment;
        chatFragment2.getClass();
        // A null new operator means nobody is online. The rate text and container are disabled,
        // and the click listener gets the same flag.
        boolean isOnlineOperator = operator2 != null;
        chatFragment2.rateContainer.findViewById(ViewIds.text_rate_operator).setEnabled(isOnlineOperator);
        chatFragment2.rateContainer.setEnabled(isOnlineOperator);
        chatFragment2.rateContainer.setOnClickListener(new MenuToggleClickListener(chatFragment2, isOnlineOperator, this.rootView));
        chatFragment2.updateOperatorViews(this.rootView, operator2);
        ((TextView) this.rootView.findViewById(ViewIds.action_bar_subtitle)).setText(
                operator2 == null ? ResourceStrings.getString(chatFragment2.getContext(), ResourceIds.noOperator) : operator2.getName());
    }

    @Override
    public final void onStateChange(MessageStream.VisitSessionState visitSessionState, MessageStream.VisitSessionState visitSessionState2) {
        int i = ChatFragment.REQUEST_CODE;
        ChatFragment chatFragment2 = this.chatFragment;
        chatFragment2.getClass();
        // Only the DEPARTMENT_SELECTION state is handled. Other transitions are ignored.
        if (visitSessionState2 == MessageStream.VisitSessionState.DEPARTMENT_SELECTION) {
            List<Department> departmentList = chatFragment2.chatSession.getStream().getDepartmentList();
            // No dialog appears when the stream returns no department list.
            if (departmentList != null) {
                ArrayList depNames = new ArrayList();
                for (Department dep : departmentList) {
                    depNames.add(dep.getName());
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                // The names are built in list order, so the item index the dialog reports selects
                // the same department in DialogChoiceListener.
                builder.setTitle(ResourceStrings.getString(chatFragment2.getContext(), ResourceIds.select)).setItems((CharSequence[]) depNames.toArray(new String[0]), new DialogChoiceListener(0, chatFragment2, departmentList)).setNegativeButton(ResourceStrings.getString(chatFragment2.getContext(), ResourceIds.cancel), new DialogDismissListener(0));
                builder.create().show();
            }
        }
    }
}
