package standin;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

/**
 * STAND-IN for the search server, which cannot be had here. It is not part of the library: a
 * small program that answers the library's requests on 127.0.0.1, computing every answer from the
 * request and from the data file stubs/standin-data.txt (documents, security sources and users),
 * and writing it with the library's own FLEA message and JAXB model classes.
 *
 * Start: PORT [--part=I/N] [--user=LOGIN:PASSWORD]. --part keeps the documents
 * whose line number modulo N is I (two parts make two servers for a federated search); --user
 * makes every request need these basic credentials.
 */
public class StandInServer {

    /** One document of the data file */
    public static class Doc {
        public int did;
        public String uri, source, title, category, text;
        public int year;
        public long size;
        public double price;

        /** Lower-cased words of title and text, in order */
        public List<String> words() {
            return StandInServer.words(title + " " + text);
        }
    }

    /** One user of a security source */
    public static class User {
        public String source, login, password, displayName;
        public List<String> groups = new ArrayList<String>();
    }

    public final List<Doc> docs = new ArrayList<Doc>();
    /** Security source name to its behaviour: ok, getonly, misconfigured, unavailable */
    public final Map<String, String> sources = new LinkedHashMap<String, String>();
    public final List<User> users = new ArrayList<User>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        StandInServer s = start(Integer.parseInt(args[0]), java.util.Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Stand-in search server listening on " + s.getUrl());
    }

    /** Starts a server on the loopback port (0: a free one) with the start options of main. */
    public static StandInServer start(int port, String... options) throws IOException {
        String login = null, password = null;
        int part = 0, parts = 1;
        for (String o : options) {
            String v = o.substring(o.indexOf('=') + 1);
            if (o.startsWith("--part=")) {
                part = Integer.parseInt(v.split("/")[0]);
                parts = Integer.parseInt(v.split("/")[1]);
            } else if (o.startsWith("--user=")) {
                login = v.split(":")[0];
                password = v.split(":")[1];
            }
        }
        StandInServer s = new StandInServer();
        s.load(Files.readAllLines(Paths.get("stubs/standin-data.txt"), StandardCharsets.UTF_8), part, parts);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.route("/search-api/search", new SearchHandler(s), login, password);
        s.route("/search-api/introspection", new IntrospectionHandler(), login, password);
        s.route("/suggest", new SuggestHandler(s), login, password);
        s.route("/dictionary", new DictionaryHandler(s), login, password);
        s.route("/spellcheck", new SpellCheckHandler(s), login, password);
        FetchHandler fetch = new FetchHandler(s);
        s.route("/fetch", fetch, login, password);
        s.route("/preview", fetch, login, password);
        s.route("/thumbnail", fetch, login, password);
        s.route("/security", new SecurityHandler(s), login, password);
        s.server.setExecutor(Executors.newCachedThreadPool());
        s.server.start();
        return s;
    }

    private void route(String path, HttpHandler handler, final String login, final String password) {
        HttpContext context = server.createContext(path, handler);
        if (login != null) {
            context.setAuthenticator(new BasicAuthenticator("stand-in") {
                @Override
                public boolean checkCredentials(String user, String pwd) {
                    return login.equals(user) && password.equals(pwd);
                }
            });
        }
    }

    private void load(List<String> lines, int part, int parts) {
        int line = 0;
        for (String l : lines) {
            String[] f = l.split("\t");
            if (f[0].equals("doc") && line++ % parts == part) {
                Doc d = new Doc();
                d.did = line;
                d.uri = f[1];
                d.source = f[2];
                d.title = f[3];
                d.category = f[4];
                d.year = Integer.parseInt(f[5]);
                d.size = Long.parseLong(f[6]);
                d.price = Double.parseDouble(f[7]);
                d.text = f[8];
                docs.add(d);
            } else if (f[0].equals("source")) {
                sources.put(f[1], f[2]);
            } else if (f[0].equals("user")) {
                User u = new User();
                u.source = f[1];
                u.login = f[2];
                u.password = f[3];
                Collections.addAll(u.groups, f[4].split(","));
                u.displayName = f[5];
                users.add(u);
            }
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Lower-cased words of a text: runs of letters and digits */
    public static List<String> words(String text) {
        List<String> ret = new ArrayList<String>();
        for (String w : text.toLowerCase().split("[^\\p{L}\\p{Nd}]+")) {
            if (w.length() > 0) {
                ret.add(w);
            }
        }
        return ret;
    }

    /**
     * The documents that hold every word of the query, best score first. The score of a document
     * counts the occurrences of the query words, a title occurrence weighing more.
     */
    public List<Doc> select(String q, Map<Doc, Long> scores) {
        List<Doc> ret = new ArrayList<Doc>();
        List<String> terms = words(q);
        for (Doc d : docs) {
            List<String> w = d.words(), t = words(d.title);
            long score = 0;
            for (String term : terms) {
                int n = Collections.frequency(w, term);
                if (n == 0) {
                    score = -1;
                    break;
                }
                score += 100 * n + 50 * Collections.frequency(t, term) - d.did;
            }
            if (score >= 0 && !terms.isEmpty()) {
                scores.put(d, score);
                ret.add(d);
            }
        }
        ret.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
        return ret;
    }

    /** Every word of the documents with its number of occurrences, in alphabetical order */
    public Map<String, Integer> frequencies() {
        Map<String, Integer> ret = new TreeMap<String, Integer>();
        for (Doc d : docs) {
            for (String w : d.words()) {
                ret.merge(w, 1, Integer::sum);
            }
        }
        return ret;
    }

    public static int editDistance(String a, String b) {
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int sub = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                cur[j] = Math.min(sub, Math.min(prev[j], cur[j - 1]) + 1);
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }

    /** The known word nearest to an unknown one (at most 2 edits, the most frequent first), or null */
    public String nearestWord(String word) {
        String best = null;
        int bestDistance = 3, bestFrequency = 0;
        for (Map.Entry<String, Integer> e : frequencies().entrySet()) {
            int d = editDistance(word, e.getKey());
            if (d < bestDistance || (d == bestDistance && e.getValue() > bestFrequency)) {
                best = e.getKey();
                bestDistance = d;
                bestFrequency = e.getValue();
            }
        }
        return best;
    }

    /** The parameters of the query string and, for a form POST, of the body */
    public static Map<String, List<String>> params(HttpExchange ex) throws IOException {
        Map<String, List<String>> ret = new LinkedHashMap<String, List<String>>();
        String query = ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestMethod().equals("POST") && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            String body = IOUtils.toString(ex.getRequestBody(), "UTF-8");
            query = query == null || query.isEmpty() ? body : query + "&" + body;
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                ret.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
            }
        }
        return ret;
    }

    /** The first value of a parameter, or null */
    public static String param(Map<String, List<String>> params, String name) {
        List<String> v = params.get(name);
        return v == null ? null : v.get(0);
    }

    /** The request path below a context, without its leading '/' */
    public static String subPath(HttpExchange ex) {
        String path = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
        return path.startsWith("/") ? path.substring(1) : path;
    }

    public static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    public static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        send(ex, code, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}
