/*
 * Reacts to chat events for the chat screen. When the current operator changes, it enables or
 * disables the rate container, rewires its click handler, and refreshes the operator views and
 * action bar subtitle. When the visit session enters department selection, it shows a dialog
 * listing the departments. Both callbacks act on the ChatFragment and root view given at
 * construction.
 */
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
    public final void onOperatorChanged(Operator oldOperator, Operator newOperator) {
        int i = ChatFragment.REQUEST_CODE;
        ChatFragment chatFragment = this.chatFragment;
        chatFragment.getClass();
        // The operator counts as online whenever newOperator is non-null. This one flag both
        // enables the rate container and is handed to MenuToggleClickListener, so with no
        // operator, taps on the container do nothing.
        boolean isOnlineOperator = newOperator != null;
        chatFragment.rateContainer.findViewById(ViewIds.text_rate_operator).setEnabled(isOnlineOperator);
        chatFragment.rateContainer.setEnabled(isOnlineOperator);
        chatFragment.rateContainer.setOnClickListener(new MenuToggleClickListener(chatFragment, isOnlineOperator, this.rootView));
        chatFragment.updateOperatorViews(this.rootView, newOperator);
        ((TextView) this.rootView.findViewById(ViewIds.action_bar_subtitle)).setText(
                newOperator == null ? ResourceStrings.getString(chatFragment.getContext(), ResourceIds.noOperator) : newOperator.getName());
    }

    @Override
    public final void onStateChange(MessageStream.VisitSessionState oldState, MessageStream.VisitSessionState newState) {
        int i = ChatFragment.REQUEST_CODE;
        ChatFragment chatFragment = this.chatFragment;
        chatFragment.getClass();
        if (newState == MessageStream.VisitSessionState.DEPARTMENT_SELECTION) {
            // Only DEPARTMENT_SELECTION triggers anything, and a null department list shows no
            // dialog.
            List<Department> departmentList = chatFragment.chatSession.getStream().getDepartmentList();
            if (departmentList != null) {
                // Names are added in list order, so dialog row i maps back to
                // departmentList.get(i) in DialogChoiceListener. Reordering one side without the
                // other would start chat with the wrong department.
                ArrayList depNames = new ArrayList();
                for (Department dep : departmentList) {
                    depNames.add(dep.getName());
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                // Cancel uses DialogDismissListener mode 0, which adds nothing to the dialog's own
                // closing.
                builder.setTitle(ResourceStrings.getString(chatFragment.getContext(), ResourceIds.select)).setItems((CharSequence[]) depNames.toArray(new String[0]), new DialogChoiceListener(0, chatFragment, departmentList)).setNegativeButton(ResourceStrings.getString(chatFragment.getContext(), ResourceIds.cancel), new DialogDismissListener(0));
                builder.create().show();
            }
        }
    }
}
