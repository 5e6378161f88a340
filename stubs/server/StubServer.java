// Stand-in for the vendor's servers (not to be had): a small static HTTP server (JDK httpserver)
// serving the files of one folder, and the "stubs.server" setting that points the *.example
// hosts the code names at it.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubServer {
    public final HttpServer http;
    public final File root;

    /**
     * Serves root on 127.0.0.1 at a free port; a missing file answers 404. A file's Range header
     * is honoured (downloads that resume).
     */
    public StubServer(File root) throws IOException {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] data = Files.readAllBytes(file.toPath());
            int from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                exchange.sendResponseHeaders(206, data.length - from);
            } else {
                exchange.sendResponseHeaders(200, data.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data, from, data.length - from);
            }
        });
        http.start();
    }

    /** http://127.0.0.1:port, the value for the "stubs.server" setting. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * With the system property "stubs.server" set, a URL whose host ends in ".example" gets that
     * scheme, host and port; any other URL is returned as it is.
     */
    public static String rewrite(String url) {
        String server = System.getProperty("stubs.server");
        if (server == null || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, start + 3);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String host = url.substring(start + 3, end);
        if (host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        if (!host.endsWith(".example")) {
            return url;
        }
        return server + url.substring(end);
    }
}
