package app.auth;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.list.ItemBinding;
import androidx.appcompat.widget.n2_2;

import assets.AssetOpener;


import app.ui.binding.MaskedFieldsBinding;
import app.ui.binding.PushMessageBinding;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.screen.model.BaseDocument;
import com.valritix.mbcphone.screen.model.common.DocumentError;
import com.valritix.mbcphone.screen.model.docs.DocumentUtils;
import com.valritix.mbcphone.screen.model.docs.auth.ResetPinCodeResponse;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.screen.model.docs.bank.OfficeResponse;
import com.valritix.mbcphone.screen.model.docs.news.NewsResponse;
import com.valritix.mbcphone.screen.model.docs.settings.MyDevicesResponse;
import com.valritix.mbcphone.view.TextViewMasked;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledImageView;
import com.valritix.mbcphone.view.styled.StyledView;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.material.internal.r_2;

import app.bank.PermissionChecker;

import app.signing.documents.DevicesRepository;

import app.tasks.DispatchRunnable;

import mbc.docs.sync.DocumentCallback;

import engine.CallbackTask;
import engine.ReleaseListener;
import engine.SubgroupField;

import events.Waiter;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import fragments.ImageHeaderParser;
import androidx.fragment.app.Fragment;

import headers.EndOfStreamException;
import headers.HeaderReader;


import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

import app.ui.layout.ViewBounds;

import loaders.AssetLoader;
import loaders.AssetStreamFactory;
import loaders.ByteConverter;
import loaders.Loader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import loaders.ModelLoader;

import app.news.NewsPresenter;
import app.news.NewsUiAction;

import app.offices.OfficesFragment;
import app.offices.OfficesPresenter;

import pool.PooledKey;

import app.bind.holder.ProfileHolder;

import remote.RemoteListener;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import sessions.PendingState;
import sessions.StateValue;

import app.model2.ScreenState;

import streams.StreamRewinder;

import app.collection.ObjectPool;
import rennetia.error.CancelListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;


import app.attachment.upload.DictionaryPresenter;
import app.attachment.upload.ResourceStrings;

import utils.HexUtil;

import app.validation.ErrorLevel;
import app.validation.ErrorSource;

import views.ViewFinder;

import views.AttributeSaxHandler;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * One adapter class serves many unrelated interfaces; kind selects which role an instance plays
 * and target holds the object that role works on, so each method casts target to the type its kind
 * expects and fails with ClassCastException if called on an instance of another kind.
 */
