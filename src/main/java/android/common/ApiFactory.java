/*
 * Builds and caches three HTTP clients, each pointed at one host of the active ServerConfig, and
 * lets the active config be swapped at runtime. Clients are created lazily on first request and
 * then kept. setBaseUrl re-points any client that already exists, so clients made before or after
 * a switch both end up on the new hosts. One shared instance is reached through get().
 */
package android.common;

public class ApiFactory {

	public static final String BASE_API_URL = "baseApiUrl";
	/**
	 * Argument order is apiServer, newApiServer, mediaApiServer, which differs from the field
	 * order in ServerConfig.
	 */
	public static ServerConfig SERVER_PROD = new ServerConfig("203.0.113.10", "203.0.113.10","203.0.113.10");

	public static ServerConfig SERVER_DEV = new ServerConfig("www.devserver.example", "www.devserver.example","www.devserver.example");
	
	
	private static ApiFactory INSTANCE = new ApiFactory();

	private IApi api;
	private IApi mediaApi;
	private IApi newApi;
	private String userAgent;
	
	public static ApiFactory get() {
		return INSTANCE;
	}
	
	public ApiFactory() {
	}
	
	private ServerConfig currentServerConfig = SERVER_PROD;
	
	
	public boolean isProd() {
		// Reference comparison: a separate ServerConfig holding the same hosts as SERVER_PROD
		// reports false.
		return (currentServerConfig == SERVER_PROD);
	}
	
	public void init(String appVersion) {
		setBaseUrl(currentServerConfig);
	}
	
	/**
	 * The cast is unchecked, so a caller that asks for a type the client does not implement gets a
	 * ClassCastException at its own assignment.
	 */
	@SuppressWarnings("unchecked")
	public <API> API getApi() {
		if (api == null) {
			api = new Api(currentServerConfig.apiServer, userAgent);
		}
		return (API) api;
	}
	
	@SuppressWarnings("unchecked")
	public <API> API getNewApi() {
		if (newApi == null) {
			newApi = new Api(currentServerConfig.newApiServer, userAgent);
		}
		return (API) newApi;
	}
	
	@SuppressWarnings("unchecked")
	public <API> API getMediaApi() {
		if (mediaApi == null) {
			mediaApi = new Api(currentServerConfig.mediaApiServer, userAgent);
		}
		return (API) mediaApi;
	}
	
	public String getServerUrl() {
		// Always prefixes plain http, whatever Protocol the clients are called with.
		return "http://" + currentServerConfig.apiServer;
	}
	
	public String getMediaUrl() {
		return "http://" + currentServerConfig.mediaApiServer;
	}
	
	
	public void setBaseUrl(ServerConfig serverConfig) {
		this.currentServerConfig = serverConfig;
		
		if (api != null) {
			api.setBaseUrl(serverConfig.apiServer);
		}
		
		if (mediaApi != null) {
			mediaApi.setBaseUrl(serverConfig.mediaApiServer);
		}
		
		if (newApi != null) {
			newApi.setBaseUrl(serverConfig.newApiServer);
		}
	}
	
	public static class ServerConfig {
		public String apiServer;
		public String mediaApiServer;
		public String newApiServer;
		
		public ServerConfig(String apiServer, String newApiServer, String mediaApiServer) {
			this.apiServer = apiServer;
			this.newApiServer = newApiServer;
			this.mediaApiServer = mediaApiServer;
		}
		
	}
}
