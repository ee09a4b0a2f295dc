/*
 * Serves two roles chosen by type: eight constructors store a layout variant's views in
 * generically named fields, and the MBSClient constructor builds a push message handler that holds
 * the client, three message lists and helpers. In the handler, addMessage records each message in
 * pendingMessages and, when the current screen should show it, also in displayedMessages.
 * queueMessage hands eligible messages to the QueuedPushConnection in fraudFilter or keeps them in
 * deliveredMessages, while flushFraudMessages releases held fraud messages and shows the push
 * list. refreshDialogs runs the notices and that flush once the screen is ready. The message
 * methods need the MBSClient variant, and their display and dialog steps also read context.
 */
package app.ui.binding;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.push.PushAwareContext;
import app.push.PushDeliveryState;
import app.push.PushPromptState;
import app.push.PushReceiver;
import app.push.PushType;
import app.push.QueuedPushConnection;
import app.callbacks.CallbackDispatcher;
import app.ui.action.CompatWrapper;
import app.util.DialogHelper;
import app.util.PushUiHelper;
import app.validation.RequiredFields;

import com.valritix.mbcphone.activities.AuthActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.PushListDialogFragment;
import com.valritix.mbcphone.push.PushMessage;
import com.valritix.mbcphone.structures.ServerSettings;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatButton;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;

import app.keys.KeyTask;

import java.util.ArrayList;
import java.util.List;

public final class PushMessageBinding implements ViewBinding {
    // Selects the layout variant held by the fields; 8 is the push message handler built from an MBSClient
    public final int type;

    /**
     * Holds the view root for layout variants (a LinearLayout, CardView, ConstraintLayout or
     * NestedScrollView) or the MBSClient for type 8; getRoot and the message methods cast it
     * accordingly.
     */
    public final Object client;

    /**
     * Not final, and the MBSClient constructor leaves it null. The message methods cast it to
     * QueuedPushConnection: queueMessage treats null as having no connection, while
     * flushFraudMessages calls it without a null test.
     */
    public Object fraudFilter;

    /**
     * For type 8, holds every message passed to addMessage until removeMessage takes it out.
     */
    public final Object pendingMessages;

    public Object footerLayout;

    public final Object messageListener;

    public Object headerLayout;

    public final Object authListener;

    /**
     * For type 8, holds messages that queueMessage could not hand to the connection, plus fraud
     * messages that flushFraudMessages marked RECEIVED.
     */
    public final Object deliveredMessages;

    /**
     * For type 8, holds the added messages that isDisplayable accepted for the screen set when
     * they were added; flushFraudMessages scans this list.
     */
    public final Object displayedMessages;

    public final Object actionHandler;

    public final Object codeListener;

    public final Object infoListener;

    public final Object deliveryListener;

    /**
     * For type 8, the current screen. It is read as a Context and cast to AppCompatActivity for
     * dialogs, and it is typed KeyEvent.Callback, which Activity implements. The MBSClient
     * constructor leaves it null.
     */
    public KeyEvent.Callback context;

    /**
     * A PushPromptState for type 8 and a text view in the layout variants.
     */
    public final Object pushCore;

    /**
     * For type 8, a KeyTask over the client from which isPushBound and isFraudCheckAvailable take
     * the required bind and login fields.
     */
    public final Object sessionHolder;

    /** The last push token request that FCMInteractionService started; sign-in waits while it runs. */
    public com.google.android.gms.tasks.Task pendingTask;

