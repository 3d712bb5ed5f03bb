/*
 * Stand-in for the lyrics web service, which can't be had here: a small HTTP server on localhost
 * that answers GET /lyrics?artist=A&title=T with the text of the file "A - T.txt" in its folder,
 * and 404 when there is none. R.string.llll_ssss_llll_kkkk points the app at it (port 18765).
 * Start it with: mvn -q compile && java -cp target/classes lyrics.LyricsServer FOLDER
 */
package lyrics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class LyricsServer {

    public static final int PORT = 18765;

    private final File folder;
    private final HttpServer server;

    public LyricsServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/lyrics", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        File file = new File(folder, params.get("artist") + " - " + params.get("title") + ".txt");
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new LyricsServer(new File(args[0])).start();
        System.out.println("Lyrics stand-in on http://localhost:" + PORT + "/lyrics, serving " + args[0]);
    }
}
