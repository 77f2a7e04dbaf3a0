package sh.lilith.lilithpsp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the module's slow work (file reading, compression waits, uploads) off the main thread. */
public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
