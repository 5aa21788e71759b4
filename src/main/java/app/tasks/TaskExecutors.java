package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class TaskExecutors {
    /** Runs listeners on daemon threads, so that waiting work does not keep a program alive. */
    public static final Executor background = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "tasks-background");
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskExecutors() {
    }
}