    /**
     * Type 3 stores three LabelValueBinding rows in authListener, codeListener and infoListener
     * and a CompatWrapper in actionHandler, so in this variant those fields hold views, not
     * listeners.
     */
    public PushMessageBinding(LinearLayout layout, LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, LinearLayout linearLayout2, StyledView styledView, LinearLayout linearLayout3, LabelValueBinding authMessageReceived, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, CompatWrapper compatWrapper, LabelValueBinding codeMessageReceived, LabelValueBinding infoMessageReceived, LinearLayout linearLayout4, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6) {
        this.type = 3;
        this.client = layout;
        this.fraudFilter = linearLayout;
        this.pendingMessages = styledAppCompatTextView;
        this.footerLayout = linearLayout2;
        this.messageListener = styledView;
        this.headerLayout = linearLayout3;
        this.authListener = authMessageReceived;
        this.deliveredMessages = styledAppCompatTextView2;
        this.displayedMessages = styledAppCompatTextView3;
        this.actionHandler = compatWrapper;
        this.codeListener = codeMessageReceived;
        this.infoListener = infoMessageReceived;
        this.deliveryListener = linearLayout4;
        this.context = styledAppCompatTextView4;
        this.pushCore = styledAppCompatTextView5;
        this.sessionHolder = styledAppCompatTextView6;
    }

    /**
     * Type 8 gives this binding to each listener and to the PushReceiver in actionHandler, and the
     * three lists start empty. fraudFilter, footerLayout, headerLayout, context and pendingTask
     * stay null until something assigns them.
     */
    public PushMessageBinding(MBSClient mBSClient) {
        this.type = 8;
        this.authListener = new PushReceiver(this, 0);
        this.codeListener = new PushReceiver(this, 1);
        this.infoListener = new CallbackDispatcher(21, this);
        // Same merged listener class and kind as messageListener below (the decompiler gave it an
        // earlier-stage name here).
        this.deliveryListener = new CompatWrapper(28, this);
        this.messageListener = new CompatWrapper(28, this);
        this.actionHandler = new PushReceiver(this, 2);
        this.client = mBSClient;
        this.pendingMessages = new ArrayList();
        this.deliveredMessages = new ArrayList();
        this.displayedMessages = new ArrayList();
        this.pushCore = new PushPromptState();
        this.sessionHolder = new KeyTask(mBSClient, 19);
    }

    /**
     * Type 0 has a LinearLayout root with text views spread over most fields; a StyledView sits in
     * messageListener and a CompatWrapper in actionHandler.
     */
    public PushMessageBinding(LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, LinearLayout linearLayout2, StyledAppCompatTextView styledAppCompatTextView2, LinearLayout linearLayout3, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, LinearLayout linearLayout4, StyledView styledView, CompatWrapper compatWrapper, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10) {
        this.type = 0;
        this.client = linearLayout;
        this.pendingMessages = styledAppCompatTextView;
        this.fraudFilter = linearLayout2;
        this.deliveredMessages = styledAppCompatTextView2;
        this.footerLayout = linearLayout3;
        this.displayedMessages = styledAppCompatTextView3;
        this.context = styledAppCompatTextView4;
        this.pushCore = styledAppCompatTextView5;
        this.sessionHolder = styledAppCompatTextView6;
        this.authListener = styledAppCompatTextView7;
        this.codeListener = styledAppCompatTextView8;
        this.headerLayout = linearLayout4;
        this.messageListener = styledView;
        this.actionHandler = compatWrapper;
        this.infoListener = styledAppCompatTextView9;
        this.deliveryListener = styledAppCompatTextView10;
    }

    /**
     * Type 4 puts its three TextViewMasked views into fraudFilter, footerLayout and headerLayout
     * and a StyledImageView into actionHandler.
     */
    public PushMessageBinding(LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledView styledView, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, TextViewMasked textViewMasked, TextViewMasked textViewMasked2, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10, TextViewMasked textViewMasked3, StyledImageView styledImageView) {
        this.type = 4;
        this.client = linearLayout;
        this.pendingMessages = styledAppCompatTextView;
        this.deliveredMessages = styledAppCompatTextView2;
        this.displayedMessages = styledAppCompatTextView3;
        this.messageListener = styledView;
        this.context = styledAppCompatTextView4;
        this.pushCore = styledAppCompatTextView5;
        this.sessionHolder = styledAppCompatTextView6;
        this.fraudFilter = textViewMasked;
        this.footerLayout = textViewMasked2;
        this.authListener = styledAppCompatTextView7;
        this.codeListener = styledAppCompatTextView8;
        this.infoListener = styledAppCompatTextView9;
        this.deliveryListener = styledAppCompatTextView10;
        this.headerLayout = textViewMasked3;
        this.actionHandler = styledImageView;
    }

