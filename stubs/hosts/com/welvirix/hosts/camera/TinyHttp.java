// Stand-in for the camera device: a small HTTP/1.1 server on 127.0.0.1 that, unlike
// com.sun.net.httpserver, accepts the unencoded JSON the app puts in its query strings.
package com.welvirix.hosts.camera;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class TinyHttp {

    static final class Request {
        String method;
        String path;
        final Map<String, String> query = new LinkedHashMap<String, String>();
        final Map<String, String> headers = new HashMap<String, String>();
        byte[] body = new byte[0];

        String q(String key) {
            return query.get(key);
        }
    }

    static final class Response {
        final int code;
        final String type;
        final byte[] body;

        Response(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Response text(int code, String type, String body) {
            return new Response(code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Handler {
        Response handle(Request r) throws IOException;
    }

    private final ServerSocket server;
    private final Handler handler;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "camera-http");
        t.setDaemon(true);
        return t;
    });

    TinyHttp(int port, Handler handler) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.handler = handler;
        pool.execute(this::acceptLoop);
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closed
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] parts = line.split(" ");
            Request r = new Request();
            r.method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int qm = target.indexOf('?');
            r.path = decode(qm < 0 ? target : target.substring(0, qm), false);
            if (qm >= 0) {
                for (String pair : target.substring(qm + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) {
                        r.query.put(decode(pair, true), "");
                    } else {
                        r.query.put(decode(pair.substring(0, eq), true), decode(pair.substring(eq + 1), true));
                    }
                }
            }
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            // Only a body announced by Content-Length is read in this stub; a request body sent
            // with Transfer-Encoding: chunked is left unread and the handler sees an empty body,
            // unlike an HTTP/1.1 server, which must accept chunked request bodies.
            String len = r.headers.get("content-length");
            if (len != null) {
                r.body = readFully(in, Integer.parseInt(len));
            }
            Response resp;
            try {
                resp = handler.handle(r);
            } catch (RuntimeException e) {
                resp = Response.text(500, "text/plain", String.valueOf(e));
            }
            write(sock.getOutputStream(), r, resp);
        } catch (IOException | RuntimeException e) {
            // client went away or sent garbage
        }
    }

    /** Answers a "Range: bytes=N-[M]" request on a 200 reply with 206 and the slice. */
    private static void write(OutputStream out, Request r, Response resp) throws IOException {
        int code = resp.code;
        byte[] body = resp.body;
        String extra = "";
        String range = r.headers.get("range");
        if (code == 200 && range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] se = range.substring(6).split("-", -1);
            try {
                int total = body.length;
                int start = se[0].isEmpty() ? Math.max(0, total - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
                int end = se[0].isEmpty() || se[1].isEmpty() ? total - 1 : Math.min(total - 1, Integer.parseInt(se[1]));
                if (start >= total || start > end) {
                    code = 416;
                    extra = "Content-Range: bytes */" + total + "\r\n";
                    body = new byte[0];
                } else {
                    code = 206;
                    extra = "Content-Range: bytes " + start + "-" + end + "/" + total + "\r\n";
                    byte[] slice = new byte[end - start + 1];
                    System.arraycopy(body, start, slice, 0, slice.length);
                    body = slice;
                }
            } catch (NumberFormatException e) {
                // ignore a malformed range and send everything
            }
        }
        String head = "HTTP/1.1 " + code + " " + reason(code) + "\r\n"
                + "Content-Type: " + resp.type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Accept-Ranges: bytes\r\n"
                + extra
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(r.method)) {
            out.write(body);
        }
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 416: return "Range Not Satisfiable";
            default: return "Error";
        }
    }

    private static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
            if (b.size() > 65536) {
                throw new IOException("line too long");
            }
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                throw new IOException("short body");
            }
            off += r;
        }
        return buf;
    }
}
