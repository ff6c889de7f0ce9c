package android.common.shadows;

import com.loopj.android.http.AsyncHttpClient;

import java.net.ProxySelector;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * AsyncHttpClient's requests through the system's proxy, as on a device: the phone's
 * DefaultHttpClient plans its routes with the ProxySelector, the host's httpclient does not, so
 * the hosts that the code names in full never reached the backend replacement through it.
 */
@Implements(AsyncHttpClient.class)
public class ShadowAsyncHttpClient {

	@RealObject
	private AsyncHttpClient client;

	@Implementation
	protected void __constructor__(SchemeRegistry schemes) {
		Shadow.invokeConstructor(AsyncHttpClient.class, client, ClassParameter.from(SchemeRegistry.class, schemes));
		((DefaultHttpClient) client.getHttpClient()).setRoutePlanner(new ProxySelectorRoutePlanner(schemes, ProxySelector.getDefault()));
	}
}