    /**
     * Type 5 holds a LinearLayout root, fourteen text views and a StyledImageView in
     * actionHandler.
     */
    public PushMessageBinding(LinearLayout linearLayout, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10, StyledAppCompatTextView styledAppCompatTextView11, StyledAppCompatTextView styledAppCompatTextView12, StyledAppCompatTextView styledAppCompatTextView13, StyledAppCompatTextView styledAppCompatTextView14, StyledImageView styledImageView) {
        this.type = 5;
        this.client = linearLayout;
        this.pendingMessages = styledAppCompatTextView;
        this.deliveredMessages = styledAppCompatTextView2;
        this.displayedMessages = styledAppCompatTextView3;
        this.context = styledAppCompatTextView4;
        this.pushCore = styledAppCompatTextView5;
        this.sessionHolder = styledAppCompatTextView6;
        this.authListener = styledAppCompatTextView7;
        this.codeListener = styledAppCompatTextView8;
        this.infoListener = styledAppCompatTextView9;
        this.deliveryListener = styledAppCompatTextView10;
        this.fraudFilter = styledAppCompatTextView11;
        this.footerLayout = styledAppCompatTextView12;
        this.headerLayout = styledAppCompatTextView13;
        this.messageListener = styledAppCompatTextView14;
        this.actionHandler = styledImageView;
    }

    /**
     * Type 6 stores five LabelValueBinding rows in sessionHolder, authListener, codeListener,
     * infoListener and deliveryListener.
     */
    public PushMessageBinding(LinearLayout linearLayout, LabelValueBinding labelValueBinding, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, StyledAppCompatTextView styledAppCompatTextView, LabelValueBinding labelValueBinding2, StyledView styledView, LabelValueBinding labelValueBinding3, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, CompatWrapper compatWrapper, LabelValueBinding labelValueBinding4, StyledAppCompatTextView styledAppCompatTextView4, LabelValueBinding labelValueBinding5, StyledAppCompatTextView styledAppCompatTextView5) {
        this.type = 6;
        this.client = linearLayout;
        this.sessionHolder = labelValueBinding;
        this.fraudFilter = linearLayout2;
        this.footerLayout = linearLayout3;
        this.headerLayout = linearLayout4;
        this.pendingMessages = styledAppCompatTextView;
        this.authListener = labelValueBinding2;
        this.messageListener = styledView;
        this.codeListener = labelValueBinding3;
        this.deliveredMessages = styledAppCompatTextView2;
        this.displayedMessages = styledAppCompatTextView3;
        this.actionHandler = compatWrapper;
        this.infoListener = labelValueBinding4;
        this.context = styledAppCompatTextView4;
        this.deliveryListener = labelValueBinding5;
        this.pushCore = styledAppCompatTextView5;
    }

    /**
     * Type 2 has a CardView root; a RecyclerView goes into messageListener, a Flow into
     * footerLayout, two Guidelines into headerLayout and codeListener, and a second CardView into
     * deliveryListener.
     */
    public PushMessageBinding(CardView cardView, View view, Flow flow, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, Guideline guideline, Guideline guideline2, StyledImageView styledImageView, StyledAppCompatTextView styledAppCompatTextView4, CardView cardView2, RecyclerView recyclerView, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, StyledImageView styledImageView2) {
        this.type = 2;
        this.client = cardView;
        this.fraudFilter = view;
        this.footerLayout = flow;
        this.pendingMessages = styledAppCompatTextView;
        this.deliveredMessages = styledAppCompatTextView2;
        this.displayedMessages = styledAppCompatTextView3;
        this.headerLayout = guideline;
        this.codeListener = guideline2;
        this.infoListener = styledImageView;
        this.context = styledAppCompatTextView4;
        this.deliveryListener = cardView2;
        this.messageListener = recyclerView;
        this.pushCore = styledAppCompatTextView5;
        this.sessionHolder = styledAppCompatTextView6;
        this.authListener = styledAppCompatTextView7;
        this.actionHandler = styledImageView2;
    }

