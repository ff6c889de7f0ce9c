/*
 * Callbacks for a use case's start, update, finish, failure and cancellation.
 */
package android.common.usecase;

/**
 * UseCaseリスナー
 */
public interface UseCaseListener {

	void onFailedUseCase(RuntimeException e, int requestId);

	void onStartUseCase();

	void onFinishUseCase(int requestId);

	void onUpdateUseCase();

	void onCanceledUseCase();
}
