package android.common.usecase;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * UseCaseの基盤クラス: run() reports the start, does the work, then reports the finish, the
 * cancel or the failure. Listeners are called on the main thread, since screens touch their
 * views there; the start is awaited, so an error it raises fails the run before any work.
 * @param <T> リスナークラス
 */
public abstract class AbstractUseCase<T> implements UseCase<T> {

	private final List<T> listeners = new CopyOnWriteArrayList<T>();
	private volatile boolean canceled;

	@Override
	public void addListener(T listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(T listener) {
		listeners.remove(listener);
	}

	/** The running work goes on; its end is reported as a cancel. */
	public void cancel() {
		canceled = true;
	}

	@Override
	public void run() {
		canceled = false;
		try {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					for (T listener : listeners) {
						notifyUseCaseStart(listener);
					}
				}
			}, true);
			doExecute();
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					for (T listener : listeners) {
						if (canceled) {
							notifyCanceledUseCase(listener);
						} else {
							notifySuccessfulUseCase(listener);
						}
					}
				}
			}, false);
		} catch (final RuntimeException e) {
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					for (T listener : listeners) {
						notifyFailedUseCase(e, listener);
					}
				}
			}, false);
		}
	}

	private static void runOnMainThread(Runnable task, boolean wait) {
		Looper mainLooper = Looper.getMainLooper();
		if (Looper.myLooper() == mainLooper) {
			task.run();
			return;
		}
		if (!wait) {
			new Handler(mainLooper).post(task);
			return;
		}
		FutureTask<Void> future = new FutureTask<Void>(task, null);
		new Handler(mainLooper).post(future);
		try {
			future.get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	}

	protected abstract void doExecute();

	protected abstract void notifyUseCaseStart(T listener);

	protected abstract void notifySuccessfulUseCase(T listener);

	protected abstract void notifyFailedUseCase(RuntimeException e, T listener);

	protected abstract void notifyCanceledUseCase(T listener);
}
