// Stand-in for the app's backend (the real one can't be had), written from the app's requests.
package foxlearn.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台服务器的替身: JDK HttpServer, 状态从 seed.json 读入后保存在内存.
 * 启动: start(port) (port 0 = 任一空闲端口), port(), stop(), reset() 重新读入种子数据.
 */
public class FoxServer {

	static final String ERROR = "服务器错误";
	static final Gson GSON = new Gson();

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final File seed;
	Data data;

	private FoxServer(int port, File seed) throws IOException {
		this.seed = seed;
		this.data = Data.load(seed);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(pool);
		TableData table = new TableData(this);
		ExamData exam = new ExamData(this);
		BigData big = new BigData(this);
		Files files = new Files(this);
		route("/learnManager/servlet/TableData", table::handle);
		route("/learnManager/servlet/ExamData", exam::handle);
		route("/learnManager/servlet/UpdateDatabase", exam::update);
		route("/learnManager/servlet/BigData", big::handle);
		route("/learnManager/servlet/Subscription", new Subscription(this)::handle);
		route("/learnManager/servlet/UploadDraw", files::uploadDraw);
		route("/learnManager/servlet/UploadImage", files::uploadAvatar);
		route("/learnManager/service/ModifyPassword", table::modifyPassword);
		route("/learnManager/knowledgeStructure.html", big::knowledgePage);
		route("/book/bookType", big::bookType);
		route("/book/bookRecord", table::bookRecord);
		route("/iedu/images/", files::image);
		route("/iedu/media/", files::media);
		route("/iedu/course", files::coursePage);
		route("/iedu/", files::homePage);
		route("/draw/", files::drawing);
		route("/avatar/", files::avatar);
		route("/", r -> r.notFound());
		http.start();
	}

	/** 在 127.0.0.1:port 启动, 种子文件取系统属性 foxlearn.data */
	public static FoxServer start(int port) throws IOException {
		return new FoxServer(port, new File(System.getProperty("foxlearn.data",
				"stubs/server/foxlearn/server/seed.json")));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** 基础地址, 给 UrlConst 的系统属性 foxlearn.server 用 */
	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 丢掉所有修改和上传, 重新读入种子数据 */
	public void reset() throws IOException {
		Data fresh = Data.load(seed);
		synchronized (this) {
			data = fresh;
		}
	}

	public static void main(String[] args) throws IOException {
		FoxServer s = start(Integer.getInteger("foxlearn.port", 8080));
		System.out.println("FoxLearn stand-in server on " + s.base() + " (data " + s.seed.getAbsolutePath() + ")");
	}

	/** 种子文件旁边的 files/ 目录: 图片, 视频, 文档, 头像, 手绘 */
	File filesDir() {
		return new File(seed.getAbsoluteFile().getParentFile(), "files");
	}

	interface Handler {
		void handle(Req r) throws Exception;
	}

	/** 请求参数错误或表名未知: 回复 服务器错误 */
	static class Bad extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Bad(String why) {
			this(why, 200);
		}

		Bad(String why, int status) {
			super(why);
			this.status = status;
		}
	}

