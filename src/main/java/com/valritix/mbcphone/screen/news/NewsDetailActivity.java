/*
 * Shows one news item. setupXml inflates the layout, checks each required child view, builds the
 * binding and copies the news id, date, text, title and URL out of the launching intent; onCreate
 * then fills the toolbar, the attachment panel, the urgent icon and the text views. While the
 * screen is resumed, the activity and a main-looper Handler are attached to the presenter, cast to
 * NewsScreenController, and onPause detaches both. Tapping an attachment does one of three things:
 * it opens a locally stored file, posts an error through the controller's handler when that file
 * is gone, or sends a download request through the controller's loader.
 */
package com.valritix.mbcphone.screen.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Barrier;

import app.attachment.load.AttachmentLoadCallback;
import app.attachment.load.AttachmentLoadState;
import app.ui.binding.CreditContractBinding;
import listeners.DictionaryListener;
import app.widget.field.AttachmentField;
import app.widget.field.FieldView2;
import dagger.android.AndroidInjection;
import app.news.DetailAction;
import app.news.NewsDetailView;
import app.news.FilterChip;
import app.news.NewsScreenController;
import app.resources.ColorRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import mbc.docs.sync.SessionState;
import app.tasks.DispatchRunnable;
import app.attachment.upload.ResourceStrings;
import app.util.ThemeUtils;
import app.keys.KeyScreenHost;
import app.auth.ui.StatusBarColorActivity;
import app.util.FormUtils;
import views.ViewFinder;

import com.valritix.mbcphone.screen.model.docs.news.AttachmentRequest;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledToolbar;
import com.valritix.mbcphone.widget.fields.model.ItemsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.io.File;
import java.util.ArrayList;

