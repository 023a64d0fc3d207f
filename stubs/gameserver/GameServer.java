// Stand-in for the game's own servers (its file server and its leaderboard, "publisher.example" and
// any server ad_settings.txt names), which can't be had here. A small HTTP server on 127.0.0.1 that
// serves the files of a folder (ad_settings/..., music/classic/... with its fileslist, the promo
// image) and keeps the leaderboard from the scores it is sent. The game's addresses stay in its code:
// the system property "game.server" (host:port, see ResourceLoader.host) points them all here.
// It speaks no TLS: an https request is refused at once (the connection closes), so the code's
// plain-http try follows without waiting out a timeout.
// Start: java -cp target/classes gameserver.GameServer [folder] [port] [minutes]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class GameServer implements HttpHandler, Closeable {
    private static final int ROWS = 10;

    private final HttpServer server;
    /** The port the game connects to: it closes TLS connections and hands plain ones to the server. */
    private final ServerSocket front;
    private final Path root;
    /** The leaderboard of each game (package name): player (device id) -> {name, score}. */
    private final Map<String, Map<String, String[]>> rates = new HashMap<>();

    /** Serves root on 127.0.0.1:port (0: any free port) and stops by itself after lifetimeMillis. */
    public GameServer(Path root, int port, long lifetimeMillis) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        // Each exchange on its own (daemon) thread: a https attempt, which this plain server never
        // answers, must not hold up the http requests that follow it.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    daemon(() -> pass(client));
                } catch (IOException e) {
                    // closed
                }
            }
        });
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                close();
            }
        }, lifetimeMillis);
    }

    /** The value of the game's setting "game.server" that points it here. */
    public String address() {
        return "127.0.0.1:" + front.getLocalPort();
    }

    @Override
    public void close() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
    }

    private static void daemon(Runnable body) {
        Thread thread = new Thread(body, "game-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** A connection whose first byte opens a TLS handshake (22) is closed; any other is piped to the server. */
    private void pass(Socket client) {
        try (Socket c = client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            int first = c.getInputStream().read();
            if (first < 0 || first == 22) return;
            inner.getOutputStream().write(first);
            daemon(() -> pipe(c, inner));
            pipe(inner, c);
        } catch (IOException e) {
            // the connection ended
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = path.startsWith("/game_rate/") ? rate(path) : file(decode(path.substring(1)));
            boolean text = path.startsWith("/game_rate/") || path.endsWith("fileslist") || path.endsWith(".txt");
            exchange.getResponseHeaders().set("Content-Type",
                    text ? "text/plain; charset=UTF-8" : "application/octet-stream");
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** A file of the folder; a missing "<dir>/fileslist" lists dir's files as "<dir>/<name>, ...". */
    private byte[] file(String name) throws IOException {
        Path file = root.resolve(name).normalize();
        if (!file.startsWith(root)) return null;
        if (Files.isRegularFile(file)) return Files.readAllBytes(file);
        Path dir = file.getParent();
        if (!file.getFileName().toString().equals("fileslist") || dir == null || !Files.isDirectory(dir)) return null;
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(Files::isRegularFile).map(f -> root.relativize(f).toString().replace('\\', '/'))
                    .sorted().collect(Collectors.joining(", ")).getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * game_rate/<package>/<device id>/<login>/<score>: keeps the player's name and score and answers
     * "<the player's place>|", the best rows "<place>|<name>|<score>|", then the player's own row
     * (the menu reads the last row as the player's), ended by "?!|!|!?|".
     */
    private synchronized byte[] rate(String path) throws UnsupportedEncodingException {
        String[] parts = path.split("/", -1);
        if (parts.length != 6) return null;
        String name = decode(parts[4]).replace("|", "/");
        int score;
        try {
            score = Integer.parseInt(decode(parts[5]).trim());
        } catch (NumberFormatException e) {
            score = 0;
        }
        Map<String, String[]> game = rates.computeIfAbsent(decode(parts[2]), k -> new HashMap<>());
        String[] own = {name, String.valueOf(score)};
        game.put(decode(parts[3]), own);
        List<String[]> rows = new ArrayList<>(game.values());
        rows.sort((a, b) -> Integer.parseInt(b[1]) != Integer.parseInt(a[1])
                ? Integer.compare(Integer.parseInt(b[1]), Integer.parseInt(a[1])) : a[0].compareTo(b[0]));
        int place = rows.indexOf(own) + 1;
        StringBuilder answer = new StringBuilder().append(place).append('|');
        for (int i = 0; i < Math.min(ROWS, rows.size()); i++) {
            answer.append(i + 1).append('|').append(rows.get(i)[0]).append('|').append(rows.get(i)[1]).append('|');
        }
        answer.append(place).append('|').append(own[0]).append('|').append(own[1]).append('|');
        return answer.append("?!|!|!?|").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String decode(String part) throws UnsupportedEncodingException {
        return URLDecoder.decode(part.replace("+", "%2B"), "UTF-8");
    }

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/gameserver/files");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        long minutes = args.length > 2 ? Long.parseLong(args[2]) : 60;
        GameServer server = new GameServer(folder, port, minutes * 60000L);
        System.out.println("game server stand-in on " + server.address() + " serving " + folder
                + " for " + minutes + " min; run the game with -Dgame.server=" + server.address());
    }
}