    /**
     * Type 7 has a ConstraintLayout root, with two StyledViews in messageListener and fraudFilter
     * and a Guideline in footerLayout.
     */
    public PushMessageBinding(ConstraintLayout constraintLayout, StyledAppCompatTextView styledAppCompatTextView, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, StyledView styledView, StyledView styledView2, Guideline guideline, TextView textView, TextView textView2, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, TextView textView3, TextView textView4) {
        this.type = 7;
        this.client = constraintLayout;
        this.pendingMessages = styledAppCompatTextView;
        this.deliveredMessages = styledAppCompatTextView2;
        this.displayedMessages = styledAppCompatTextView3;
        this.context = styledAppCompatTextView4;
        this.messageListener = styledView;
        this.fraudFilter = styledView2;
        this.footerLayout = guideline;
        this.headerLayout = textView;
        this.infoListener = textView2;
        this.pushCore = styledAppCompatTextView5;
        this.sessionHolder = styledAppCompatTextView6;
        this.authListener = styledAppCompatTextView7;
        this.codeListener = styledAppCompatTextView8;
        this.deliveryListener = textView3;
        this.actionHandler = textView4;
    }

    /**
     * Type 1 has a NestedScrollView root; the StyledAppCompatButton goes into footerLayout and the
     * ImageView into headerLayout.
     */
    public PushMessageBinding(NestedScrollView nestedScrollView, StyledAppCompatTextView styledAppCompatTextView, StyledView styledView, StyledView styledView2, StyledAppCompatButton styledAppCompatButton, ImageView imageView, StyledAppCompatTextView styledAppCompatTextView2, StyledAppCompatTextView styledAppCompatTextView3, StyledAppCompatTextView styledAppCompatTextView4, StyledAppCompatTextView styledAppCompatTextView5, StyledAppCompatTextView styledAppCompatTextView6, StyledAppCompatTextView styledAppCompatTextView7, StyledAppCompatTextView styledAppCompatTextView8, StyledAppCompatTextView styledAppCompatTextView9, StyledAppCompatTextView styledAppCompatTextView10, StyledAppCompatTextView styledAppCompatTextView11) {
        this.type = 1;
        this.client = nestedScrollView;
        this.pendingMessages = styledAppCompatTextView;
        this.messageListener = styledView;
        this.fraudFilter = styledView2;
        this.footerLayout = styledAppCompatButton;
        this.headerLayout = imageView;
        this.deliveredMessages = styledAppCompatTextView2;
        this.displayedMessages = styledAppCompatTextView3;
        this.context = styledAppCompatTextView4;
        this.pushCore = styledAppCompatTextView5;
        this.sessionHolder = styledAppCompatTextView6;
        this.authListener = styledAppCompatTextView7;
        this.codeListener = styledAppCompatTextView8;
        this.infoListener = styledAppCompatTextView9;
        this.deliveryListener = styledAppCompatTextView10;
        this.actionHandler = styledAppCompatTextView11;
    }

