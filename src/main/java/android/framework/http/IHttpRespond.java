package android.framework.http;

/**
 * 下载数据操作封装: handed to IFileLoader.download; no member of it is called yet.
 */
public interface IHttpRespond {
}
