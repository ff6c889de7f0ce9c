package android.common.exception;

/**
 * エラーコードのインターフェース
 */
public interface ErrorCode {

	/**
	 * リソースIDを取得
	 * @return リソースID
	 */
	Integer getResourceId();

	/**
	 * Ordering value of this code. Implementations decide what it ranks.
	 */
	Integer getOrder();
}
