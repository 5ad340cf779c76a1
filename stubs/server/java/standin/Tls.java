/*
 * Part of the stand-in backend server (not the real backend): the app reaches the API over https, so the
 * stand-in serves it over TLS. This makes the stand-in's self-signed certificate for the app's API hosts with the
 * JDK's keytool, and takes the JVM's HTTPS proxy requests (CONNECT host:port), passing each tunnel on to the
 * stand-in's HTTPS port. The host side (AppHost) trusts that certificate; the app's own checks stay as they are.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class Tls {

	/** The hosts of the app's https addresses (API calls and task thumbnails), named in the certificate. */
	private static final String[] HOSTS = {"m.helper.example", "api.helper.example", "api.sample-host.example",
			"api.taskhub.example", "m.api-host.example", "m.app.example", "m.example", "m.helper-app.example",
			"m.notice-host.example", "m.personal-api.example", "m.sample.example", "m.service.example",
			"m.taskapi.example", "m.taskapp.example", "m.taskhelper.example", "m.taskhub.example", "m.tasks.example",
			"m.img.example"};
	private static final String ALIAS = "standin";
	private static final char[] PASS = "standin".toCharArray();
	private static KeyStore keys;

	private Tls() {
	}

	/** The stand-in's key and certificate, made once a JVM by keytool into a temporary file. */
	private static synchronized KeyStore keys() throws Exception {
		if (keys == null) {
			File file = File.createTempFile("standin", ".p12");
			file.delete();
			file.deleteOnExit();
			StringBuilder san = new StringBuilder("SAN=");
			for (String host : HOSTS) san.append("dns:").append(host).append(',');
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", ALIAS, "-dname", "CN=stand-in server",
					"-validity", "7", "-ext", san.substring(0, san.length() - 1), "-storetype", "PKCS12",
					"-keystore", file.getPath(), "-storepass", new String(PASS)).redirectErrorStream(true).start();
			String out = new String(StandInServer.readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
			if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + out);
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				store.load(in, PASS);
			}
			keys = store;
		}
		return keys;
	}

	/** The server side: the stand-in's key. */
	static SSLContext serverContext() throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys(), PASS);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** The client side: trusts the stand-in's certificate, and checks it as any HTTPS client does. */
	static SSLContext clientContext() throws Exception {
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		trusted.setCertificateEntry(ALIAS, keys().getCertificate(ALIAS));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmf.getTrustManagers(), null);
		return context;
	}

	/** Takes CONNECT requests on a free loopback port and joins each to a new connection to the HTTPS port. */
	static ServerSocket proxy(final int httpsPort) throws IOException {
		final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		start(new Runnable() {
			@Override
			public void run() {
				while (!proxy.isClosed()) {
					final Socket client;
					try {
						client = proxy.accept();
					} catch (IOException e) {
						return;
					}
					start(new Runnable() {
						@Override
						public void run() {
							tunnel(client, httpsPort);
						}
					});
				}
			}
		});
		return proxy;
	}

	private static void tunnel(Socket client, int httpsPort) {
		Socket server = null;
		try {
			InputStream in = client.getInputStream();
			String head = readHead(in);
			OutputStream out = client.getOutputStream();
			// Any request other than CONNECT is refused with 405, whereas a forwarding HTTP proxy
			// would pass a plain request on to its server.
			if (!head.startsWith("CONNECT ")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			StandInServer.log(head.split("\r\n")[0]);
			// The tunnel always goes to the loopback HTTPS port, and the host and port in the
			// CONNECT line are only logged; an HTTP proxy handling CONNECT opens the tunnel to the
			// target that line names.
			server = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			final Socket upstream = server;
			final Socket downstream = client;
			start(new Runnable() {
				@Override
				public void run() {
					pump(upstream, downstream);
				}
			});
			pump(client, server);
		} catch (IOException e) {
			close(client, server);
		}
	}

	/** Copies from one socket to the other until either ends, then closes both. */
	private static void pump(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException ignored) {
			// the other side closed
		} finally {
			close(from, to);
		}
	}

	/** The request line and headers, up to the blank line. */
	private static String readHead(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head.append((char) c);
		return head.toString();
	}

	private static void close(Socket... sockets) {
		for (Socket s : sockets) {
			try {
				if (s != null) s.close();
			} catch (IOException ignored) {
				// closing anyway
			}
		}
	}

	private static void start(Runnable run) {
		Thread t = new Thread(run, "standin-tls");
		t.setDaemon(true);
		t.start();
	}
}