    public final void addMessage(PushMessage pushMessage) {
        PushDeliveryState pushDeliveryState;
        // A fraud message that arrives while the client is not authenticated is marked
        // AUTH_REQUIRED, and any other message keeps its category. For example, a FRAUD message
        // received while signed out becomes AUTH_REQUIRED, so queueMessage later skips it and
        // flushFraudMessages can promote it.
        if (pushMessage.type == PushType.FRAUD && !((MBSClient) this.client).isAuthenticated()) {
            pushDeliveryState = PushDeliveryState.AUTH_REQUIRED;
        } else {
            pushDeliveryState = pushMessage.category;
        }
        pushMessage.category = pushDeliveryState;
        ((List)this.pendingMessages).add(pushMessage);
        // Every message goes into pendingMessages, but displayedMessages gets it only when a
        // screen is set and isDisplayable accepts it; while context is null, nothing is added for
        // display.
        if ((Context)this.context != null && isDisplayable(pushMessage)) {
            ((List)this.displayedMessages).add(pushMessage);
        }
    }

    /**
     * fraudFilter must hold a QueuedPushConnection here, because flushPending is called on it
     * after the loop without a null test.
     */
    public final void flushFraudMessages() {
        for (PushMessage pushMessage : (List<PushMessage>)this.displayedMessages) {
            // Only unread fraud messages that carry an id are considered.
            if (pushMessage.type == PushType.FRAUD && pushMessage.hasMessageId && !pushMessage.read) {
                PushDeliveryState pushDeliveryState = pushMessage.category;
                // Only the AUTH_REQUIRED and DELAYED categories move: such a message becomes
                // RECEIVED and joins deliveredMessages. Because the category changes, a second
                // flush does not add the same message again. For example, an unread DELAYED fraud
                // message is promoted, while one already RECEIVED is skipped.
                if (pushDeliveryState != PushDeliveryState.AUTH_REQUIRED && pushDeliveryState != PushDeliveryState.DELAYED) {
                    continue;
                }
                pushMessage.category = PushDeliveryState.RECEIVED;
                ((List)this.deliveredMessages).add(pushMessage);
            }
        }
        ((QueuedPushConnection)this.fraudFilter).flushPending();
        // The push list is opened only when DialogHelper does not report a PushListDialogFragment
        // showing under its TAG; context is cast to AppCompatActivity for both calls.
        if (!DialogHelper.isDialogShowing((androidx.appcompat.app.AppCompatActivity)((Context)this.context), PushListDialogFragment.TAG)) {
            PushUiHelper.showPushList((androidx.appcompat.app.AppCompatActivity)((Context)this.context));
        }
    }

    /**
     * Casts client to LinearLayout for every type. This holds only for types 0, 3, 4, 5 and 6,
     * whose roots are LinearLayouts, and getRoot calls it only for those types.
     */
    public final LinearLayout getLayout() {
        int i = this.type;
        Object object = this.client;
        switch (i) {
            default:
                return (LinearLayout) object;
            case 3:
                return (LinearLayout) object;
            case 4:
                return (LinearLayout) object;
            case 5:
                return (LinearLayout) object;
            case 0:
                return (LinearLayout) object;
        }
    }

    /**
     * A missing settings object or push id both yield "", so callers only need to test for
     * empty.
     */
    public final String getServerName() {
        // The value returned is the pushId field of the session's server settings.
        ServerSettings serverSettings = ((MBSClient) this.client).sessionManager.getServerSettings();
        String string = null;
        if (serverSettings != null) {
            string = serverSettings.pushId;
        }
        if (string == null) {
            string = "";
        }
        return string;
    }

