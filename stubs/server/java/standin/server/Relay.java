// Front door of the stand-in server. The app sends some query values raw (WordSpeech's "word|0"), as real web servers
// take them; the JDK's HttpServer refuses such a request line (400). This relay percent-encodes those characters in the
// request line and passes the bytes on to the HttpServer behind it; the server closes every connection after its reply.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

final class Relay {
	private final ServerSocket socket;

	Relay(int port, int backendPort, ExecutorService pool) throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket client = socket.accept();
					pool.execute(() -> pass(client, backendPort, pool));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	int getPort() {
		return socket.getLocalPort();
	}

	void close() throws IOException {
		socket.close();
	}

	private static void pass(Socket client, int backendPort, ExecutorService pool) {
		try (client; Socket backend = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
			InputStream in = client.getInputStream();
			OutputStream out = backend.getOutputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				if (b == '\n')
					break;
				if (b == '\r' || (b >= ' ' && b < 0x7f && "\"<>\\^`{|}".indexOf(b) < 0))
					line.write(b);
				else
					line.write(String.format("%%%02X", b).getBytes("US-ASCII"));
			}
			line.write('\n');
			out.write(line.toByteArray());
			out.flush();
			pool.execute(() -> {
				try {
					in.transferTo(out);
				} catch (IOException e) {
					// the reply is done and the sockets closed
				}
			});
			backend.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
			// the client went away
		}
	}
}
