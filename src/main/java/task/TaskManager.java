/*
 * Singleton whose executor posts each Runnable to a Handler on the main looper, so submitted work
 * runs later on the main thread in the order it was posted.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Where download callbacks report progress: the main thread.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskManager get() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return mainHandler::post;
    }
}
