// Stand-in for the city news server (com.z012.citynews): answers CW2001..CW2006 from a JSON store.
// Run: java -cp <classes>:<gson.jar> newsserver.NewsServer <port> <news.json>
// The app's s_baseurl (res/values/citynews.xml) must be http://127.0.0.1:<port>/citynews/.
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市新鲜事的本地新闻服务。
 * 请求：POST http://127.0.0.1:<port>/<任意前缀>/<请求码>，正文为 {"head":{…},"body":{参数，均为字符串}}
 * （Content-Type 是 "enctype= multipart/form-data"，所以直接按 JSON 读原始正文；head 里的 sign 不校验）。
 * 应答：{"head":{"reqCode","status","message"},"body":<数据>}，客户端只读 body。
 * 数据文件：{"channels":[Channel…],"articles":[文章…],"subscriptions":{"<serialId>":["频道id"…]}}；
 * 文章比 ArticleDetail 多一个 "banner"（true 的进 CW2004 轮播），channelName 为所属频道的 path。
 * CW2003 保存的订阅写回数据文件。
 */
public class NewsServer implements HttpHandler {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final String STATUS_OK = "0000";
	private static final String STATUS_ERROR = "9999";

	/** Article（列表、轮播）输出的字段 */
	private static final String[] ARTICLE_FIELDS = { "id", "name", "summary", "publishdate", "imgUrl", "source", "pubPath" };
	/** ArticleDetail（详情）输出的字段 */
	private static final String[] DETAIL_FIELDS = { "id", "name", "summary", "channelName", "publishdate", "source", "pubPath", "imgUrl",
			"content", "activityType", "commentCount" };

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private final Gson fileGson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

	private final File dataFile;
	private JsonObject store;

