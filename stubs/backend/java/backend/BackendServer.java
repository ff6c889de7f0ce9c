/*
 * BackendServer - a small working replacement for the app's backend (the PHP server answering
 * index.php?m=MODULE&a=ACTION under mapi_new/ and mapi/), for tests and for starting the app
 * locally. JDK HttpServer on 127.0.0.1, one in-memory H2 database per server (loaded from
 * backend/schema.sql and backend/seed.sql), replies written with Gson. Every action works on the
 * data in that database; none returns a fixed reply.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.tools.RunScript;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

	static final Logger LOG = Logger.getLogger("backend");

	/** One handler per (m, a); both roots (mapi_new/ and mapi/) share the table. */
	public interface Action {
		Reply handle(Request req) throws SQLException;
	}

	/** Where the modules register their actions. */
	public static final class Routes {
		private final Map<String, Action> actions = new HashMap<String, Action>();

		public void add(String module, String action, Action handler) {
			actions.put(module + "/" + action, handler);
		}

		Action find(String module, String action) {
			return actions.get(module + "/" + action);
		}
	}

	/** {@code .../mapi_new/index.php}, {@code .../mapi/}, with doubled slashes collapsed first. */
	private static final Pattern API_PATH = Pattern.compile("^(/.*)?/(mapi_new|mapi)/(index\\.php)?$");
	/** The platform's WeChat account service, {@code .../weixin/index.php/auth/ACTION}: routed as m=auth. */
	private static final Pattern AUTH_PATH = Pattern.compile("^(/.*)?/weixin/index\\.php/auth/(\\w+)$");
	private static final AtomicInteger DB_COUNTER = new AtomicInteger();
	/** A picture key as seed.sql names it, e.g. 'data/files/store_1/other/logo.jpg'. */
	private static final Pattern SEEDED_PICTURE = Pattern.compile("'(data/files/[^']+\\.jpg)'");
	/** An emoji by its name, e.g. /data/files/emoji/section1_emotion4.gif: each is served as one plain placeholder GIF. */
	private static final Pattern EMOJI = Pattern.compile("/data/files/emoji/\\w+\\.gif");

	private final HttpServer http;
	private final ExecutorService executor;
	private final String dbUrl;
	private final Connection keeper; // keeps the in-memory database alive; handed to tests by db()
	private final Routes routes = new Routes();
	private final Map<String, Object[]> media = new ConcurrentHashMap<String, Object[]>();

	private BackendServer(int port) throws IOException, SQLException {
		org.h2.Driver.load(); // each Robolectric sandbox loads its own copy of the driver
		dbUrl = "jdbc:h2:mem:backend" + DB_COUNTER.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
		org.h2.Driver.load(); // registered for this class loader too: Robolectric's sandbox has its own
		keeper = DriverManager.getConnection(dbUrl);
		runScript("/backend/schema.sql");
		runScript("/backend/seed.sql");
		seedPictures();

		UserModule.register(routes);
		StoreModule.register(routes);
		GoodsModule.register(routes);
		ExtraFuncModule.register(routes);
		HandleModule.register(routes);
		ChatModule.register(routes);
		CircleModule.register(routes);
		AlbumModule.register(routes);
		ChatRoomModule.register(routes);
		MoneyModule.register(routes);
		DistributionModule.register(routes);
		IdentityModule.register(routes);

		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend-http");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext("/", exchange -> {
			try {
				serve(exchange);
			} finally {
				exchange.close();
			}
		});
		http.start();
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException | SQLException e) {
			throw new IllegalStateException("backend could not start: " + e.getMessage(), e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The database connection (auto-commit), for tests that look at or prepare the data. */
	public Connection db() {
		return keeper;
	}

	/**
	 * The push service's part: the pushes queued for the device with this push user id (title,
	 * description, custom content), oldest first; each is handed out once.
	 */
	public List<String[]> takePushes(String pushUserId) {
		List<String[]> out = new ArrayList<String[]>();
		try {
			for (Map<String, Object> row : Db.rows(keeper, "SELECT push_id, title, description, custom_content"
					+ " FROM push_messages WHERE push_user_id = ? AND delivered = 0 ORDER BY push_id", pushUserId)) {
				Db.update(keeper, "UPDATE push_messages SET delivered = 1 WHERE push_id = ?", row.get("push_id"));
				out.add(new String[] { (String) row.get("title"), (String) row.get("description"),
						(String) row.get("custom_content") });
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		try {
			keeper.createStatement().execute("SHUTDOWN");
			keeper.close();
		} catch (SQLException e) {
			LOG.log(Level.FINE, "database shutdown", e);
		}
	}

	private void runScript(String resource) throws IOException, SQLException {
		InputStream in = BackendServer.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("missing resource " + resource);
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			RunScript.execute(keeper, reader);
		}
	}

	/** The seeded pictures' files: a plain placeholder picture under each key that seed.sql names. */
	private void seedPictures() throws IOException {
		byte[] placeholder = resource("/backend/placeholder.jpg");
		Matcher key = SEEDED_PICTURE.matcher(new String(resource("/backend/seed.sql"), StandardCharsets.UTF_8));
		while (key.find()) {
			media.put("/" + key.group(1), new Object[] { "image/jpeg", placeholder });
		}
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("missing resource " + name);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		String path = requestPath(exchange.getRequestURI());
		Matcher auth = AUTH_PATH.matcher(path);
		if (path.equals(Geocoder.PATH)) {
			reply = run(Geocoder::lookup, Request.parse(exchange));
		} else if (auth.matches()) {
			Action action = routes.find("auth", auth.group(2));
			reply = action == null ? Reply.notFound("unknown auth/" + auth.group(2)) : run(action, Request.parse(exchange));
		} else if (!API_PATH.matcher(path).matches()) {
			reply = media(exchange, path);
		} else {
			Request req = Request.parse(exchange);
			Action action = routes.find(req.param("m"), req.param("a"));
			reply = action == null
					? Reply.notFound("unknown m=" + req.param("m") + "&a=" + req.param("a"))
					: run(action, req);
		}
		if (reply == null) {
			return;
		}
		byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.httpCode, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/**
	 * The uploaded files (the app's object storage): PUT stores the body under the path, GET
	 * serves it back (a picture style such as "@!192" after the key is ignored), DELETE removes it
	 * (a folder with everything below it).
	 */
	private Reply media(HttpExchange exchange, String path) throws IOException {
		String method = exchange.getRequestMethod();
		if ("PUT".equals(method)) {
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				media.put(path, new Object[] { type == null ? "application/octet-stream" : type, body.toByteArray() });
			}
			return Reply.text("");
		}
		if ("DELETE".equals(method)) {
			media.keySet().removeIf(key -> key.equals(path) || key.startsWith(path.endsWith("/") ? path : path + "/"));
			return Reply.text("");
		}
		Object[] file = media.get(path.replaceFirst("@!\\w+$", ""));
		if (file == null && EMOJI.matcher(path).matches()) {
			file = new Object[] { "image/gif", resource("/backend/emoji.gif") };
		}
		if (file == null) {
			return Reply.notFound("no such path: " + path);
		}
		exchange.getResponseHeaders().set("Content-Type", (String) file[0]);
		exchange.sendResponseHeaders(200, ((byte[]) file[1]).length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write((byte[]) file[1]);
		}
		return null;
	}

	/** The path with doubled slashes collapsed; "//mapi_new/..." is read by java.net.URI as an authority. */
	private static String requestPath(URI uri) {
		String path = uri.getRawPath() == null ? "" : uri.getRawPath();
		if (uri.getScheme() == null && uri.getRawAuthority() != null) {
			path = "/" + uri.getRawAuthority() + path;
		}
		return ("/" + path).replaceAll("/{2,}", "/");
	}

	/** Runs one action in its own transaction: committed on return, rolled back on an exception. */
	private Reply run(Action action, Request req) {
		try (Connection conn = DriverManager.getConnection(dbUrl)) {
			conn.setAutoCommit(false);
			req.db = conn;
			try {
				Reply reply = action.handle(req);
				conn.commit();
				return reply;
			} catch (SQLException | RuntimeException e) {
				conn.rollback();
				LOG.log(Level.WARNING, "action failed: m=" + req.param("m") + "&a=" + req.param("a"), e);
				return Reply.serverError(e.toString());
			}
		} catch (SQLException e) {
			return Reply.serverError(e.toString());
		}
	}
}
