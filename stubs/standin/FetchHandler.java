/*
 * Serves a document of the server by its uri, also matched on source when one is given, with the
 * last match in the list winning. Then it branches on the context path: /preview gives an HTML
 * page, /thumbnail gives a white PNG, all_parts=true gives the document's parts serialized in
 * FLEA, and any other request gives the body as an attachment, whose Last-Modified date is taken
 * from the document's year.
 */
package standin;

import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.pdoc.flea.FleaProcessableDocument;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringEscapeUtils;

/** Part of the stand-in search server: /fetch, /preview and /thumbnail of a document of the data. */
class FetchHandler implements HttpHandler {
    private final StandInServer server;

    FetchHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, List<String>> p = StandInServer.params(ex);
        String source = StandInServer.param(p, "source"), uri = StandInServer.param(p, "uri");
        StandInServer.Doc doc = null;
        for (StandInServer.Doc d : server.docs) {
            if (d.uri.equals(uri) && (source == null || source.isEmpty() || d.source.equals(source))) {
                doc = d;
            }
        }
        if (doc == null) {
            StandInServer.send(ex, 404, "text/plain; charset=UTF-8", "No document " + uri + " in source " + source);
            return;
        }
        String command = ex.getHttpContext().getPath();
        if (command.equals("/preview")) {
            StandInServer.send(ex, 200, "text/html; charset=UTF-8", html(doc));
        } else if (command.equals("/thumbnail")) {
            thumbnail(ex, doc, p);
        } else if ("true".equals(StandInServer.param(p, "all_parts"))) {
            allParts(ex, doc);
        } else {
            String name = doc.uri.substring(doc.uri.lastIndexOf('/') + 1);
            Headers h = ex.getResponseHeaders();
            h.set("Content-Disposition", "attachment; filename=" + name.replaceAll("[^\\x20-\\x7e]", "_"));
            if (!name.matches("\\p{ASCII}*")) {
                StringBuilder codes = new StringBuilder();
                for (char c : name.toCharArray()) {
                    codes.append(codes.length() > 0 ? "-" : "").append((int) c);
                }
                h.set("X-Raw-Filename", codes.toString());
            }
            h.set("Last-Modified", httpDate(lastModified(doc)));
            h.set("X-Category", doc.category);
            StandInServer.send(ex, 200, mime(doc) + "; charset=UTF-8", body(doc));
        }
    }

    private static boolean isHtml(StandInServer.Doc doc) {
        return doc.uri.endsWith(".html");
    }

    private static String mime(StandInServer.Doc doc) {
        return isHtml(doc) ? "text/html" : "text/plain";
    }

    /** The document as fetched: its text, or a small HTML page for an .html uri */
    private static String body(StandInServer.Doc doc) {
        return isHtml(doc) ? html(doc) : doc.text;
    }

    /** The document as a small HTML page */
    private static String html(StandInServer.Doc doc) {
        return "<html><head><title>" + StringEscapeUtils.escapeHtml(doc.title) + "</title></head><body><p>"
            + StringEscapeUtils.escapeHtml(doc.text) + "</p></body></html>";
    }

    /** All parts, in FLEA: master (the text) and title, each with its metas */
    private static void allParts(HttpExchange ex, StandInServer.Doc doc) throws IOException {
        FleaProcessableDocument pdoc = new FleaProcessableDocument();
        pdoc.source = doc.source;
        pdoc.uri = doc.uri;
        FleaProcessableDocument.FleaPart master = part(pdoc, "master", body(doc));
        meta(master, "mime", mime(doc));
        meta(master, "encoding", "UTF-8");
        meta(master, "filename", doc.uri.substring(doc.uri.lastIndexOf('/') + 1));
        FleaProcessableDocument.FleaPart title = part(pdoc, "title", doc.title);
        meta(title, "category", doc.category);
        meta(title, "year", String.valueOf(doc.year));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        pdoc.fleaSerialize(new FleaOutputStream(bos));
        StandInServer.send(ex, 200, "application/x-dalvaza-flea", bos.toByteArray());
    }

    private static FleaProcessableDocument.FleaPart part(FleaProcessableDocument pdoc, String name, String content) {
        FleaProcessableDocument.FleaPart part = new FleaProcessableDocument.FleaPart();
        part.name = name;
        part.content = content.getBytes(StandardCharsets.UTF_8);
        pdoc.addPart(part);
        return part;
    }

    private static void meta(FleaProcessableDocument.FleaPart part, String name, String value) {
        FleaProcessableDocument.FleaMeta meta = new FleaProcessableDocument.FleaMeta();
        meta.name = name;
        meta.value = value;
        part.metas.add(meta);
    }

    /** A blank placeholder PNG of the asked width and height (default 64x48) */
    private static void thumbnail(HttpExchange ex, StandInServer.Doc doc, Map<String, List<String>> p) throws IOException {
        String w = StandInServer.param(p, "width"), h = StandInServer.param(p, "height");
        int width = w == null ? 64 : Integer.parseInt(w), height = h == null ? 48 : Integer.parseInt(h);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bos);
        Headers headers = ex.getResponseHeaders();
        headers.set("Last-Modified", httpDate(lastModified(doc)));
        headers.set("ETag", "\"" + doc.did + "-" + width + "x" + height + "\"");
        headers.set("Expires", httpDate(Instant.now().plusSeconds(3600)));
        StandInServer.send(ex, 200, "image/png", bos.toByteArray());
    }

    /** The data gives only a year: the first of January of that year */
    private static Instant lastModified(StandInServer.Doc doc) {
        return ZonedDateTime.of(doc.year, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC).toInstant();
    }

    private static String httpDate(Instant t) {
        return DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).format(t.atZone(ZoneOffset.UTC));
    }
}
