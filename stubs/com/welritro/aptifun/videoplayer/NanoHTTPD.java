// Stand-in for NanoHTTPD (the small embeddable HTTP server the video player vendors in its own
// package), in the form the player's code calls: a working HTTP/1.1 server on a loopback port.
// Each connection answers one GET/HEAD-style request (the body of a request is not read) and is then
// closed ("Connection: close"). A subclass answers in serve(uri, method, headers, parms):
//  - uri: the path, percent-decoded ('+' stays '+');
//  - headers: request header names lower-cased ("range", "host", ...), values trimmed;
//  - parms: query parameters, URL-decoded; a parameter without '=' maps to ""; the raw query
//    string is also there under QUERY_STRING_PARAMETER.
// The server sets the request's method on the returned Response (requestMethod) and writes it:
// status line, Content-Type, every entry of the response's header map, then
// sendAsFixedLength(OutputStream, PrintWriter), which writes Content-Length, the blank line and the
// body (the base version reads the whole data stream; NonBufferedResponse streams it instead).
// An exception in serve answers 500.
package com.welritro.aptifun.videoplayer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class NanoHTTPD {

	public static final String MIME_PLAINTEXT = "text/plain";
	/** Key in parms under which serve finds the raw (undecoded) query string. */
	public static final String QUERY_STRING_PARAMETER = "NanoHttpd.QUERY_STRING";

	public enum Method {
		GET, PUT, POST, DELETE, HEAD, OPTIONS;

		static Method lookup(String method) {
			for (Method m : values()) {
				if (m.name().equalsIgnoreCase(method)) {
					return m;
				}
			}
			return null;
		}
	}

	public static class Response {

		public enum Status {
			OK(200, "OK"),
			PARTIAL_CONTENT(206, "Partial Content"),
			BAD_REQUEST(400, "Bad Request"),
			NOT_FOUND(404, "Not Found"),
			RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
			INTERNAL_ERROR(500, "Internal Server Error");

			private final int requestStatus;
			private final String description;

			Status(int requestStatus, String description) {
				this.requestStatus = requestStatus;
				this.description = description;
			}

			public int getRequestStatus() {
				return requestStatus;
			}

			public String getDescription() {
				return description;
			}
		}

		protected Status status;
		protected String mimeType;
		protected InputStream data;
		protected Map<String, String> header = new HashMap<String, String>();
		/** Set by the server before sending: a HEAD answer carries no body. */
		protected Method requestMethod;

		public Response(Status status, String mimeType, InputStream data) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
		}

		public Response(Status status, String mimeType, String txt) {
			this(status, mimeType, new ByteArrayInputStream(
					(txt != null ? txt : "").getBytes(StandardCharsets.UTF_8)));
		}

		public void addHeader(String name, String value) {
			header.put(name, value);
		}

		void send(OutputStream outputStream) throws IOException {
			PrintWriter pw = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(outputStream, StandardCharsets.ISO_8859_1)), false);
			pw.print("HTTP/1.1 " + status.getRequestStatus() + " " + status.getDescription() + "\r\n");
			if (mimeType != null) {
				pw.print("Content-Type: " + mimeType + "\r\n");
			}
			for (Map.Entry<String, String> e : header.entrySet()) {
				pw.print(e.getKey() + ": " + e.getValue() + "\r\n");
			}
			if (!header.containsKey("Connection")) {
				// One request per connection here; NanoHTTPD keeps the connection for further
				// requests.
				pw.print("Connection: close\r\n");
			}
			sendAsFixedLength(outputStream, pw);
			pw.flush();
			outputStream.flush();
		}

		/** Writes Content-Length, the blank line ending the headers, then the body. */
		protected void sendAsFixedLength(OutputStream outputStream, PrintWriter pw) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (data != null) {
				byte[] buff = new byte[8 * 1024];
				int read;
				while ((read = data.read(buff)) > 0) {
					body.write(buff, 0, read);
				}
			}
			// The length is that of the bytes read; NanoHTTPD sends data.available() instead.
			pw.print("Content-Length: " + body.size() + "\r\n");
			pw.print("\r\n");
			pw.flush();
			if (requestMethod != Method.HEAD) {
				body.writeTo(outputStream);
			}
		}
	}

	private final int myPort;
	private volatile ServerSocket myServerSocket;
	private Thread myThread;
	private final Set<Socket> openConnections = new HashSet<Socket>();

	/** A server for the given port on the loopback address; start() binds it. */
	public NanoHTTPD(int port) {
		this.myPort = port;
	}

	/** Answers one request. */
	public abstract Response serve(String uri, Method method, Map<String, String> headers,
			Map<String, String> parms);

	/** Binds the port and starts the accept thread; each connection is served on its own thread. */
	public void start() throws IOException {
		final ServerSocket serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		// Binds the loopback address only; NanoHTTPD without a hostname listens on every
		// interface.
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), myPort));
		myServerSocket = serverSocket;
		myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						registerConnection(socket);
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								handle(socket);
							}
						}, "NanoHttpd Request Processor");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// accept fails once the server socket is closed by stop().
					}
				}
			}
		}, "NanoHttpd Main Listener");
		myThread.setDaemon(true);
		myThread.start();
	}

	/** Closes the port and every open connection. */
	public void stop() {
		safeClose(myServerSocket);
		closeAllConnections();
		if (myThread != null) {
			try {
				// Waits at most a second; NanoHTTPD joins the listener without a limit.
				myThread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public boolean isAlive() {
		ServerSocket serverSocket = myServerSocket;
		return serverSocket != null && !serverSocket.isClosed() && myThread != null && myThread.isAlive();
	}

	public void closeAllConnections() {
		List<Socket> sockets;
		synchronized (openConnections) {
			sockets = new ArrayList<Socket>(openConnections);
			openConnections.clear();
		}
		for (Socket socket : sockets) {
			safeClose(socket);
		}
	}

	private void registerConnection(Socket socket) {
		synchronized (openConnections) {
			openConnections.add(socket);
		}
	}

	private void unregisterConnection(Socket socket) {
		synchronized (openConnections) {
			openConnections.remove(socket);
		}
	}

	private void handle(Socket socket) {
		Response response = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.ISO_8859_1));
			OutputStream out = socket.getOutputStream();
			String requestLine = in.readLine();
			String[] parts = requestLine != null ? requestLine.trim().split("\\s+") : new String[0];
			Method method = parts.length >= 2 ? Method.lookup(parts[0]) : null;
			Map<String, String> headers = new HashMap<String, String>();
			String line;
			while ((line = in.readLine()) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
			}
			if (method == null) {
				response = new Response(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Bad request");
			} else {
				String target = parts[1];
				Map<String, String> parms = new HashMap<String, String>();
				int qmark = target.indexOf('?');
				String uri = target;
				if (qmark >= 0) {
					uri = target.substring(0, qmark);
					decodeParms(target.substring(qmark + 1), parms);
				}
				try {
					response = serve(decodePath(uri), method, headers, parms);
				} catch (Exception e) {
					response = null;
				}
				if (response == null) {
					response = new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Internal error");
				}
				response.requestMethod = method;
			}
			response.send(out);
		} catch (IOException e) {
			// The client went away or the connection was closed by closeAllConnections().
		} finally {
			if (response != null) {
				safeClose(response.data);
			}
			safeClose(socket);
			unregisterConnection(socket);
		}
	}

	private static void decodeParms(String query, Map<String, String> parms) throws UnsupportedEncodingException {
		parms.put(QUERY_STRING_PARAMETER, query);
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				if (eq >= 0) {
					// Keys are not trimmed here; NanoHTTPD trims them.
					parms.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} else {
					parms.put(URLDecoder.decode(pair, "UTF-8"), "");
				}
			} catch (IllegalArgumentException e) {
				// A bad %-escape: the pair stays only in the raw query string.
			}
		}
	}

	/** Percent-decodes a path; '+' is a plain character in a path. */
	private static String decodePath(String path) {
		try {
			// Keeps '+' as itself; NanoHTTPD's decodePercent turns it into a space.
			return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return path;
		}
	}

	private static void safeClose(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// Nothing to do.
		}
	}
}
