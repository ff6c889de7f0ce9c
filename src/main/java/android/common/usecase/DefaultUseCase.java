/*
 * Base for use cases that take three API instances from ApiFactory when constructed and turn the
 * lifecycle hooks of AbstractUseCase into UseCaseListener calls. The start hook throws
 * ConnectionException before onStartUseCase when NetworkUtils reports no connection. Success and
 * failure both pass requestId, so a listener shared by several requests can tell them apart.
 */
package android.common.usecase;

import android.common.ApiFactory;
import android.common.exception.ConnectionException;
import android.common.util.NetworkUtils;

/**
 * UseCaseの基盤クラス
 * @param <API> APIクラス
 */
public abstract class DefaultUseCase<API> extends AbstractUseCase<UseCaseListener> {

	/**
	 * Stays 0 unless setRequestId is called before the use case runs, and every success or failure
	 * callback carries this value.
	 */
	protected int requestId = 0;
	protected API api;
	protected API newApi;
	protected API mediaApi;

	/**
	 * コンストラクタ
	 */
	public DefaultUseCase() {
		this.api = ApiFactory.get().getApi();
		this.newApi = ApiFactory.get().getNewApi();
		this.mediaApi = ApiFactory.get().getMediaApi();
	}

	/**
	 * 失敗時の処理を実施
	 * @param e 例外
	 * @param listener リスナークラス
	 */
	@Override
	protected void notifyFailedUseCase(RuntimeException e, UseCaseListener listener) {
		listener.onFailedUseCase(e, requestId);
	}

	/**
	 * 成功時の処理を実施
	 * @param listener リスナークラス
	 */
	@Override
	protected void notifySuccessfulUseCase(UseCaseListener listener) {
		listener.onFinishUseCase(requestId);
	}

	/**
	 * 中止時の処理を実施
	 * @param listener リスナークラス
	 */
	@Override
	protected void notifyCanceledUseCase(UseCaseListener listener) {
		// The cancel callback carries no request id, unlike success and failure.
		listener.onCanceledUseCase();
	}

	/**
	 * 開始時の処理を実施
	 * @param listener リスナークラス
	 */
	@Override
	protected void notifyUseCaseStart(UseCaseListener listener) {
		// Throwing here means onStartUseCase is never called while offline.
		if (!NetworkUtils.isNetworkConnected()) {
			throw new ConnectionException();
		}
		listener.onStartUseCase();
	}

	public int getRequestId() {
		return requestId;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public API getApi() {
		return api;
	}
}