    /**
     * Returns true when there is no push id but push binding is available, or when there is no
     * PC push id but the fraud check is available. Any exception makes the result false.
     */
    public final boolean isBindingRequired() {
        MBSClient mBSClient = (MBSClient) this.client;
        boolean bool = false;
        try {
            String string = "";
            // isPushBound runs only when the push id is empty. For example, an empty push id with
            // binding permitted and complete bind fields gives true, whatever the PC push id is.
            boolean i = TextUtils.isEmpty(getServerName()) && this.isPushBound();
            ServerSettings serverSettings = mBSClient.sessionManager.getServerSettings();
            String str = null;
            if (serverSettings != null) {
                str = serverSettings.pcPushId;
            }
            if (str == null) {
                str = "";
            }
            boolean z = false;
            // Likewise, isFraudCheckAvailable is consulted only when the PC push id is null or
            // empty.
            if (TextUtils.isEmpty(str)) {
                if (this.isFraudCheckAvailable()) {
                    z = true;
                }
            }
            // The chat push id is read but does not affect the result.
            ServerSettings serverSettings2 = mBSClient.sessionManager.getServerSettings();
            str = null;
            if (serverSettings2 != null) {
                str = serverSettings2.chatPushId;
            }
            if (str != null) {
                string = str;
            }
            // result is not used
            TextUtils.isEmpty(string);
            if (i || z) {
                bool = true;
            }
        } catch (Exception ex) {
            // ignore
        }
        // Any exception from reading the settings or from the two checks leaves bool false, so a
        // failure reads as no binding required.
        return bool;
    }

    public final boolean isDisplayable(PushMessage pushMessage) {
        boolean bool = true;
        boolean result = false;
        switch (pushMessage.type) {
            case INFO:
            case PC:
                // INFO and PC messages are shown unless the screen is a PushAwareContext that is
                // not an AuthActivity. A null context is an instance of neither, so it also yields
                // true.
                if (!((Context)this.context instanceof PushAwareContext) || ((Context)this.context instanceof AuthActivity)) {
                    return bool;
                }
                return false;
            case FRAUD:
                // A fraud message is shown in three cases: the user is signed out and the message
                // is held as AUTH_REQUIRED, DialogHelper reports the main screen ready, or the
                // user is signed in on a screen that is not a PushAwareContext.
                if ((!((MBSClient) this.client).isAuthenticated() && pushMessage.category == PushDeliveryState.AUTH_REQUIRED) || DialogHelper.isMainScreenReady((Context)this.context) || (((MBSClient) this.client).isAuthenticated() && !((Context)this.context instanceof PushAwareContext))) {
                    return bool;
                }
                return false;
            case CODE:
                // A code message that arrived after the current PushAwareContext started is always
                // shown. For example, a start time of 1000 with a timestamp of 1500 gives true. A
                // timestamp of 900 falls through to the INFO rule, which returns false on a
                // PushAwareContext that is not an AuthActivity.
                if (((Context)this.context instanceof PushAwareContext) && ((PushAwareContext)((Context)this.context)).getStartTime() < pushMessage.timestamp) {
                    return true;
                }
                if (!((Context)this.context instanceof PushAwareContext) || ((Context)this.context instanceof AuthActivity)) {
                    return bool;
                }
                return false;
            default:
                // Types other than INFO, PC, FRAUD and CODE are never displayed.
                return result;
        }
    }

    /**
     * Applies three gates in order: the client database is open, at least one of the two
     * sessionService flags is on, and the login fields from sessionHolder exist and are complete.
     * The KeyTask is queried only once the first two gates pass.
     */
    public final boolean isFraudCheckAvailable() {
        MBSClient mBSClient = (MBSClient) this.client;
        if (!mBSClient.isDatabaseOpen()) {
            return false;
        }
        if (!mBSClient.sessionService.isElbeTorEnabled() && !mBSClient.sessionService.isMobileElbeTorEnabled()) {
            return false;
        }
        RequiredFields requiredFields = ((KeyTask) this.sessionHolder).getLoginFields();
        return requiredFields != null && requiredFields.isComplete();
    }

