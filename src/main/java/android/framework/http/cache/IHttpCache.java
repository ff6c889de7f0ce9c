package android.framework.http.cache;

/**
 * 对数据做本地缓存
 */
public interface IHttpCache {
	/**
	 * 在本地缓存数据
	 * @param url httpurl
	 * @param mInfo 返回数据
	 */
	void add(String url,String mInfo);
	/**
	 * 通过http链接从本地获取数据
	 * @param url
	 * @return
	 */
	String get(String url);
	/**
	 * 直接通过URL获取缓存数据
	 * @param url
	 * @return
	 */
	String getDataFromCache(String url);

}
