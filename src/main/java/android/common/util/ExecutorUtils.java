package android.common.util;

import android.common.usecase.UseCase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台执行: runs tasks and use cases off the main thread.
 */
public class ExecutorUtils {

	private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

	/**
	 * Grows as needed, so a slow request never holds up the others. Idle threads end after a
	 * minute. The threads are daemons, so they never keep the process alive on their own.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ExecutorUtils-" + THREAD_COUNT.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Returns at once; the task runs on a background thread. An exception it throws goes to the
	 * default uncaught exception handler, as on any thread.
	 */
	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}

	/** Same as {@link #execute(Runnable)}: the use case reports to its listeners itself. */
	public static void executeUseCase(UseCase<?> useCase) {
		execute(useCase);
	}
}
