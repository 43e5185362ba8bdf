// STAND-IN for the safe-share server, which cannot be had here: a small HTTP server on this
// machine's loopback that receives the uploads of SafeShare.uploadImageToServer
// (POST /upload?lifetime=..&code=.. with the image as the body) and keeps each image with its
// lifetime and code.
package safeshare;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafeShareServer {

	public static class Upload {
		public byte[] Image;
		public int Lifetime;
		public String Code;
	}

	public final List<Upload> Uploads = Collections.synchronizedList(new ArrayList<Upload>());
	private final HttpServer server;

	public SafeShareServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/upload", exchange -> {
			Upload upload = new Upload();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv[0].equals("lifetime"))
					upload.Lifetime = Integer.parseInt(kv[1]);
				else if (kv[0].equals("code"))
					upload.Code = URLDecoder.decode(kv[1], "UTF-8");
			}
			try (InputStream body = exchange.getRequestBody()) {
				upload.Image = body.readAllBytes();
			}
			Uploads.add(upload);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public String Address() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void Stop() {
		server.stop(0);
	}
}
