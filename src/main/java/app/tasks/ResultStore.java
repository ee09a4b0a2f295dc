package app.tasks;

import android.os.Handler;
import android.os.Looper;

import app.forms.FormContext;
import app.model.ListCache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The results of the request tasks, kept by task key until the screen that asked takes them. A
 * screen ({@link FormContext}) holds in its cache the keys of the requests it started; while it is
 * registered (on screen), each result of one of those keys runs on the main thread against it,
 * once per screen. A result that no screen has taken yet waits for the next one to register.
 */
public final class ResultStore {
    public final ConcurrentHashMap<String, ListCache> groups = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<FormContext> screens = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicLong lastId = new AtomicLong();

    /** The results waiting under the task key. */
    public ListCache getTaskGroup(String key) {
        ListCache group = groups.get(key);
        if (group == null) {
            groups.putIfAbsent(key, new ListCache());
            group = groups.get(key);
        }
        return group;
    }

    /** Keeps the result under the task key and hands it to the screens waiting for that key. */
    public void submit(String key, BaseRequestTask task) {
        // Each result gets its own id, by which it is found and removed from its group.
        task.key = Long.toString(lastId.incrementAndGet());
        getTaskGroup(key).getCache().add(task);
        for (FormContext screen : screens) {
            deliver(screen, key, task);
        }
    }

    public void post(String key, BaseRequestTask task) {
        submit(key, task);
    }

    public void putResult(String key, BaseRequestTask task) {
        submit(key, task);
    }

    public void dispatch(String key, BaseRequestTask task) {
        submit(key, task);
    }

    public void dispatchResult(String key, BaseRequestTask task) {
        submit(key, task);
    }

    /** The screen is shown: it takes the results of its requests that came while it was away. */
    public void register(FormContext screen) {
        screens.addIfAbsent(screen);
        ConcurrentHashMap keys = screen.getCache();
        if (keys == null) {
            return;
        }
        for (Object key : keys.keySet()) {
            for (Object task : getTaskGroup((String) key).getCache()) {
                deliver(screen, (String) key, (BaseRequestTask) task);
            }
        }
    }

    public void unregister(FormContext screen) {
        screens.remove(screen);
    }

    /** The screen is gone: the results of its requests forget it. */
    public void release(FormContext screen) {
        unregister(screen);
        ConcurrentHashMap keys = screen.getCache();
        if (keys == null) {
            return;
        }
        for (Object key : keys.keySet()) {
            for (Object task : getTaskGroup((String) key).getCache()) {
                ((BaseRequestTask) task).states.remove(screen);
            }
        }
    }

    private void deliver(FormContext screen, String key, BaseRequestTask task) {
        ConcurrentHashMap keys = screen.getCache();
        if (keys != null && keys.containsKey(key) && task.isReady(screen)) {
            task.attach(screen);
            // one result may go to several screens: it is attached to each again as it runs
            handler.post(() -> {
                task.attach(screen);
                task.run();
            });
        }
    }
}