public class NewsDetailActivity extends StatusBarColorActivity
        implements NewsDetailView, DictionaryListener {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once hasInitialized is set, the method returns right after the superclass call, so no
        // injection, inflation or view setup runs again.
        if (hasInitialized)
            return;
        AndroidInjection.inject(this);
        // setupXml must run before the code below, because it creates binding and fills newsTitle,
        // createdDate, newsText and newsUrl, all of which are read next.
        setupXml();

        setSupportActionBar((StyledToolbar) ((KeyScreenHost) binding.first).fourth);
        // The stock title is hidden, and the app bar's own text view shows newsTitle instead, on
        // one line cut with an ellipsis at the end; the home arrow enabled next is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ThemeUtils.applyActionBarIcon(this);

        ((StyledAppCompatTextView) ((KeyScreenHost) binding.first).third).setSingleLine(true);
        ((StyledAppCompatTextView) ((KeyScreenHost) binding.first).third).setEllipsize(TextUtils.TruncateAt.END);
        ((StyledAppCompatTextView) ((KeyScreenHost) binding.first).third).setText(newsTitle);

        // The panel is shown only when the "attachments" extra exists and has at least one entry,
        // so a missing extra and an empty list both hide it and build no field.
        ArrayList attachments = getIntent().getParcelableArrayListExtra("attachments");
        boolean showAttachmentsLayout = (attachments != null && attachments.size() > 0);
        if (showAttachmentsLayout) {
            // onActionButtonClick later reads this same items list back from the field by
            // position, so the list order here is the order taps are resolved against.
            ItemsField itemsField = new ItemsField();
            itemsField.name = "Attachments";
            itemsField.type = WidgetType.ATTACHMENTS_LIST;
            itemsField.required = true;
            itemsField.items = attachments;

            // The container is cleared before the field is added, so it holds exactly one
            // attachment field.
            Context context = ((StyledRelativeLayout) binding.root).getContext();
            AttachmentField attachmentField = new AttachmentField(context, itemsField, null, this);
            ((FrameLayout) binding.third).removeAllViews();
            ((FrameLayout) binding.third).addView(attachmentField);
        }
        ((LinearLayout) binding.second).setVisibility(showAttachmentsLayout ? View.VISIBLE : View.GONE);


        // A missing or non-urgent priority hides the must-read icon, and only URGENT shows it; the
        // body text is parsed as HTML and given LinkMovementMethod so its links respond to taps.
        NewsResponse.News.Priority priority = (NewsResponse.News.Priority) getIntent().getSerializableExtra("priority");
        ((StyledImageView) binding.fifth)
                .setVisibility(priority == NewsResponse.News.Priority.URGENT ? View.VISIBLE : View.GONE);
        ((StyledAppCompatTextView) binding.sixth).setText(createdDate);
        ((StyledAppCompatTextView) binding.eighth).setText(newsTitle);
        ((StyledAppCompatTextView) binding.seventh).setText(Html.fromHtml(newsText));
        ((StyledAppCompatTextView) binding.seventh).setMovementMethod(LinkMovementMethod.getInstance());
        ((StyledAppCompatTextView) binding.seventh).setAutoLinkMask(Linkify.WEB_URLS);
        ((StyledAppCompatTextView) binding.seventh).setLinkColors(ResourceIds.key_linkColor, ColorRes.text_link, 0, 0);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing "url" extra hides the
        // link row.
        if (TextUtils.isEmpty(newsUrl)) {
            ((StyledAppCompatTextView) binding.ninth).setVisibility(View.GONE);
        } else {
            ((StyledAppCompatTextView) binding.ninth).setVisibility(View.VISIBLE);
            ((StyledAppCompatTextView) binding.ninth).setText(newsUrl);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume gives the controller this view and a fresh Handler on the main looper, and
        // onActionButtonClick posts its UI work through that handler.
        NewsScreenController controller = (NewsScreenController) presenter;
        controller.view = this;
        controller.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onPause() {
        // Both references are cleared before super.onPause, so while the screen is paused the null
        // checks in onActionButtonClick skip posting.
        NewsScreenController controller = (NewsScreenController) presenter;
        controller.view = null;
        controller.mainHandler = null;
        super.onPause();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home arrow enabled in onCreate acts as the back button; any other item falls
            // through to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActionButtonClick(View view, int position) {
        FieldView2 fieldView = (FieldView2) view;
        // position indexes the items list that onCreate put into the ItemsField, and each entry
        // must be a DocumentAttachment or the cast fails.
        BaseStructure attachment = (DocumentAttachment) ((ItemsField) fieldView.getFormField()).items.get(position);

        NewsScreenController controller = (NewsScreenController) presenter;
        SessionState session = controller.deps;
        Context applicationContext = session.context.getApplicationContext();
        // A missing FilePath value becomes the empty string, which selects the download branch; a
        // non-empty path is opened only if the file is on disk.
        String filePath = FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, "");
        if (TextUtils.isEmpty(filePath)) {
            // The file is not stored locally yet, so it is requested from the server
            Handler handler = controller.mainHandler;
            // With no handler attached, as between onPause and the next onResume, the DetailAction
            // is dropped but the request below is still sent.
            if (handler != null) {
                handler.post(new DetailAction(controller, 1));
            }
            String sessionId = session.sessionId;
            String attachmentId = FormUtils.toStringOrDefault(attachment.getMetaField("AttachmentID").value, "");
            String fileName = FormUtils.toStringOrDefault(attachment.getMetaField("FileName").value, "");
            AttachmentLoadState loader = controller.loader;
            // The request pairs the session id with newsId as the document id and the attachment's
            // own id; the callback gets the file name and the application context, not the
            // activity.
            AttachmentRequest request = new AttachmentRequest();
            request.userSessionId = sessionId;
            AttachmentRequest.Attachment requestAttachment = new AttachmentRequest.Attachment();
            request.attachment = requestAttachment;
            requestAttachment.docId = newsId;
            requestAttachment.attachmentId = attachmentId;
            loader.listener.send(request, new AttachmentLoadCallback(loader, fileName, applicationContext));
        } else {
            File file = new File(filePath);
            // A recorded path whose file no longer exists produces the errorAttachmentLoad
            // message, which is posted only when a handler is attached.
            if (file.exists()) {
                ViewFinder.openFile(applicationContext, file);
            } else {
                String message = ResourceStrings.getString(applicationContext, ResourceIds.errorAttachmentLoad);
                Handler handler = controller.mainHandler;
                if (handler != null) {
                    handler.post(new DispatchRunnable(13, controller, message));
                }
            }
        }
    }

    @Override
    public final void onDeleteButtonClick(View view, int position) {
        // do nothing
    }

    /**
     * Created in setupXml; the casts in onCreate expect its slots to hold, in order, the toolbar
     * binding, attachments layout, attachments list, barrier, urgent icon, date, text, title and
     * URL views.
     */
    public CreditContractBinding binding;
    /**
     * These strings are read in setupXml from the intent extras "id", "created", "text", "title"
     * and "url", and each is null when its extra is absent; newsId is also sent as the document id
     * when an attachment is downloaded.
     */
    public String newsId;
    public String createdDate;
    public String newsText;
    public String newsTitle;
    public String newsUrl;

    /**
     * Declared as FilterChip, but every use casts it to NewsScreenController, so the injected
     * object must be of that type.
     */
    public FilterChip presenter;

    private void setupXml() {
        // The layout is inflated without a parent, and its root must be a StyledRelativeLayout; it
        // becomes the content view only after every lookup succeeds.
        View view = getLayoutInflater().inflate(LayoutIds.news_details_activity, null, false);
        // Required child views are looked up in turn; the first missing one is reported
        int id = ViewIds.appbar;
        // id holds the ID of the lookup in progress, so when one returns null the nested checks
        // fall through with that ID. For example, a layout lacking news_date leaves id equal to
        // ViewIds.news_date, and the exception names that resource.
        View appbar = ViewFinder.findChildViewById(view, id);
        if (appbar != null) {
            KeyScreenHost toolbarBinding = KeyScreenHost.bindToolbar(appbar);
            id = ViewIds.attachments_layout;
            LinearLayout attachmentsLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (attachmentsLayout != null) {
                id = ViewIds.attachments_list;
                FrameLayout attachmentsList = (FrameLayout) ViewFinder.findChildViewById(view, id);
                if (attachmentsList != null) {
                    id = ViewIds.barrier2;
                    Barrier barrier = (Barrier) ViewFinder.findChildViewById(view, id);
                    if (barrier != null) {
                        id = ViewIds.must_read_icon;
                        StyledImageView mustReadIcon = (StyledImageView) ViewFinder.findChildViewById(view, id);
                        if (mustReadIcon != null) {
                            id = ViewIds.news_date;
                            StyledAppCompatTextView dateView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                            if (dateView != null) {
                                id = ViewIds.news_text;
                                StyledAppCompatTextView textView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                if (textView != null) {
                                    id = ViewIds.news_title;
                                    StyledAppCompatTextView titleView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                    if (titleView != null) {
                                        id = ViewIds.news_url;
                                        StyledAppCompatTextView urlView = (StyledAppCompatTextView) ViewFinder.findChildViewById(view, id);
                                        if (urlView != null) {
                                            StyledRelativeLayout root = (StyledRelativeLayout) view;
                                            binding = new CreditContractBinding(root, toolbarBinding, attachmentsLayout,
                                                    attachmentsList, barrier, mustReadIcon, dateView, textView,
                                                    titleView, urlView);
                                            setContentView(root);

                                            // The extras are read once the layout is bound, and
                                            // onCreate uses them right after setupXml returns.
                                            newsId = getIntent().getStringExtra("id");
                                            createdDate = getIntent().getStringExtra("created");
                                            newsText = getIntent().getStringExtra("text");
                                            newsTitle = getIntent().getStringExtra("title");
                                            newsUrl = getIntent().getStringExtra("url");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the stored ID into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