    /**
     * Requires an open database, pushOn in the server settings, the managepush bind version entry
     * in the encrypted database, and complete bind fields. Any exception, including one caused by
     * a null server settings object, yields false.
     */
    public final boolean isPushBound() {
        MBSClient mBSClient = (MBSClient) this.client;
        if (!mBSClient.isDatabaseOpen()) {
            return false;
        }
        try {
            boolean permitted = mBSClient.sessionManager.getServerSettings().pushOn &&
                    mBSClient.encryptedDatabase.hasVersionInfo("managepush", "bind", "push");
            // getBindFields is called even when permitted is false, because both values are
            // computed before the final AND.
            RequiredFields requiredFields = ((KeyTask) this.sessionHolder).getBindFields();
            boolean complete = requiredFields != null && requiredFields.isComplete();
            return permitted && complete;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Synchronized on this binding, so concurrent refreshes run one at a time. Both readiness
     * checks on the current context must pass before the key notice and the notification prompt
     * are requested; flushFraudMessages runs last and may also open the push list.
     */
    public final synchronized void refreshDialogs() {
        if (!DialogHelper.isMainScreenReady((Context)this.context)) {
            return;
        }
        if (!DialogHelper.isClientReady((Context)this.context)) {
            return;
        }
        PushUiHelper.showPushKeyNotice((androidx.appcompat.app.AppCompatActivity)((Context)this.context));
        PushUiHelper.showNotificationPrompt((androidx.appcompat.app.AppCompatActivity)((Context)this.context));
        flushFraudMessages();
    }

    /**
     * Shows the push list again in the activity in front (an open list re-reads it), e.g. once the
     * bank has given a read push its text and codes.
     */
    public final void update() {
        // A null context, or one that is not an AppCompatActivity, makes this call do nothing.
        if ((Context) this.context instanceof androidx.appcompat.app.AppCompatActivity) {
            PushUiHelper.showPushList((androidx.appcompat.app.AppCompatActivity) (Context) this.context);
        }
    }

    /**
     * Removes the first equal occurrence from pendingMessages and displayedMessages.
     * deliveredMessages keeps its copy, and a message that is absent changes nothing.
     */
    public final void removeMessage(PushMessage pushMessage) {
        ((List)this.pendingMessages).remove(pushMessage);
        ((List)this.displayedMessages).remove(pushMessage);
    }

    @Override
    public View getRoot() {
        // Layout variants return their stored root, with types 0, 3, 4, 5 and 6 going through
        // getLayout. Type 8 reaches the default branch, where client is an MBSClient, so getRoot
        // is meant for the layout variants.
        int i = this.type;
        Object object = this.client;
        switch (i) {
            default:
                return (ConstraintLayout) object;
            case 2:
                return (CardView) object;
            case 7:
                return (ConstraintLayout) object;
            case 0:
                return this.getLayout();
            case 3:
                return this.getLayout();
            case 6:
                return this.getLayout();
            case 4:
                return this.getLayout();
            case 5:
                return this.getLayout();
            case 1:
                return (NestedScrollView) object;
        }
    }

    public final boolean isPushEnabled() {
        boolean bool = false;
        try {
            // isFraudCheckAvailable runs only when isPushBound returns false. isPushBound already
            // catches its own exceptions, so this catch covers the fraud check.
            if (this.isPushBound() || this.isFraudCheckAvailable()) {
                bool = true;
            }

        } catch (Exception ex) {
            // ignore
        }


        return bool;
    }

    public final void queueMessage(PushMessage pushMessage) {
        PushType messageType = pushMessage.type;
        // Nothing is queued for INFO messages, messages without an id, messages held as
        // AUTH_REQUIRED, or CODE messages already RECEIVED. Any other message that carries an id
        // goes on to the connection.
        if (messageType == PushType.INFO || !pushMessage.hasMessageId || pushMessage.category == PushDeliveryState.AUTH_REQUIRED || (messageType == PushType.CODE && pushMessage.category == PushDeliveryState.RECEIVED)) {
            return;
        }
        QueuedPushConnection queuedPushConnection = (QueuedPushConnection)this.fraudFilter;
        // If there is no connection, or sendMessage returns false, the message is kept in
        // deliveredMessages. For example, a DELAYED fraud message with an id and a null
        // fraudFilter is added to deliveredMessages.
        if (queuedPushConnection == null || !queuedPushConnection.sendMessage(pushMessage)) {
            ((List)this.deliveredMessages).add(pushMessage);
        }
    }
}