	public NewsServer(File dataFile) throws IOException {
		this.dataFile = dataFile;
		Reader reader = new InputStreamReader(new FileInputStream(dataFile), UTF8);
		try {
			store = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		if (!store.has("channels")) {
			store.add("channels", new JsonArray());
		}
		if (!store.has("articles")) {
			store.add("articles", new JsonArray());
		}
		if (!store.has("subscriptions")) {
			store.add("subscriptions", new JsonObject());
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: newsserver.NewsServer <port> <news.json>");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		NewsServer handler = new NewsServer(new File(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", handler);
		server.start();
		System.out.println("news server on http://127.0.0.1:" + port + "/citynews/ , data " + args[1]);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String reqCode = path.substring(path.lastIndexOf('/') + 1);
		int httpStatus = 200;
		JsonObject head = new JsonObject();
		head.addProperty("reqCode", reqCode);
		JsonElement body = JsonNull.INSTANCE;
		try {
			JsonObject params = readParams(exchange.getRequestBody());
			System.out.println(reqCode + " " + gson.toJson(params));
			synchronized (this) {
				if ("CW2001".equals(reqCode)) {
					body = userChannels(param(params, "regionCode"), param(params, "serialId"));
				} else if ("CW2002".equals(reqCode)) {
					body = allChannels(param(params, "regionCode"), param(params, "serialId"));
				} else if ("CW2003".equals(reqCode)) {
					body = saveChannels(param(params, "channelIds"), param(params, "serialId"));
				} else if ("CW2004".equals(reqCode)) {
					body = articlePage(param(params, "channelName"), true, intParam(params, "pageIndex"), intParam(params, "pageSize"));
				} else if ("CW2005".equals(reqCode)) {
					body = articlePage(param(params, "channelName"), false, intParam(params, "pageIndex"), intParam(params, "pageSize"));
				} else if ("CW2006".equals(reqCode)) {
					body = articleDetail(param(params, "articleId"));
				} else {
					throw new RequestException(404, "未知的请求码: " + reqCode);
				}
			}
			head.addProperty("status", STATUS_OK);
			head.addProperty("message", "成功");
		} catch (RequestException e) {
			httpStatus = e.httpStatus;
			head.addProperty("status", STATUS_ERROR);
			head.addProperty("message", e.getMessage());
		} catch (JsonParseException e) {
			httpStatus = 400;
			head.addProperty("status", STATUS_ERROR);
			head.addProperty("message", "请求不是 JSON: " + e.getMessage());
		}
		JsonObject resp = new JsonObject();
		resp.add("head", head);
		resp.add("body", body);
		byte[] out = gson.toJson(resp).getBytes(UTF8);
		// commons-httpclient 按 Content-Type 的 charset 解码，缺省是 ISO-8859-1
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(httpStatus, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** 请求正文的 body 对象 */
	private JsonObject readParams(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		String text = new String(buf.toByteArray(), UTF8);
		if (text.trim().length() == 0) {
			return new JsonObject();
		}
		JsonElement req = JsonParser.parseString(text);
		if (req.isJsonObject() && req.getAsJsonObject().has("body") && req.getAsJsonObject().get("body").isJsonObject()) {
			return req.getAsJsonObject().getAsJsonObject("body");
		}
		return new JsonObject();
	}

	private static String param(JsonObject params, String key) {
		JsonElement e = params.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int intParam(JsonObject params, String key) throws RequestException {
		String v = param(params, key);
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			throw new RequestException(200, "参数 " + key + " 不是整数: " + v);
		}
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 属于该地区的频道：频道 regionCode 为空（各地通用）或与请求相同 */
	private List<JsonObject> regionChannels(String regionCode) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.getAsJsonArray("channels")) {
			JsonObject c = e.getAsJsonObject();
			String rc = text(c, "regionCode");
			if (isEmpty(rc) || rc.equals(regionCode)) {
				list.add(c);
			}
		}
		return list;
	}

	/** 设备保存过的频道 id（按保存顺序）；没保存过返回 null */
	private List<String> savedIds(String serialId) {
		if (isEmpty(serialId)) {
			return null;
		}
		JsonElement e = store.getAsJsonObject("subscriptions").get(serialId);
		if (e == null || !e.isJsonArray()) {
			return null;
		}
		List<String> ids = new ArrayList<String>();
		for (JsonElement id : e.getAsJsonArray()) {
			ids.add(id.getAsString());
		}
		return ids;
	}

	/** 设备的频道：保存过的按保存顺序，否则为推荐频道（isSuggest 为 "1"） */
	private List<JsonObject> deviceChannels(String regionCode, String serialId) {
		List<JsonObject> region = regionChannels(regionCode);
		List<String> ids = savedIds(serialId);
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (ids == null) {
			for (JsonObject c : region) {
				if ("1".equals(text(c, "isSuggest"))) {
					list.add(c);
				}
			}
		} else {
			for (String id : ids) {
				for (JsonObject c : region) {
					if (id.equals(text(c, "id"))) {
						list.add(c);
					}
				}
			}
		}
		return list;
	}

	private JsonObject channelOut(JsonObject c, String serialId) {
		JsonObject o = c.deepCopy();
		o.addProperty("serialId", serialId == null ? "" : serialId);
		return o;
	}

	/** CW2001：设备的频道标签，serialId 填为该设备 */
	private JsonArray userChannels(String regionCode, String serialId) {
		JsonArray arr = new JsonArray();
		for (JsonObject c : deviceChannels(regionCode, serialId)) {
			arr.add(channelOut(c, serialId));
		}
		return arr;
	}

	/** CW2002：地区的全部频道，已订阅的 serialId 为该设备，未订阅的为空 */
	private JsonArray allChannels(String regionCode, String serialId) {
		List<JsonObject> mine = deviceChannels(regionCode, serialId);
		JsonArray arr = new JsonArray();
		for (JsonObject c : regionChannels(regionCode)) {
			arr.add(channelOut(c, mine.contains(c) ? serialId : ""));
		}
		return arr;
	}

	/** CW2003：保存设备订阅的频道（覆盖原来的），写回数据文件 */
	private JsonObject saveChannels(String channelIds, String serialId) throws IOException, RequestException {
		if (isEmpty(serialId)) {
			throw new RequestException(200, "缺少 serialId");
		}
		JsonArray ids = new JsonArray();
		if (channelIds != null) {
			for (String id : channelIds.split(",")) {
				if (id.trim().length() > 0) {
					ids.add(new JsonPrimitive(id.trim()));
				}
			}
		}
		store.getAsJsonObject("subscriptions").add(serialId, ids);
		saveStore();
		JsonObject o = new JsonObject();
		o.addProperty("serialId", serialId);
		o.add("channelIds", ids);
		return o;
	}

	/** CW2004（只取 banner 文章）/ CW2005：频道的文章，新的在前，pageIndex 从 0 起 */
	private JsonArray articlePage(String channelName, boolean bannerOnly, int pageIndex, int pageSize) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (channelName != null && channelName.equals(text(a, "channelName"))) {
				if (!bannerOnly || (a.has("banner") && a.get("banner").getAsBoolean())) {
					list.add(a);
				}
			}
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				long dx = Long.parseLong(text(x, "publishdate"));
				long dy = Long.parseLong(text(y, "publishdate"));
				return dx < dy ? 1 : (dx > dy ? -1 : 0);
			}
		});
		JsonArray arr = new JsonArray();
		int from = pageIndex * pageSize;
		for (int i = Math.max(from, 0); i < list.size() && i < from + pageSize; i++) {
			arr.add(project(list.get(i), ARTICLE_FIELDS));
		}
		return arr;
	}

	/** CW2006：文章详情 */
	private JsonObject articleDetail(String articleId) throws RequestException {
		for (JsonElement e : store.getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject();
			if (articleId != null && articleId.equals(text(a, "id"))) {
				return project(a, DETAIL_FIELDS);
			}
		}
		throw new RequestException(200, "没有这篇文章: " + articleId);
	}

	private static JsonObject project(JsonObject a, String[] fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			if (a.has(f)) {
				o.add(f, a.get(f).deepCopy());
			}
		}
		o.addProperty("collectionTag", a.has("collectionTag") && a.get("collectionTag").getAsBoolean());
		return o;
	}

	/** 先写临时文件再替换，写一半时不会坏掉数据文件 */
	private void saveStore() throws IOException {
		File dir = dataFile.getAbsoluteFile().getParentFile();
		File tmp = File.createTempFile("news", ".json", dir);
		Writer w = new OutputStreamWriter(new FileOutputStream(tmp), UTF8);
		try {
			w.write(fileGson.toJson(store));
			w.write("\n");
		} finally {
			w.close();
		}
		Files.move(tmp.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private static class RequestException extends Exception {
		private static final long serialVersionUID = 1L;
		final int httpStatus;

		RequestException(int httpStatus, String message) {
			super(message);
			this.httpStatus = httpStatus;
		}
	}
}