	private void route(final String path, final Handler h) {
		http.createContext(path, ex -> {
			Req r = new Req(ex);
			try {
				// 不以 "/" 结尾的地址只接受完全相同的路径
				if (!path.endsWith("/") && !ex.getRequestURI().getPath().equals(path)) {
					r.notFound();
				} else {
					synchronized (this) {
						h.handle(r);
					}
				}
			} catch (Bad b) {
				System.err.println("[stand-in] " + ex.getRequestURI() + ": " + b.getMessage());
				r.send(b.status, "text/plain; charset=UTF-8", ERROR.getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				e.printStackTrace();
				r.send(500, "text/plain; charset=UTF-8", ERROR.getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
	}

	/** 一次请求: 查询串与表单(urlencoded 或 multipart)合并成 params, multipart 的文件在 files */
	static class Req {
		final HttpExchange ex;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		private boolean sent;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, type);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}

		String method() {
			return ex.getRequestMethod();
		}

		String path() {
			return ex.getRequestURI().getPath();
		}

		/** 必需的参数, 缺少时回复 服务器错误 */
		String req(String name) {
			String v = params.get(name);
			if (v == null) {
				throw new Bad("missing parameter " + name);
			}
			return v;
		}

		int reqInt(String name) {
			try {
				return Integer.parseInt(req(name).trim());
			} catch (NumberFormatException e) {
				throw new Bad("not a number: " + name);
			}
		}

		String opt(String name, String def) {
			String v = params.get(name);
			return v == null ? def : v;
		}

		/** 本服务器对外的地址, 按请求的 Host 头, 用于回复中的完整 URL */
		String base() {
			String host = ex.getRequestHeaders().getFirst("Host");
			return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
		}

		void json(Object o) throws IOException {
			text("application/json; charset=UTF-8", o == null ? "null" : GSON.toJson(o));
		}

		void text(String s) throws IOException {
			text("text/plain; charset=UTF-8", s);
		}

		/** web service 风格的回复, 客户端读最后一个 <string> 元素 */
		void xml(String message) throws IOException {
			text("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>"
					+ message.replace("&", "&amp;").replace("<", "&lt;") + "</string>");
		}

		void html(String s) throws IOException {
			text("text/html; charset=UTF-8", s);
		}

		void text(String type, String s) throws IOException {
			send(200, type, s.getBytes(StandardCharsets.UTF_8));
		}

		void notFound() throws IOException {
			send(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
		}

		/** 文件回复, 支持 Range: bytes=s-e (e 可省略或超出文件, 截到文件末尾) */
		void file(byte[] data, String type) throws IOException {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
				send(200, type, data);
				return;
			}
			String[] se = range.substring(6).trim().split("-", -1);
			long size = data.length, s, e;
			try {
				if (se[0].isEmpty()) { // bytes=-n: 最后 n 个字节
					s = Math.max(0, size - Long.parseLong(se[1]));
					e = size - 1;
				} else {
					s = Long.parseLong(se[0]);
					e = se[1].isEmpty() ? size - 1 : Math.min(Long.parseLong(se[1]), size - 1);
				}
			} catch (NumberFormatException x) {
				send(200, type, data);
				return;
			}
			if (s >= size || s > e) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				send(416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + s + "-" + e + "/" + size);
			byte[] part = new byte[(int) (e - s + 1)];
			System.arraycopy(data, (int) s, part, 0, part.length);
			send(206, type, part);
		}

		void send(int status, String type, byte[] body) throws IOException {
			if (sent) {
				return;
			}
			sent = true;
			ex.getResponseHeaders().set("Content-Type", type);
			if ("HEAD".equals(method())) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
				ex.sendResponseHeaders(status, -1);
				return;
			}
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}

		private void parseForm(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				params.put(decode(k), decode(v));
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s; // 例如没有编码的 %
			}
		}

		/** multipart/form-data: 有 filename 的部分进 files, 其余进 params */
		private void parseMultipart(byte[] body, String type) {
			int bi = type.indexOf("boundary=");
			if (bi < 0) {
				throw new Bad("multipart without boundary", 400);
			}
			String b = type.substring(bi + 9).split(";")[0].trim();
			if (b.startsWith("\"")) {
				b = b.substring(1, b.length() - 1);
			}
			byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break; // 结束分隔符
				}
				start += 2; // CRLF
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int dataStart = headEnd + 4, dataEnd = next - 2; // 去掉分隔符前的 CRLF
				byte[] content = new byte[Math.max(0, dataEnd - dataStart)];
				System.arraycopy(body, dataStart, content, 0, content.length);
				String name = headerParam(head, "name");
				if (name != null) {
					if (headerParam(head, "filename") != null) {
						files.put(name, content);
					} else {
						params.put(name, new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static String headerParam(String head, String key) {
			for (String line : head.split("\r\n")) {
				if (!line.toLowerCase().startsWith("content-disposition")) {
					continue;
				}
				for (String p : line.split(";")) {
					p = p.trim();
					if (p.startsWith(key + "=")) {
						String v = p.substring(key.length() + 1);
						return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
					}
				}
			}
			return null;
		}

		private static int indexOf(byte[] a, byte[] p, int from) {
			outer:
			for (int i = from; i <= a.length - p.length; i++) {
				for (int j = 0; j < p.length; j++) {
					if (a[i + j] != p[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
