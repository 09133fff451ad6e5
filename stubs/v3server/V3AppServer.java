// Stand-in for the v3 app server that z012.java.remote.RemoteServices (HttpChannel) updates v3 apps from.
// Run: java -cp <classes> v3server.V3AppServer <port> <folder>   (listens on 127.0.0.1)
// Folder: <appid>/** the app's files, <appid>.config its config items (properties, UTF-8),
// <module>.rs/<service> the text a remote service (call-rservice) answers.
package v3server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.CRC32;

/**
 * v3应用服务器：每个连接一个 GET 请求，应答带 Content-Length（客户端只认这个写法），然后关闭。
 * /getapp_ver/ID 应用版本；/getapp_filecount/ID 文件数；/getapp_dirinfo/ID/路径 目录清单
 * &lt;x&gt;&lt;dirs&gt;&lt;d name ver fcount/&gt;&lt;/dirs&gt;&lt;files&gt;&lt;f name ver/&gt;&lt;/files&gt;&lt;info fcount/&gt;&lt;/x&gt;；
 * /getapp_filedata/ID/路径 文件内容；/getapp_config/ID/项 配置值；/rs/模块/服务 远程服务结果。
 * 版本是内容的 CRC32：文件改了，它和上层目录、应用的版本都变。出错时应答 "$error$\n原因"。
 */
public class V3AppServer extends Thread {
	private final ServerSocket serverSocket;
	private final File folder;

	public V3AppServer(int port, File folder) throws Exception {
		super("v3 app server");
		this.folder = folder.getCanonicalFile();
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		setDaemon(true);
	}

	public static void main(String[] args) throws Exception {
		V3AppServer server = new V3AppServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("v3 app server: http://127.0.0.1:" + server.getPort() + "/ from " + server.folder);
		server.run();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws Exception {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread() {
					public void run() {
						handle(socket);
					}
				}.start();
			} catch (Exception e) {
				// 关闭后 accept 抛出异常，循环结束
			}
		}
	}

	private void handle(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0)
					return;
				head.write(b);
			}
			String path = decode(head.toString("UTF-8").split(" ")[1]);
			byte[] body;
			try {
				body = answer(path);
			} catch (Exception e) {
				body = ("$error$\n" + e.getMessage()).getBytes("UTF-8");
			}
			System.out.println("v3 app server: " + path + " -> " + body.length + " bytes");
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nServer: v3server\r\nContent-Type: text/plain;charset=UTF-8\r\nContent-Length: "
					+ body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			System.out.println("v3 app server: " + e);
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	private byte[] answer(String path) throws Exception {
		// /命令/ID/其余（客户端的路径会有双斜杠：/getapp_dirinfo/ID//webapp）
		String[] parts = path.split("/", 4);
		if (parts.length < 3)
			throw new Exception("无效的请求：" + path);
		String command = parts[1], id = parts[2];
		String rest = parts.length > 3 ? parts[3].replaceAll("^/+", "") : "";
		File app = inside(folder, id);
		if ("getapp_ver".equals(command)) {
			return hex(version(existing(app))).getBytes("UTF-8");
		} else if ("getapp_filecount".equals(command)) {
			return String.valueOf(fileCount(existing(app))).getBytes("UTF-8");
		} else if ("getapp_dirinfo".equals(command)) {
			return dirInfo(existing(inside(app, rest))).getBytes("UTF-8");
		} else if ("getapp_filedata".equals(command)) {
			File file = existing(inside(app, rest));
			if (!file.isFile())
				throw new Exception("不是文件：" + rest);
			return Files.readAllBytes(file.toPath());
		} else if ("getapp_config".equals(command)) {
			Properties config = new Properties();
			File file = new File(folder, id + ".config");
			if (file.isFile()) {
				Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
				config.load(reader);
				reader.close();
			}
			return config.getProperty(rest, "").getBytes("UTF-8");
		} else if ("rs".equals(command)) {
			// 服务名后的 ?参数 不影响结果
			File file = existing(inside(inside(folder, id + ".rs"), rest.replaceAll("\\?.*", "")));
			return Files.readAllBytes(file.toPath());
		}
		throw new Exception("未知的请求：" + path);
	}

	private String dirInfo(File dir) throws Exception {
		StringBuilder dirs = new StringBuilder(), files = new StringBuilder();
		for (File child : children(dir)) {
			if (child.isDirectory()) {
				dirs.append("<d name=\"").append(xml(child.getName())).append("\" ver=\"").append(hex(version(child)))
						.append("\" fcount=\"").append(fileCount(child)).append("\"/>");
			} else {
				files.append("<f name=\"").append(xml(child.getName())).append("\" ver=\"").append(hex(version(child)))
						.append("\"/>");
			}
		}
		return "<x><dirs>" + dirs + "</dirs><files>" + files + "</files><info fcount=\"" + fileCount(dir) + "\"/></x>";
	}

	/** 文件：内容的CRC32；目录：各子项名称和版本的CRC32 */
	private long version(File file) throws Exception {
		CRC32 crc = new CRC32();
		if (file.isFile()) {
			crc.update(Files.readAllBytes(file.toPath()));
		} else {
			for (File child : children(file))
				crc.update((child.getName() + ":" + version(child) + "\n").getBytes("UTF-8"));
		}
		return crc.getValue();
	}

	private int fileCount(File dir) {
		int count = 0;
		for (File child : children(dir))
			count += child.isDirectory() ? fileCount(child) : 1;
		return count;
	}

	/** 子项按名称排序，不含以"."开头的（如客户端的 .sys） */
	private File[] children(File dir) {
		File[] all = dir.listFiles((d, name) -> !name.startsWith("."));
		if (all == null)
			return new File[0];
		Arrays.sort(all);
		return all;
	}

	private File inside(File base, String relative) throws Exception {
		File file = new File(base, relative).getCanonicalFile();
		if (!file.equals(folder) && !file.getPath().startsWith(folder.getPath() + File.separator))
			throw new Exception("无效的路径：" + relative);
		return file;
	}

	private File existing(File file) throws Exception {
		if (!file.exists())
			throw new Exception("不存在：" + folder.toPath().relativize(file.toPath()));
		return file;
	}

	private static String hex(long value) {
		return Long.toHexString(value);
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/** %XX（UTF-8字节）解码；'+' 保持原样 */
	private static String decode(String s) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = s.getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == '%' && i + 2 < bytes.length) {
				out.write(Integer.parseInt(new String(bytes, i + 1, 2, "UTF-8"), 16));
				i += 2;
			} else {
				out.write(bytes[i]);
			}
		}
		return out.toString("UTF-8");
	}
}
