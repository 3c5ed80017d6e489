// Stand-in for the game's online score server, which can't be had: a plain server on the JDK's
// own HTTP server, on 127.0.0.1 at the port given on its command line. SubmitScore.asp keeps the
// name and score it is given for as long as it runs; ShowScore.asp answers the best `top` of them,
// highest first, as name~~score~~name~~score.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        final List<String[]> scores = new ArrayList<String[]>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wapsite/SubmitScore.asp", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                synchronized (scores) {
                    scores.add(new String[] {query.get("name"), String.valueOf(Integer.parseInt(query.get("score")))});
                }
                answer(exchange, "OK");
            }
        });
        server.createContext("/wapsite/ShowScore.asp", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                int top = Integer.parseInt(query(exchange).get("top"));
                List<String[]> best;
                synchronized (scores) {
                    best = new ArrayList<String[]>(scores);
                }
                Collections.sort(best, new Comparator<String[]>() {
                    public int compare(String[] a, String[] b) {
                        return Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
                    }
                });
                StringBuilder reply = new StringBuilder();
                for (int i = 0; i < best.size() && i < top; i++) {
                    reply.append(i > 0 ? "~~" : "").append(best.get(i)[0]).append("~~").append(best.get(i)[1]);
                }
                answer(exchange, reply.toString());
            }
        });
        server.start();
        return server;
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
