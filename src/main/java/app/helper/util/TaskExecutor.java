package app.helper.util;

import android.os.AsyncTask;

/**
 * 异步任务执行助手
 */
public class TaskExecutor {

    /**
     * Runs the task on AsyncTask's shared thread pool, so the tasks do not wait on each other.
     */
    public static void execute(AsyncTask<Object, ?, ?> task) {
        // An AsyncTask runs once only; executing the same instance again throws
        // IllegalStateException.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
