// Stand-in for the 3D-audio conversion server, which can't be had here, on the JDK's HTTP server.
// A multipart POST with part "bill" keeps the uploaded bytes and answers 200 with header
// statusHead = the http://localhost:<port>/3d/<n>.mp3 link of the result; a GET of that link returns
// the bytes. It does not spatialize (a 3D renderer is not rebuilt): the result is the uploaded audio.
// Start: java -cp target/classes conversion.ConversionServer [port, 8633 by default]
package conversion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversionServer {

	public static final int PORT = 8633;

	// The uploaded songs, in order; the result /3d/<n>.mp3 is the n-th
	public final List<byte[]> uploads = new CopyOnWriteArrayList<byte[]>();
	private final HttpServer server;

	public ConversionServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (exchange.getRequestMethod().equals("POST")) {
			byte[] song = billPart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
			if (song == null) {
				exchange.sendResponseHeaders(400, -1);
			} else {
				uploads.add(song);
				exchange.getResponseHeaders().add("statusHead", "http://localhost:"
						+ exchange.getLocalAddress().getPort() + "/3d/" + uploads.size() + ".mp3");
				exchange.sendResponseHeaders(200, -1);
			}
		} else {
			String path = exchange.getRequestURI().getPath();
			int n = path.matches("/3d/[0-9]{1,9}\\.mp3") ? Integer.parseInt(path.substring(4, path.length() - 4)) : 0;
			if (n < 1 || n > uploads.size()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] song = uploads.get(n - 1);
				exchange.sendResponseHeaders(200, song.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(song);
				}
			}
		}
		exchange.close();
	}

	// The content of the part named "bill" in a multipart/form-data body, or null
	static byte[] billPart(String contentType, byte[] body) {
		if (contentType == null || !contentType.contains("boundary="))
			return null;
		String delimiter = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int part = text.indexOf("name=\"bill\"");
		int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
		int end = start < 0 ? -1 : text.indexOf(delimiter, start + 4);
		return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new ConversionServer(port);
		System.out.println("Conversion stand-in on http://localhost:" + port);
	}
}
