package app.exchange.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.valritix.mbcphone.screen.model.docs.ExchangeRatesDocumentRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.auth.AppServices;
import app.selection.RefreshListener;
import app.selection.SelectionMode;

import listeners.RequestCallback;

import controller.SelectionController;

import decoding.DecodeException;

import diskcache.CacheEntry;
import diskcache.DiskCache;

import grid.BitGrid;

import qr.FormatInfo;
import qr.MaskPattern;
import qr.QrVersion;

import mbc.docs.sync.DocumentExecutor;

import ru.mellelor.android.sdk.impl.MellelorSessionImpl;
import ru.mellelor.android.sdk.impl.i1_2;

import tech.brisavik.sdk.core.t1_2;

/**
 * Its fields are untyped, and each constructor and mode gives them different meanings, so every
 * method casts them to the types its own use case expects.
 */
public final class ExchangeRatesPresenter implements SelectionMode, i1_2 {

    public Object items;
    public Object handler;
    public Object callback;
    public boolean loading;

    /**
     * In the rate-loading mode, callback holds the services object that owns this presenter, and
     * items starts out null.
     */
    public ExchangeRatesPresenter(int mode) {
        // mode 1 only collects runnables; any other mode loads exchange rates
        if (mode != 1) {
            AppServices services = new AppServices(9);
            callback = services;
            services.owner = this;
            loading = false;
            return;
        }
        items = new ArrayList<>();
    }

    @Override
    public final void selectAll() {
        // Sets the flag before the refresh so the listener sees the new state.
        loading = true;
        RefreshListener listener = (RefreshListener) handler;
        if (listener != null) {
            listener.refresh();
        }
    }

