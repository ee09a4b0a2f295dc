package app.chat2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.chat.bubble.BubbleCorner;
import app.chat.bubble.BubbleCornerTransformation;
import android.graphics.Bitmap;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.list.ItemClickListener;

import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;

import ru.mellelor.android.sdk.Message;

/**
 * Extends the base holder so a message can also show an attached image or file link and a quoted
 * image.
 */
public abstract class ImageMessageViewHolder extends MessageViewHolder {

    public static final int DEFAULT_VALUE = 0;
    public final ImageView attachedImage;
    public final ImageView quotedImage;
    public final ConstraintLayout quotedImageContainer;
    
    public final ChatAdapter adapter2;

    public ImageMessageViewHolder(ChatAdapter adapter, View view) {
        super(adapter, view);
        this.adapter2 = adapter;
        
        this.attachedImage = view.findViewById(ViewIds.attached_image);
        this.quotedImage = view.findViewById(ViewIds.quoted_image);
        this.quotedImageContainer = view.findViewById(ViewIds.const_quoted_image);
        TextView senderText = view.findViewById(ViewIds.sender_name_for_image);
    }

    @Override
    public void bind(Message message, boolean isNewDate) {
        super.bind(message, isNewDate);
        
        // Hide image by default
        this.attachedImage.setVisibility(View.GONE);
        this.quotedImageContainer.setVisibility(View.GONE);
        
        Message.Attachment attachment = message.getAttachment();
        TextView textView = this.messageText;
        
        if (attachment == null) {
            // Handle regular text messages
            if (message.getType().equals(Message.Type.FILE_FROM_VISITOR)) {
                this.attachedImage.setVisibility(View.GONE);
            }
            
            // Linkify must run after super.bind has set the text, or the links would be lost.
            Linkify.addLinks(textView, Linkify.WEB_URLS);
            
            if (textView instanceof StyledAppCompatTextView) {
                StyledAppCompatTextView styledText = (StyledAppCompatTextView) textView;
                int linkColor = ColorRes.text_link;
                int key_linkColor = ResourceIds.key_linkColor;
                styledText.setLinkColors(key_linkColor, linkColor, 0, 0);
            }
        } else {
            // Handle messages with attachments
            Message.ImageInfo imageInfo = attachment.getFileInfo().getImageInfo();
            
            // A FileInfo without ImageInfo is a plain file and is shown as a link rather than an
            // image.
            if (imageInfo == null) {
                // Handle file attachments
                this.showFileLink(attachment.getFileInfo(), this.attachedImage, textView);
                
                String url = attachment.getFileInfo().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    textView.setTag(attachment);
                    textView.setOnClickListener(this.adapter2);
                }
                // Returning early skips the quoted-image handling below for file attachments.
                return;
            } else {
                // Handle image attachments
                Message.ImageInfo imageInfoForSize = attachment.getFileInfo().getImageInfo();
                
                // Calculate optimal image size
                DisplayMetrics metrics = new DisplayMetrics();
                Fragment fragment = this.adapter2.fragment;
                // Throws if the fragment is detached, because getActivity() then returns null.
                fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                
                int minScreenDimension = Math.min(metrics.widthPixels, metrics.heightPixels);
                double imageWidth = imageInfoForSize.getWidth();
                double imageHeight = imageInfoForSize.getHeight();
                
                // Scale factor: larger for landscape images, smaller for portrait
                double scaleFactor = imageHeight > imageWidth ? 0.6 : 0.8;
                double maxWidth = minScreenDimension * scaleFactor;
                
                // Calculate final dimensions maintaining aspect ratio
                int finalWidth = (int) maxWidth;
                // A zero height yields an infinite ratio and so a final height of 0.
                double aspectRatio = imageWidth / imageHeight;
                // Example: maxWidth 864 with ratio 2.0 gives a height of 432.
                int finalHeight = (int) (maxWidth / aspectRatio);
                
                // Set image layout parameters based on parent container type
                ViewGroup.LayoutParams layoutParams;
                ViewParent parent = this.attachedImage.getParent();
                
                if (parent instanceof FrameLayout) {
                    layoutParams = new FrameLayout.LayoutParams(
                        finalWidth, 
                        finalHeight, 
                        Gravity.END
                    );
                } else {
                    // Gravity goes on the params, since a third constructor argument would be the layout weight
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        finalWidth, 
                        finalHeight
                    );
                    linearParams.gravity = Gravity.END;
                    layoutParams = linearParams;
                }
                
                this.attachedImage.setLayoutParams(layoutParams);
                this.loadImage(attachment.getFileInfo(), this.attachedImage, textView);
                // The text bubble is hidden so an image message shows only the image.
                this.messageBodyLayout.setVisibility(View.GONE);
            }
        }
        
        // Handle quoted images
        Message.Quote quote = message.getQuote();
        if (quote != null) {
            Message.Quote quoteData = message.getQuote();
            if (quoteData != null) {
                Message.FileInfo quotedFileInfo = message.getQuote().getMessageAttachment();
                if (quotedFileInfo != null) {
                    Message.ImageInfo quotedImageInfo = quotedFileInfo.getImageInfo();
                    TextView quoteText = this.quoteText;
                    ImageView quotedImageView = this.quotedImage;
                    
                    // A quoted non-image file is shown as a link in the quote text.
                    if (quotedImageInfo == null) {
                        // Quoted file is not an image
                        this.showFileLink(quotedFileInfo, quotedImageView, quoteText);
                    } else if (quotedImageView != null) {
                        // Quoted file is an image
                        this.loadImage(quotedFileInfo, quotedImageView, quoteText);
                        this.quotedImageContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Loads the thumbnail, keeps the full URL for the click handler, and rounds the bubble corner
     * on the sender's side.
     */
    public final void loadImage(Message.FileInfo fileInfo, ImageView imageView, TextView textView) {
        // Requires ImageInfo to be present; a file without it throws here.
        String thumbnailUrl = fileInfo.getImageInfo().getThumbUrl();
        Uri imageUri = Uri.parse(fileInfo.getUrl());
    
        // Operator files get the bottom-left corner and all other types the bottom-right one.
        BubbleCorner position = this.currentMessage.getType().equals(Message.Type.FILE_FROM_OPERATOR) 
        ? BubbleCorner.OTHER_BOTTOM_LEFT 
        : BubbleCorner.OTHER_BOTTOM_RIGHT;
    
        Fragment fragment = this.adapter2.fragment;
        com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(fragment);
        com.bumptech.glide.RequestBuilder requestBuilder = requestManager.load(thumbnailUrl);
    
        BaseRequestOptions requestOptions = new RequestOptions();
        Transformation<Bitmap>[] transformations = new Transformation[]{new FitCenter(), new BubbleCornerTransformation(position)};
    
        requestBuilder.apply(requestOptions.transform(new MultiTransformation<>(transformations))).into(imageView);
    
        // Opens the full-size image when tapped, not the thumbnail.
        ItemClickListener clickListener = new ItemClickListener(1, this, imageUri);
        imageView.setOnClickListener(clickListener);
    
        String fileName = fileInfo.getFileName();
        textView.setText(fileName);
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Renders the file as an HTML link after the localised "file sent" text.
     */
    public final void showFileLink(Message.FileInfo fileInfo, ImageView imageView, TextView textView) {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        
        Context context = this.adapter2.fragment.getContext();
        String fileSendText = ResourceStrings.getString(context, ResourceIds.fileSend);
        // URL and name are HTML-escaped so quotes or angle brackets cannot break the anchor
        // markup; a null value becomes the text "null".
        String fileUrl = TextUtils.htmlEncode(String.valueOf(fileInfo.getUrl()));
        String fileName = TextUtils.htmlEncode(String.valueOf(fileInfo.getFileName()));
    
        String htmlText = new StringBuilder(fileSendText)
            .append("<a href=\"")
            .append(fileUrl)
            .append("\">")
            .append(fileName)
            .append("</a>")
            .toString();
    
        Spanned spannedText = Html.fromHtml(htmlText);
        textView.setText(spannedText);
        textView.setVisibility(View.VISIBLE);
    }
}
