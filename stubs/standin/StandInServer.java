/*
 * Stand-in server (not the real thing): one small HTTP server on 127.0.0.1 that plays the parts of
 * the outside servers that this code talks to (the Mnt ad server and DSP, click links and their
 * redirects, report URLs, the WeChat-pay server, the attribution lookup). It knows nothing of
 * them: it answers each path with what its caller gave it, and records every request it gets.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    private static final class Answer {
        final int status;
        final String location;
        final byte[] body;

        Answer(int status, String location, byte[] body) {
            this.status = status;
            this.location = location;
            this.body = body;
        }
    }

    private final HttpServer mServer;
    private final Map<String, Answer> mAnswers = new ConcurrentHashMap<>();
    private final List<String> mRequests = new ArrayList<>();

    public StandInServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The full URL of a path on this server, e.g. url("/ads") = "http://127.0.0.1:PORT/ads". */
    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** Answers a path ("/p", or "/p?query" for that query only) with a status and a body. */
    public StandInServer answer(String path, int status, byte[] body) {
        mAnswers.put(path, new Answer(status, null, body));
        return this;
    }

    public StandInServer answer(String path, int status, String body) {
        return answer(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public StandInServer answer(String path, String body) {
        return answer(path, 200, body);
    }

    /** Answers a path with the content of a file that the caller gives. */
    public StandInServer answerFile(String path, Path file) throws IOException {
        return answer(path, 200, Files.readAllBytes(file));
    }

    /** Answers a path with a 302 to the given location. */
    public StandInServer redirect(String path, String location) {
        mAnswers.put(path, new Answer(302, location, new byte[0]));
        return this;
    }

    /** Every request received so far, as "path?query", in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    /** The requests received so far whose path starts with the given prefix. */
    public synchronized List<String> requests(String prefix) {
        List<String> list = new ArrayList<>();
        for (String r : mRequests) {
            if (r.startsWith(prefix)) {
                list.add(r);
            }
        }
        return list;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String full = query == null ? path : path + "?" + query;
        synchronized (this) {
            mRequests.add(full);
        }
        Answer answer = mAnswers.get(full);
        if (answer == null) {
            answer = mAnswers.get(path);
        }
        if (answer == null) {
            answer = new Answer(404, null, new byte[0]);
        }
        if (answer.location != null) {
            exchange.getResponseHeaders().add("Location", answer.location);
        }
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        if (answer.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        }
        exchange.close();
    }
}
