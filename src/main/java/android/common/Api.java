package android.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * API実装: Apache HttpClient against one host. Base URLs are a host[:port] without a scheme; the
 * protocol of each call picks http or https, and a path that is already a URL is used as it is.
 * Uploaded files are stored under their object keys on the same host (PUT of the key), then the
 * keys go with the form to the path.
 */
public class Api implements IApi {

	private static final String TAG = "Api";

	private final CloseableHttpClient httpClient;
	private String baseUrl;
	private CookieStore cookieStore = new BasicCookieStore();

	public Api(String baseUrl, String userAgent) {
		this.baseUrl = baseUrl;
		this.httpClient = HttpClients.custom().useSystemProperties().setUserAgent(userAgent).setMaxConnPerRoute(10).build();
	}

	@Override
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public CookieStore getCookieStore() {
		return cookieStore;
	}

	/** null starts a new, empty cookie store. */
	@Override
	public void setCookieStore(CookieStore mCookie) {
		this.cookieStore = mCookie != null ? mCookie : new BasicCookieStore();
	}

	private String url(Protocol protocol, String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		String scheme = protocol == Protocol.HTTPS ? "https://" : "http://";
		return scheme + baseUrl + (path.startsWith("/") ? "" : "/") + path;
	}

	/** Sends the request; the reply's entity is read whole, so it can be used after the call. */
	private HttpResponse execute(HttpUriRequest request) {
		HttpClientContext context = HttpClientContext.create();
		context.setCookieStore(cookieStore);
		try {
			CloseableHttpResponse response = httpClient.execute(request, context);
			try {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					response.setEntity(new BufferedHttpEntity(entity));
				}
				return response;
			} finally {
				response.close();
			}
		} catch (IOException e) {
			Log.w(TAG, request.getURI() + ": " + e);
			throw MyErrorCode.CONNECTION_ERROR.newBusinessException();
		}
	}

	/** The reply's body, or null when the request failed. */
	private String executeForString(HttpUriRequest request) {
		try {
			HttpResponse response = execute(request);
			return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (RuntimeException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private static HttpEntityEnclosingRequestBase withForm(HttpEntityEnclosingRequestBase request, List<NameValuePair> params) {
		if (params != null) {
			request.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
		}
		return request;
	}

	@Override
	public HttpResponse postPath(Protocol protocol, String path, List<NameValuePair> params) {
		return execute(withForm(new HttpPost(url(protocol, path)), params));
	}

	@Override
	public HttpResponse postPath2(Protocol protocol, String path, List<NameValuePair> params) {
		return postPath(protocol, path, params);
	}

	@Override
	public String getPath(Protocol protocol, String path, List<NameValuePair> params) {
		String url = url(protocol, path);
		if (params != null && !params.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		return executeForString(new HttpGet(url));
	}

	@Override
	public HttpResponse deletePath(Protocol protocol, String path) {
		return execute(new HttpDelete(url(protocol, path)));
	}

	@Override
	public HttpResponse postJson(Protocol protocol, String path, String jsonString) {
		HttpPost post = new HttpPost(url(protocol, path));
		post.setEntity(new StringEntity(jsonString, ContentType.APPLICATION_JSON));
		return execute(post);
	}

	@Override
	public HttpResponse putJson(Protocol protocol, String path, String jsonString) {
		HttpPut put = new HttpPut(url(protocol, path));
		put.setEntity(new StringEntity(jsonString, ContentType.APPLICATION_JSON));
		return execute(put);
	}

	@Override
	public HttpResponse put(Protocol protocol, String path, List<NameValuePair> params) {
		return execute(withForm(new HttpPut(url(protocol, path)), params));
	}

	/**
	 * Multipart form: the params, then each file under the field name with its MIME type. Callers
	 * pass the field name 4th and the MIME type 6th.
	 */
	@Override
	public String postPath(Protocol protocol, String path, List<NameValuePair> params, String fileType, File[] file, String name) {
		String[] mimeTypes = new String[file == null ? 0 : file.length];
		Arrays.fill(mimeTypes, name);
		return postPath(protocol, path, params, fileType, file, mimeTypes);
	}

	@Override
	public String postPath(Protocol protocol, String path, List<NameValuePair> params, String fileType, File[] file, String[] name) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		if (params != null) {
			for (NameValuePair param : params) {
				builder.addTextBody(param.getName(), param.getValue() == null ? "" : param.getValue(), ContentType.create("text/plain", "UTF-8"));
			}
		}
		if (file != null) {
			for (int i = 0; i < file.length; i++) {
				builder.addBinaryBody(fileType, file[i], contentType(name, i), file[i].getName());
			}
		}
		HttpPost post = new HttpPost(url(protocol, path));
		post.setEntity(builder.build());
		return executeForString(post);
	}

	@Override
	public String postPathALiYun(Protocol protocol, String path, List<NameValuePair> params, String fileType, File[] file, String name, String fileName, Context context) {
		return postPathALiYun(protocol, path, params, fileType, file, new String[] { name }, new String[] { fileName }, context);
	}

	/** Stores each file under its object key, then posts the form with the keys under the field fileType. */
	@Override
	public String postPathALiYun(Protocol protocol, String path, List<NameValuePair> params, String fileType, File[] file, String[] name, String[] fileName, Context context) {
		return uploadThenPost(protocol, path, params, file, name, fileName, fileType);
	}

	@Override
	public String postPathOSS_New(Protocol protocol, String path, List<NameValuePair> params, File[] file, String bucketName, String[] path2, String fileName, Context context) {
		return uploadThenPost(protocol, path, params, file, new String[] { bucketName }, path2, fileName);
	}

	@Override
	public String postPathOSS_New(Protocol protocol, String path, List<NameValuePair> params, File[] file, String[] bucketName, String[] path2, String fileName, Context context) {
		return uploadThenPost(protocol, path, params, file, bucketName, path2, fileName);
	}

	/** Callers pass the MIME type(s) as bucketName, the object keys as path2 and the form field as fileName. */
	@Override
	public String postPathOSS(Protocol protocol, String path, List<NameValuePair> params, File[] file, String bucketName, String[] path2, String fileName, Context context) {
		return uploadThenPost(protocol, path, params, file, new String[] { bucketName }, path2, fileName);
	}

	@Override
	public String postPathOSS(Protocol protocol, String path, List<NameValuePair> params, File[] file, String[] bucketName, String[] path2, String fileName, Context context) {
		return uploadThenPost(protocol, path, params, file, bucketName, path2, fileName);
	}

	@Override
	public void deleteOSSFile(String folder, Context context) {
		if (folder == null || folder.length() == 0) {
			return;
		}
		try {
			execute(new HttpDelete(url(Protocol.HTTP, folder)));
		} catch (RuntimeException e) {
			Log.w(TAG, "delete " + folder + ": " + e);
		}
	}

	/** The POST's reply, or null when a file could not be stored or the POST failed. */
	private String uploadThenPost(Protocol protocol, String path, List<NameValuePair> params, File[] file, String[] mimeTypes, String[] keys, String keyField) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		if (params != null) {
			form.addAll(params);
		}
		for (int i = 0; i < file.length; i++) {
			HttpPut put = new HttpPut(url(protocol, keys[i]));
			put.setEntity(new FileEntity(file[i], contentType(mimeTypes, i)));
			try {
				if (execute(put).getStatusLine().getStatusCode() >= 300) {
					return null;
				}
			} catch (RuntimeException e) {
				return null;
			}
			form.add(new BasicNameValuePair(keyField, keys[i]));
		}
		return executeForString(withForm(new HttpPost(url(protocol, path)), form));
	}

	/** The i-th MIME type, the last one for the files after it; a name that is no MIME type is sent as bytes. */
	private static ContentType contentType(String[] mimeTypes, int i) {
		String mimeType = mimeTypes == null || mimeTypes.length == 0 ? null : mimeTypes[Math.min(i, mimeTypes.length - 1)];
		if (mimeType == null || !mimeType.contains("/")) {
			return ContentType.DEFAULT_BINARY;
		}
		return ContentType.create(mimeType.split(",")[0]);
	}
}
