/*
 * LruCache with two behaviours fixed by the constructor used. In mode 0 (size constructor), an
 * entry weighs its own getSize, and evicted resources go to the target's recycler. In mode 1
 * (owner constructor, limit 500), every entry weighs 1, and evicted keys return to the shared
 * FormFieldHolder pool.
 */
package app.cache;

import java.util.ArrayDeque;

import app.engine.OneTimeServicePresenter;
import app.engine.PeriodType;
import com.bumptech.glide.load.Key;
import app.loader.CacheOwner;
import app.request.FormFieldHolder;
import com.bumptech.glide.util.LruCache;

/** Класс используется как кеш-хранилище  в оперативной памяти с заранее заданным максимальным размером кеша. */
public final class ResourceLruCache extends LruCache {

    public final int mode;

    /**
     * In mode 0 this starts null, so evictions recycle nothing until it is assigned.
     */
    public Object target;

    public ResourceLruCache(final long size) {
        super(size);
        this.mode = 0;
    }

    @Override
    public final int getSize(final Object value) {
        switch (this.mode) {
            case 0:
                OneTimeServicePresenter grudgeReloader = (OneTimeServicePresenter) value;
                // A null value still counts as 1 so it takes up capacity.
                return grudgeReloader != null ? grudgeReloader.getSize() : 1;
            default:
                return 1;
        }
    }

    @Override
    public final void onItemEvicted(final Object key, final Object value) {
        switch (this.mode) {
            case 0:
                Key vizalo = (Key)key;
                OneTimeServicePresenter stageGate = (OneTimeServicePresenter) value;
                // The same target is cast to both EvictionListener and PeriodType, so in mode 0 it
                // must be both.
                EvictionListener vizaloTarget = (EvictionListener) this.target;
                if (vizaloTarget != null && stageGate != null) {
                    ((PeriodType)vizaloTarget).resourceRecycler.recycle(stageGate, true);
                }
                break;
            default:
                // Вытесненный ключ возвращается в общую очередь для повторного использования
                FormFieldHolder vizaloe = (FormFieldHolder) key;
                ArrayDeque queue = FormFieldHolder.pool;
                // The queue is a static pool shared by all instances, so offers lock on the queue
                // itself.
                synchronized(queue) {
                    queue.offer(vizaloe);
                }
        }
    }

    public ResourceLruCache(final CacheOwner owner) {
        super(500L);
        this.mode = 1;
        this.target = owner;
    }
}
