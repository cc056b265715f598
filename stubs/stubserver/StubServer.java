// Stand-in for the app's servers. Every host that the code names is pointed at 127.0.0.1 by
// stubs/hosts (-Djdk.net.hosts.file); this one server answers for all of them: http on port 80,
// https on port 443 with the self-signed certificate that the build makes (target/stub-keystore.p12,
// trusted through -Djavax.net.ssl.trustStore=target/stub-truststore.p12). It answers by path (the
// host counts only where two backends share a path), from the data set in stubs/data/ and from
// what the app sent before, held in memory. Each group of endpoints is a Route, registered below.
// Run from the project root: tests call StubServer.start(); for a run of the program, main().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
	static final int HTTP_PORT = 80;
	static final int HTTPS_PORT = 443;
	static final String KEYSTORE = "target/stub-keystore.p12";
	static final String DATA = "stubs/data";
	private static final char[] PASSWORD = "changeit".toCharArray();
	/** Set once the ports are bound, so that a second class loader of the same JVM (Robolectric
	 * gives each sandbox its own) does not bind them again. */
	private static final String STARTED = "stubserver.started";

	/** A group of endpoints: answers the paths it was registered for. */
	interface Route {
		Reply answer(Request req) throws IOException;
	}

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply json(Object value) throws IOException {
			return new Reply(200, "application/json; charset=utf-8", Json.write(value).getBytes("UTF-8"));
		}
	}

	private static StubServer running;

	final DataSet data;
	/** Who follows whom: uid -> the uids that user follows, kept by the follow routes. */
	final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();
	/** Every user the server knows, by uid, as every route reads them: those of users.json, the
	 * leaderboards' users (rank_activity.json), the collectors of collects.json and the accounts
	 * (accounts.json and those made during the run). Each is a profile {id, nickname, idesc, sex,
	 * time, email, color}; what each follows is in follows. */
	final Map<String, Map<String, Object>> users = new ConcurrentSkipListMap<String, Map<String, Object>>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Route> prefixes = new HashMap<String, Route>();
	/** Messages and notices: other routes add notices of what they did through messages.notice(). */
	final MessageRoutes messages;

	@SuppressWarnings("unchecked")
	private StubServer() throws IOException {
		data = new DataSet(new File(DATA));
		for (Map<String, Object> u : data.list("users"))
			user((String) u.get("id"), null).putAll(u);
		for (Map<String, Object> u : (List<Map<String, Object>>) data.object("rank_activity").get("users"))
			user((String) u.get("uid"), null).putAll(u);
		for (Map<String, Object> c : data.list("collects"))
			user((String) c.get("uid"), c.get("nickname"));
		new StartRoutes(this);
		new SdkRoutes(this, new RecognitionRoutes(this));
		new TagRoutes(this);
		new SettingsRoutes(this);
		new RankRoutes(this);
		new SearchRoutes(this);
		new ProfileRoutes(this, new SongRoutes(this));
		new TrackRoutes(this);
		new MvRoutes(this);
		new AccountRoutes(this);
		new CarrierToneRoutes(this);
		new FeedRoutes(this);
		new HelpRoutes(this);
		new ShareRoutes(this);
		messages = new MessageRoutes(this);
	}

	/** The profile of uid; one the store does not hold yet is added with nickname and a plain
	 * profile, and follows nobody. */
	Map<String, Object> user(String uid, Object nickname) {
		Map<String, Object> u = users.get(uid);
		if (u == null) {
			u = new LinkedHashMap<String, Object>();
			u.put("id", uid);
			u.put("nickname", nickname == null ? uid : nickname);
			u.put("idesc", "");
			u.put("sex", 0);
			u.put("time", System.currentTimeMillis() / 1000);
			u.put("email", "");
			u.put("color", String.format("#%06X", uid.hashCode() & 0x7F7F7F));
			users.put(uid, u);
			follows.putIfAbsent(uid, new LinkedHashSet<String>());
		}
		return u;
	}

	/** Whether uid follows other. */
	boolean follows(String uid, String other) {
		Set<String> followed = follows.get(uid);
		return followed != null && followed.contains(other);
	}

	/** The nickname of uid; a user the server does not know goes by the uid. */
	String nickname(String uid) {
		Map<String, Object> u = uid == null ? null : users.get(uid);
		return u == null ? uid : (String) u.get("nickname");
	}

	/** Starts the server once per JVM on 127.0.0.1:80 and :443 and returns it. */
	public static synchronized StubServer start() {
		if (running != null)
			return running;
		try {
			StubServer server = new StubServer();
			if (System.getProperty(STARTED) == null) {
				server.listen();
				System.setProperty(STARTED, "true");
			}
			running = server;
			return server;
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in server did not start", e);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("stand-in server: http://127.0.0.1:" + HTTP_PORT + ", https://127.0.0.1:" + HTTPS_PORT
				+ ", data " + new File(DATA).getAbsolutePath());
	}

	/** Registers a route for paths; a path may be prefixed by a host ("host/path") where two
	 * backends share it. */
	void route(Route route, String... paths) {
		for (String path : paths)
			routes.put(path, route);
	}

	/** Registers a route for every path that starts with one of prefixes. */
	void routePrefix(Route route, String... prefixes) {
		for (String prefix : prefixes)
			this.prefixes.put(prefix, route);
	}

	/** The route registered for path so far, or null: a later route that shares the path hands on
	 * to it the requests it does not answer itself. */
	Route routeOf(String path) {
		return routes.get(path);
	}

	private void listen() throws Exception {
		InetAddress local = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		Executor threads = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		});

		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(KEYSTORE);
		try {
			keys.load(in, PASSWORD);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, HTTPS_PORT), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/", this);
		https.createContext("/", this);
		http.setExecutor(threads);
		https.setExecutor(threads);
		http.start();
		https.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request req = new Request(exchange);
			Route route = routes.get(req.host + req.path);
			if (route == null)
				route = routes.get(req.path);
			for (Map.Entry<String, Route> prefix : prefixes.entrySet())
				if (route == null && req.path.startsWith(prefix.getKey()))
					route = prefix.getValue();
			if (route == null) {
				Map<String, Object> error = new HashMap<String, Object>();
				error.put("status", 0);
				error.put("msg", "no such endpoint: " + req.path);
				reply = Reply.json(error);
				reply = new Reply(404, reply.type, reply.body);
			} else {
				reply = route.answer(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		}
		System.out.println("stand-in server: " + exchange.getRequestMethod() + " "
				+ exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath() + " -> " + reply.status);
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
		exchange.close();
	}
}