    @Override
    public final void clearSelection() {
        // The list is cleared before listeners are told, so they see a count of zero.
        loading = false;
        ((List) items).clear();
        RefreshListener listener = (RefreshListener) handler;
        if (listener != null) {
            listener.refresh();
        }
        SelectionController controller = (SelectionController) callback;
        if (controller != null) {
            controller.onSelectionChanged(((List) items).size(), true);
        }
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final void onToggled(boolean enabled) {}

    public final void abort() throws IOException {
        DiskCache.completeEdit((DiskCache) handler, this, false);
    }

    // appends one bit of the grid, read transposed when the flag is set
    public final int copyBit(int i, int j, int bits) {
        // The flag swaps the two coordinates, reading the grid transposed.
        if (loading ? ((BitGrid) items).get(j, i) : ((BitGrid) items).get(i, j)) {
            // Shifts the result left and appends the bit; for example, 0b101 followed by a set
            // cell gives 0b1011.
            return bits << 1 | 1;
        }
        return bits << 1;
    }

    /**
     * The flag makes the runnables run only once, even if this is called again.
     */
    public final void destroy() {
        if (!loading) {
            loading = true;
            for (Runnable runnable : (List<Runnable>) items) {
                runnable.run();
            }
        }
    }

    public final void destroyAndClearVisitorData() {
        if (!loading) {
            loading = true;
            for (Runnable runnable : (List<Runnable>) items) {
                runnable.run();
            }
            // Visitor data is cleared only on the first call, after the runnables have run.
            MellelorSessionImpl.clearVisitorData((Context) callback, (SharedPreferences) handler);
        }
    }

    public final File getFile() {
        File file;
        synchronized ((DiskCache) handler) {
            CacheEntry entry = (CacheEntry) items;
            // Only the editor currently bound to the entry may get its file.
            if (entry.editor != this) {
                throw new IllegalStateException();
            }
            // Marks the entry as written when it was not readable before.
            if (!entry.readable) {
                ((boolean[]) callback)[0] = true;
            }
            file = entry.dirtyFiles[0];
            // The directory is recreated if it was removed, so the caller can write to the file.
            if (!((DiskCache) handler).directory.exists()) {
                ((DiskCache) handler).directory.mkdirs();
            }
        }
        return file;
    }

    public final void requestRates() {
        loading = true;
        final Handler handler = (Handler) this.handler;
        if (handler != null) {
            handler.post(new app.util.KindRunnable(15, this));
        }
        final AppServices services = (AppServices) callback;
        final ExchangeRatesDocumentRequest request = new ExchangeRatesDocumentRequest();
        ((DocumentExecutor) services.delegate).send(request, new RequestCallback(services));
    }

    // makes the grid symmetric by flipping every pair of cells that differ
    public final void mirror() {
        for (int x = 0; x < ((BitGrid) items).width; x++) {
            for (int y = x + 1; y < ((BitGrid) items).height; y++) {
                if (((BitGrid) items).get(x, y) != ((BitGrid) items).get(y, x)) {
                    ((BitGrid) items).flip(y, x);
                    ((BitGrid) items).flip(x, y);
                }
            }
        }
    }

    public final void select(t1_2 item) {
        ((List) items).add(item.y);
        SelectionController controller = (SelectionController) callback;
        if (controller != null) {
            controller.onSelectionChanged(((List) items).size(), true);
        }
    }

    /**
     * The result is cached in handler, so later calls return it without reading the grid again.
     */
    public final FormatInfo readFormatInfo() throws DecodeException {
        FormatInfo cached = (FormatInfo) handler;
        if (cached != null) {
            return cached;
        }
        int bits2 = 0;
        int bits1 = 0;
        // The first copy is read around the top-left corner; the second is read along the far
        // edges below.
        for (int i = 0; i < 6; i++) {
            bits1 = copyBit(i, 8, bits1);
        }
        bits1 = copyBit(8, 7, copyBit(8, 8, copyBit(7, 8, bits1)));
        for (int j = 5; j >= 0; j--) {
            bits1 = copyBit(8, j, bits1);
        }
        int dimension = ((BitGrid) items).height;
        int jMin = dimension - 7;
        // Seven bits from the bottom, then eight from the right side, make up the second copy.
        for (int j = dimension - 1; j >= jMin; j--) {
            bits2 = copyBit(8, j, bits2);
        }
        for (int i = dimension - 8; i < dimension; i++) {
            bits2 = copyBit(i, 8, bits2);
        }
        FormatInfo parsed = FormatInfo.decode(bits1, bits2);
        if (parsed == null) {
            // second attempt with both words XOR-ed by the format mask
            parsed = FormatInfo.decode(bits1 ^ 0x5412, bits2 ^ 0x5412);
        }
        // A failed decode caches null, so the next call reads the grid again.
        this.handler = parsed;
        if (parsed == null) {
            throw DecodeException.instance();
        }
        return parsed;
    }

    public final QrVersion readVersion() throws DecodeException {
        QrVersion cached = (QrVersion) callback;
        if (cached != null) {
            return cached;
        }
        int dimension = ((BitGrid) items).height;
        // Example: a dimension of 45 gives (45-17)/4 = 7, so the version block has to be read.
        int provisional = (dimension - 17) / 4;
        // For versions 6 and below the size alone gives the version.
        if (provisional <= 6) {
            return QrVersion.forNumber(provisional);
        }
        int ijMin = dimension - 11;
        int bits1 = 0;
        int bits2 = 0;
        for (int j = 5; j >= 0; j--) {
            for (int i = dimension - 9; i >= ijMin; i--) {
                bits1 = copyBit(i, j, bits1);
            }
        }
        QrVersion version = QrVersion.decode(bits1);
        // A decoded version is accepted only if its size matches the grid, since 4*number+17 must
        // equal dimension.
        if (version != null && version.number * 4 + 17 == dimension) {
            this.callback = version;
            return version;
        }
        // If the first block does not decode or match, the transposed second block is tried.
        for (int i = 5; i >= 0; i--) {
            for (int j = dimension - 9; j >= ijMin; j--) {
                bits2 = copyBit(i, j, bits2);
            }
        }
        QrVersion fallback = QrVersion.decode(bits2);
        if (fallback == null || fallback.number * 4 + 17 != dimension) {
            throw DecodeException.instance();
        }
        this.callback = fallback;
        return fallback;
    }

    public final void remask() {
        // Without cached format info there is no mask index, so nothing is done.
        if (handler == null) {
            return;
        }
        MaskPattern mask = MaskPattern.values()[((FormatInfo) handler).maskIndex];
        BitGrid grid = (BitGrid) items;
        mask.unmaskBitMatrix(grid, grid.height);
    }

    public ExchangeRatesPresenter(DiskCache cache, CacheEntry entry) {
        this.handler = cache;
        this.items = entry;
        // callback starts as one flag per value for new entries, and null when the entry is
        // already readable.
        callback = entry.readable ? null : new boolean[cache.valueCount];
    }

    public ExchangeRatesPresenter() {}
}