public final class TaskAdapter implements DocumentCallback, n2_2, ErrorSource, AssetOpener, StreamRewinder,
        ModelLoader, AssetStreamFactory, ByteConverter, HeaderReader, ImageHeaderParser,
        RemoteListener, OnSuccessListener, OnFailureListener, CancelListener, AttributeSaxHandler,
        r_2 {
    public final Object target;
    public final int kind;

    /**
     * Kind 27 waits on a single event: onSuccess, onFailure and signalDone each count the latch
     * down once, so whichever fires first releases any waiter.
     */
    public TaskAdapter() {
        this.kind = 27;
        this.target = new CountDownLatch(1);
    }

    /**
     * Kind 20 gets an empty queue used as the pool for release; every other kind gets an empty
     * map.
     */
    public TaskAdapter(int kind) {
        this.kind = kind;
        if (kind != 20) {
            this.target = new HashMap<>();
            return;
        }
        // touches the hex table so its class is initialised before the pool is used
        char[] hexChars = HexUtil.HEX_CHARS;
        this.target = new ArrayDeque<>(0);
    }

    /**
     * Target is stored as given, so its type must match what the methods for this kind cast it to.
     */
    public TaskAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 10 clears the group and binds the filing layout; any other kind binds the card
     * operation layout. The group is only a parent for layout parameters, since inflation passes
     * false and never attaches the view.
     */
    public TaskAdapter(ViewGroup viewGroup, int kind) {
        this.kind = kind;
        if (kind != 10) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.corp_card_operation_view_layout, viewGroup, false);
            // missingId is advanced before each lookup so that, when a lookup returns null, it
            // still names the view that was absent and the exception below can report it.
            int missingId = ViewIds.amount_fee;
            TextViewMasked textViewMasked = (TextViewMasked) ViewFinder.findChildViewById(inflate, missingId);
            if (textViewMasked != null) {
                missingId = ViewIds.amount_fee_label;
                if (((StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId)) != null) {
                    missingId = ViewIds.amount_in_card_currency;
                    StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                    if (styledAppCompatTextView != null) {
                        missingId = ViewIds.amount_in_operation_currency;
                        TextViewMasked textViewMasked2 = (TextViewMasked) ViewFinder.findChildViewById(inflate, missingId);
                        if (textViewMasked2 != null) {
                            missingId = ViewIds.amount_in_operation_currency_label;
                            if (((StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId)) != null) {
                                missingId = ViewIds.auth_code;
                                StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                if (styledAppCompatTextView2 != null) {
                                    missingId = ViewIds.auth_code_label;
                                    if (((StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId)) != null) {
                                        missingId = ViewIds.card_number_label;
                                        if (((StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId)) != null) {
                                            missingId = ViewIds.card_number_masked;
                                            StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                            if (styledAppCompatTextView3 != null) {
                                                missingId = ViewIds.change_off_date;
                                                StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                                if (styledAppCompatTextView4 != null) {
                                                    missingId = ViewIds.change_off_date_label;
                                                    if (((StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId)) != null) {
                                                        missingId = ViewIds.icon_info;
                                                        if (((StyledImageView) ViewFinder.findChildViewById(inflate, missingId)) != null) {
                                                            missingId = ViewIds.label_payment_details;
                                                            if (((StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId)) != null) {
                                                                missingId = ViewIds.operation_date;
                                                                StyledAppCompatTextView styledAppCompatTextView5 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                                                if (styledAppCompatTextView5 != null) {
                                                                    missingId = ViewIds.operation_desc;
                                                                    StyledAppCompatTextView styledAppCompatTextView6 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                                                    if (styledAppCompatTextView6 != null) {
                                                                        missingId = ViewIds.reserve;
                                                                        StyledAppCompatTextView styledAppCompatTextView7 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                                                        if (styledAppCompatTextView7 != null) {
                                                                            missingId = ViewIds.type;
                                                                            StyledAppCompatTextView styledAppCompatTextView8 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                                                            if (styledAppCompatTextView8 != null) {
                                                                                missingId = ViewIds.type_label;
                                                                                if (((StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId)) != null) {
                                                                                    this.target = new MaskedFieldsBinding((LinearLayout) inflate, textViewMasked, styledAppCompatTextView, textViewMasked2, styledAppCompatTextView2, styledAppCompatTextView3, styledAppCompatTextView4, styledAppCompatTextView5, styledAppCompatTextView6, styledAppCompatTextView7, styledAppCompatTextView8);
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
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a required child view is absent; the resource name of the last id
            // tried goes into the message.
            String resourceName = inflate.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Only this branch empties the group before inflating; the other branch leaves existing
        // children in place.
        viewGroup.removeAllViews();
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.filing_view_layout, viewGroup, false);
        int missingId = ViewIds.action_item_revoke;
        StyledAppCompatTextView styledAppCompatTextView = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
        if (styledAppCompatTextView != null) {
            missingId = ViewIds.amount;
            StyledAppCompatTextView styledAppCompatTextView2 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
            if (styledAppCompatTextView2 != null) {
                missingId = ViewIds.dateFrom;
                StyledAppCompatTextView styledAppCompatTextView3 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                if (styledAppCompatTextView3 != null) {
                    missingId = ViewIds.divider;
                    StyledView styledView = (StyledView) ViewFinder.findChildViewById(inflate, missingId);
                    if (styledView != null) {
                        missingId = ViewIds.documentTypeNumber;
                        StyledAppCompatTextView styledAppCompatTextView4 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                        if (styledAppCompatTextView4 != null) {
                            missingId = ViewIds.filing_bank_name;
                            StyledAppCompatTextView styledAppCompatTextView5 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                            if (styledAppCompatTextView5 != null) {
                                missingId = ViewIds.filing_bic;
                                StyledAppCompatTextView styledAppCompatTextView6 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                if (styledAppCompatTextView6 != null) {
                                    missingId = ViewIds.filing_corr_account;
                                    TextViewMasked textViewMasked = (TextViewMasked) ViewFinder.findChildViewById(inflate, missingId);
                                    if (textViewMasked != null) {
                                        missingId = ViewIds.filing_debit_account;
                                        TextViewMasked textViewMasked2 = (TextViewMasked) ViewFinder.findChildViewById(inflate, missingId);
                                        if (textViewMasked2 != null) {
                                            missingId = ViewIds.filing_income_type_code;
                                            StyledAppCompatTextView styledAppCompatTextView7 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                            if (styledAppCompatTextView7 != null) {
                                                missingId = ViewIds.filing_income_type_code_label;
                                                StyledAppCompatTextView styledAppCompatTextView8 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                                if (styledAppCompatTextView8 != null) {
                                                    missingId = ViewIds.filing_inn;
                                                    StyledAppCompatTextView styledAppCompatTextView9 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                                    if (styledAppCompatTextView9 != null) {
                                                        missingId = ViewIds.filing_receiver;
                                                        StyledAppCompatTextView styledAppCompatTextView10 = (StyledAppCompatTextView) ViewFinder.findChildViewById(inflate, missingId);
                                                        if (styledAppCompatTextView10 != null) {
                                                            missingId = ViewIds.filing_receiver_account;
                                                            TextViewMasked textViewMasked3 = (TextViewMasked) ViewFinder.findChildViewById(inflate, missingId);
                                                            if (textViewMasked3 != null) {
                                                                missingId = ViewIds.styledImageView;
                                                                StyledImageView styledImageView = (StyledImageView) ViewFinder.findChildViewById(inflate, missingId);
                                                                if (styledImageView != null) {
                                                                    this.target = new PushMessageBinding((LinearLayout) inflate, styledAppCompatTextView, styledAppCompatTextView2, styledAppCompatTextView3, styledView, styledAppCompatTextView4, styledAppCompatTextView5, styledAppCompatTextView6, textViewMasked, textViewMasked2, styledAppCompatTextView7, styledAppCompatTextView8, styledAppCompatTextView9, styledAppCompatTextView10, textViewMasked3, styledImageView);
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
                            }
                        }
                    }
                }
            }
        }
        // Same failure path as above: missingId names the first filing view that was not found.
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Kind 12 wraps the stream so it can be rewound: marking 5242880 bytes (5 MiB) lets openStream
     * reset back to the start as long as no more than that has been read since.
     */
    public TaskAdapter(InputStream inputStream, ArrayPool bufferPool) {
        this.kind = 12;
        RecyclableBufferedInputStream markableStream = new RecyclableBufferedInputStream(inputStream, bufferPool);
        this.target = markableStream;
        markableStream.mark(5242880);
    }

    /**
     * Kind 13 rewinds the descriptor by seeking rather than buffering; see rewindDescriptor.
     */
    public TaskAdapter(ParcelFileDescriptor parcelFileDescriptor) {
        this.kind = 13;
        this.target = new PermissionChecker(12, parcelFileDescriptor);
    }

    public TaskAdapter(LocationAvailability locationAvailability) {
        this.kind = 24;
        this.target = locationAvailability;
    }

    /**
     * Accepts only strings of the form "data:image...;base64,<payload>". 44 is the comma, and the
     * ";base64" check applies only to the part before the first comma, so for
     * "data:image/png;base64,AAAA" the bytes decoded are those of "AAAA".
     */
    public static ByteArrayInputStream decodeImageDataUrl(String str) {
        if (!str.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }
        int indexOf = str.indexOf(44);
        if (indexOf == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }
        if (!str.substring(0, indexOf).endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }
        // Flag 0 is Base64.DEFAULT; malformed base64 makes Base64.decode throw
        // IllegalArgumentException.
        byte[] decode = Base64.decode(str.substring(indexOf + 1), 0);
        return new ByteArrayInputStream(decode);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original checked exception propagates
        // unchanged; the RuntimeException return type only lets callers write "throw
        // rethrow(...)".
        throw (T) thrown;
    }

    @Override
    public WindowInsetsCompat u(View view, WindowInsetsCompat insets, ViewBounds padding) {
        // Padding is changed in place: the bottom inset is added to the stored bottom padding.
        int bottom = padding.bottom;
        padding.bottom = insets.getSystemWindowInsetBottom() + bottom;
        boolean isRtl = false;
        // Layout direction 1 is right-to-left, where start is on the right, so the right inset
        // goes to start and the left inset to end.
        if (ViewCompat.getLayoutDirection(view) == 1) {
            isRtl = true;
        }
        int left = insets.getSystemWindowInsetLeft();
        int right = insets.getSystemWindowInsetRight();
        padding.start += isRtl ? right : left;
        padding.end += isRtl ? left : right;
        ViewCompat.setPaddingRelative(view, padding.start, padding.top, padding.end, padding.bottom);
        return insets;
    }

    @Override
    public Object buildResult() {
        ItemBinding holder = (ItemBinding) this.target;
        return new SubgroupField((GlideExecutor) holder.x, (GlideExecutor) holder.y, (GlideExecutor) holder.z, (GlideExecutor) holder.A, (CallbackTask) holder.B, (ReleaseListener) holder.C, (ObjectPool) holder.D);
    }

    @Override
    public void closeSource() {
        // Only kind 12 holds a buffer to give back; the other kinds do nothing here.
        switch (this.kind) {
            case 12:
                ((RecyclableBufferedInputStream) this.target).release();
                return;
            default:
                return;
        }
    }

    @Override
    public void consume(Object obj) {
    }

    @Override
    public Class getDataType() {
        switch (this.kind) {
            case 17:
                return ByteBuffer.class;
            default:
                return InputStream.class;
        }
    }

    @Override
    public Object convert(byte[] bytes) {
        return ByteBuffer.wrap(bytes);
    }

    @Override
    public ErrorLevel getLevel() {
        return ErrorLevel.ERROR;
    }

    @Override
    public String getMessage() {
        return (String) this.target;
    }

    @Override
    public boolean getCustomText() {
        return false;
    }

    @Override
    public void notifyText(String str) {
        // Kind 4 filters the offices screen; every other kind sends the text to a dictionary
        // presenter.
        switch (this.kind) {
            case 4:
                OfficesFragment.filterByQuery((OfficesFragment) this.target, str);
                return;
            default:
                ((DictionaryPresenter) this.target).filterByQuery(str);
                return;
        }
    }

    @Override
    public Loader createLoader(MultiModelLoaderFactory registry) {
        return new AssetLoader((AssetManager) this.target, this);
    }

    @Override
    public void teardown() {
    }

    @Override
    public DataFetcher openAsset(AssetManager assetManager, String str) {
        return new StreamAssetPathFetcher(assetManager, str);
    }

    @Override
    public void notifyMessage(String str) {
        switch (this.kind) {
            case 4:
                OfficesFragment.filterByQuery((OfficesFragment) this.target, str);
                return;
            default:
                ((DictionaryPresenter) this.target).filterByQuery(str);
                return;
        }
    }

    @Override
    public Object openStream() throws IOException {
        // Kind 12 resets the marked stream to its start; reset fails once more than the marked 5
        // MiB has been read. Any other kind is expected to hold a descriptor.
        switch (this.kind) {
            case 12:
                RecyclableBufferedInputStream markableStream = (RecyclableBufferedInputStream) this.target;
                markableStream.reset();
                return markableStream;
            default:
                return rewindDescriptor();
        }
    }

    @Override
    public void onFailure(Exception e) {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Kinds 0, 1 and 2 parse PIN reset, office and device responses; any other kind parses news. A
     * parse failure returns null instead of throwing.
     */
    @Override
    public BaseDocument parseDocument(String str) {
        switch (this.kind) {
            case 0:
                try {
                    return (BaseDocument) DocumentUtils.stringToXml(str, ResetPinCodeResponse.class);
                } catch (Exception e) {
                    return null;
                }
            case 1:
                try {
                    return (BaseDocument) DocumentUtils.stringToXml(str, OfficeResponse.class);
                } catch (Exception e) {
                    return null;
                }
            case 2:
                try {
                    return (BaseDocument) DocumentUtils.stringToXml(str, MyDevicesResponse.class);
                } catch (Exception e) {
                    return null;
                }
            default:
                try {
                    return (BaseDocument) DocumentUtils.stringToXml(str, NewsResponse.class);
                } catch (Exception e) {
                    return null;
                }
        }
    }

    /**
     * Stops at end of stream and returns the count read so far, possibly less than length. It
     * throws only when end of stream is hit before any byte was read, so an empty stream is
     * reported as an error while a short read is not.
     */
    public int readFully(int length, byte[] buffer) throws IOException {
        int total = 0;
        int read = 0;
        for (; total < length; total += read) {
            read = ((InputStream) this.target).read(buffer, total, length - total);
            if (read == -1) {
                break;
            }
        }
        if (total == 0 && read == -1) {
            throw new EndOfStreamException();
        }
        return total;
    }

    @Override
    public short readUnsignedByte() throws IOException {
        int read = ((InputStream) this.target).read();
        if (read != -1) {
            return (short) read;
        }
        throw new EndOfStreamException();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // Reads big-endian: bytes 0x12 then 0x34 give 0x1234. Java evaluates the left operand
        // first, so the high byte is read first.
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    /**
     * Stores the new value before waking the waiters, so every waiter sees it. The list is cleared
     * only after all of them were notified.
     */
    public void resetAndNotify(StateValue value) {
        PendingState pendingState = (PendingState) this.target;
        pendingState.current = value;
        Iterator it = pendingState.waiters.iterator();
        while (it.hasNext()) {
            ((Waiter) it.next()).notifyReady();
        }
        ((PendingState) this.target).waiters.clear();
        ((PendingState) this.target).pending = null;
    }

    @Override
    public void setIgnored(boolean ignored) {
    }

    /**
     * A skip of zero or less may not mean end of stream, so one byte is read to check. End of
     * stream stops the loop and the return value is the number actually skipped; a negative count
     * skips nothing.
     */
    @Override
    public long skip(long count) throws IOException {
        if (count < 0) {
            return 0L;
        }
        long remaining = count;
        while (remaining > 0) {
            long skip = ((InputStream) this.target).skip(remaining);
            if (skip <= 0) {
                if (((InputStream) this.target).read() == -1) {
                    break;
                }
                skip = 1;
            }
            remaining -= skip;
        }
        return count - remaining;
    }

    /**
     * Fields are cleared before the key goes back to the pool so a pooled key keeps no reference
     * to old data. The method is synchronized because the queue is shared.
     */
    public synchronized void release(PooledKey key) {
        key.data = null;
        key.type = null;
        ((Queue) this.target).offer(key);
    }

    /**
     * Seeks the descriptor back to offset 0 so the same file can be read again; errno failures
     * surface as IOException.
     */
    public ParcelFileDescriptor rewindDescriptor() {
        try {
            PermissionChecker permissionChecker = (PermissionChecker) this.target;
            permissionChecker.getClass();
            try {
                Os.lseek(((ParcelFileDescriptor) permissionChecker.payload).getFileDescriptor(), 0L, OsConstants.SEEK_SET);
            } catch (ErrnoException e) {
                throw new IOException(e);
            }
            return (ParcelFileDescriptor) permissionChecker.payload;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void signalDone() {
        ((CountDownLatch) this.target).countDown();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 21:
                return super.toString() + "{fragment=" + ((Fragment) this.target) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void onDocument(BaseDocument baseDocument) {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                // A null holder means no listener is attached, so the response is dropped; this
                // also applies to the other kinds below.
                PermissionChecker permissionChecker = (PermissionChecker) ((AppServices) this.target).holder;
                if (permissionChecker == null) {
                    return;
                }
                List<Office> list = ((OfficeResponse) baseDocument).offices;
                ((OfficesPresenter) permissionChecker.payload).offices.addAll(list);
                ((OfficesPresenter) permissionChecker.payload).onLoadComplete();
                return;
            case 2:
                app.signing.documents.DocumentCallback devicesListener = ((DevicesRepository) this.target).listener;
                if (devicesListener == null) {
                    return;
                }
                devicesListener.onDocumentsLoaded(((MyDevicesResponse) baseDocument).devices);
                return;
            default:
                NewsPresenter newsPresenter = ((ProfileHolder) this.target).secondary;
                if (newsPresenter == null) {
                    return;
                }
                List<NewsResponse.News> list2 = ((NewsResponse) baseDocument).news;
                // Sorting happens before filtering, so the filtered list keeps the sorted order.
                Collections.sort(list2, NewsPresenter.SORTER);
                if (newsPresenter.obligatoryOnly) {
                    // only unread urgent news stay in the list
                    Iterator<NewsResponse.News> it = list2.iterator();
                    while (it.hasNext()) {
                        NewsResponse.News next = it.next();
                        if (next.isRead() || next.getPriority() != NewsResponse.News.Priority.URGENT) {
                            it.remove();
                        }
                    }
                }
                newsPresenter.pendingNews = list2;
                Handler handler = newsPresenter.handler;
                if (handler != null) {
                    handler.post(new DispatchRunnable(15, newsPresenter, list2));
                }
                Handler handler2 = newsPresenter.handler;
                if (handler2 != null) {
                    handler2.post(new NewsUiAction(newsPresenter, 5));
                }
                newsPresenter.loading = false;
                // With obligatory-only loading, an empty result means nothing urgent is left
                // unread, so the flag is cleared and the UI is notified.
                if (list2.size() == 0 && newsPresenter.obligatoryOnly) {
                    ((ScreenState) MBSClient.instance.pushController.screenState).extras.putBoolean("NeedToReadNews", false);
                    Handler handler3 = newsPresenter.handler;
                    if (handler3 != null) {
                        handler3.post(new NewsUiAction(newsPresenter, 4));
                    }
                }
                return;
        }
    }

    @Override
    public void onError(DocumentError documentError) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                PermissionChecker permissionChecker = (PermissionChecker) ((AppServices) this.target).holder;
                if (permissionChecker == null) {
                    return;
                }
                ((OfficesPresenter) permissionChecker.payload).onLoadComplete();
                return;
            case 2:
                app.signing.documents.DocumentCallback devicesListener = ((DevicesRepository) this.target).listener;
                if (devicesListener == null) {
                    return;
                }
                devicesListener.onDocumentError(documentError);
                return;
            default:
                NewsPresenter newsPresenter = ((ProfileHolder) this.target).secondary;
                if (newsPresenter == null) {
                    return;
                }
                Handler handler = newsPresenter.handler;
                if (handler != null) {
                    handler.post(new NewsUiAction(newsPresenter, 5));
                }
                Handler handler2 = newsPresenter.handler;
                if (handler2 != null) {
                    handler2.post(new NewsUiAction(newsPresenter, 2));
                }
                newsPresenter.loading = false;
                DocumentError.Message message = documentError.message;
                // Falls back to a local error string and code "0" when the server sent no message
                // text or code.
                String str = (message == null || TextUtils.isEmpty(message.text)) ? ResourceStrings.getString(newsPresenter.session.context, ResourceIds.errorNewsLoad) : documentError.message.text;
                DocumentError.Message message2 = documentError.message;
                String str2 = (message2 == null || TextUtils.isEmpty(message2.code)) ? "0" : documentError.message.code;
                Handler handler3 = newsPresenter.handler;
                if (handler3 != null) {
                    handler3.post(new app.util.MultiTask(newsPresenter, str, str2, 4));
                }
                return;
        }
    }
}
