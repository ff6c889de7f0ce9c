/*
 * Contract for the HTTP client that ApiFactory hands out. Each call takes a Protocol and a path
 * relative to a base host set through setBaseUrl, and returns either the raw HttpResponse or a
 * String result. Besides plain GET, POST, PUT and DELETE, it declares JSON bodies, multipart file
 * uploads and storage upload variants. It also declares a getter and a setter for a CookieStore.
 */
package android.common;

import android.content.Context;

import java.io.File;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;

/**
 * 对外API定义
 * 
 */
public interface IApi {
	/**
	 * Passed with every request, so the scheme is chosen per call rather than fixed with the base
	 * host.
	 */
	public static enum Protocol {
		HTTP, 
		HTTPS
	}

	

	
	
	/**
	 * 先发起一个POST请求
	 */
	HttpResponse postPath(Protocol protocol, String path, List<NameValuePair> params);
	
	/**
	 * 还是发起一个POST请求,
	 */
	HttpResponse postPath2(Protocol protocol, String path, List<NameValuePair> params);

	
	/**
	 * 发送GET请求
	 */
	String getPath(Protocol protocol, String path, List<NameValuePair> params);
	
	/**
	 * 先发送Delete请求
	 */
	public HttpResponse deletePath(Protocol protocol, String path);

	
	/**
	 * ApiFactory calls this with a bare host name and no scheme whenever its active server config
	 * is re-applied.
	 */
	void setBaseUrl(String baseUrl);
	
    public HttpResponse postJson(Protocol protocol, String path, String jsonString);
    

    /**
     * The two overloads differ only in taking one name for all files or a String[] of names
     * alongside the File[] array.
     */
    public String postPath(Protocol protocol, String path, List<NameValuePair> params, String fileType, File[] file, String name);
    public String postPath(Protocol protocol, String path, List<NameValuePair> params, String fileType, File[] file, String[] name);
    
    public String postPathALiYun(Protocol protocol, String path, List<NameValuePair> params, String fileType, File[] file, String name, String fileName, Context context);
    public String postPathALiYun(Protocol protocol, String path, List<NameValuePair> params, String fileType, File[] file, String[] name, String[] fileName, Context context);
    
	public HttpResponse putJson(Protocol protocol, String path, String jsonString);
	public HttpResponse put(Protocol protocol, String path, List<NameValuePair> params);

	/**
	 * Together with setCookieStore, this lets callers read the current cookie store or swap in
	 * another one.
	 */
	public CookieStore getCookieStore();
	void setCookieStore(CookieStore mCookie);

	public void deleteOSSFile(String folder, Context context);
	
	
    public String postPathOSS_New(Protocol protocol, String path, List<NameValuePair> params, File[] file, String bucketName, String[] path2, String fileName, Context context);
    public String postPathOSS_New(Protocol protocol, String path, List<NameValuePair> params, File[] file, String[] bucketName, String[] path2, String fileName, Context context);
    
    public String postPathOSS(Protocol protocol, String path, List<NameValuePair> params, File[] file, String bucketName, String[] path2, String fileName, Context context);
    public String postPathOSS(Protocol protocol, String path, List<NameValuePair> params, File[] file, String[] bucketName, String[] path2, String fileName, Context context);
	
}
