/*
 * Exercises a FetchClient built from a StandInServer's root URL. It covers plain fetches read as
 * KVPDoc, all-parts fetches read as FleaProcessableDocument, HTML previews, sized thumbnails with
 * cache headers, and the 404 path through FetchException. The server and client are static and
 * shared by all tests; they are created once before the tests and the server is stopped once
 * after. The two private helpers look up a directive or meta on a part by name and return null
 * when none matches, so the assertNull checks mean a header was not kept as a custom directive.
 */
package com.dalvaza.fetchapi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvaza.fetchapi.client.FetchClient.Parameter;
import com.dalvaza.pdoc.Directive;
import com.dalvaza.pdoc.flea.FleaProcessableDocument;
import com.dalvaza.pdoc.kv.KVPDoc;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** Fetch, preview and thumbnail against the stand-in search server */
public class FetchClientTest {
    private static StandInServer server;
    private static FetchClient client;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        // The fetch client takes the server root as it is, with no command path added here.
        client = FetchClientFactory.createFetchClient(server.getUrl());
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void fetchPreviewAndThumbnail() throws Exception {
        // Without parameters the answer is expected as a KVPDoc with exactly one part, named
        // master; if it were another type, the cast would throw ClassCastException.
        KVPDoc doc = (KVPDoc) client.fetch("Files", "file:///docs/ospf-basics.txt");
        assertEquals("file:///docs/ospf-basics.txt", doc.getUri());
        assertEquals(1, doc.getParts().size());
        KVPDoc.KVPart master = doc.getParts().get(0);
        assertEquals("master", master.getName());
        assertEquals("text/plain", master.getForcedMime());
        assertEquals("UTF-8", master.getEncoding());
        assertEquals("ospf-basics.txt", master.getFilename());
        // Headers that are not mapped to part fields, such as the category and Last-Modified, stay
        // readable as custom directives, which directive() matches ignoring case.
        assertEquals("Top/Networking/Routing", directive(master, "X-Category"));
        assertEquals("Sun, 01 Jan 2012 00:00:00 GMT", directive(master, "Last-Modified"));
        assertTrue(new String(master.getContent(), "UTF-8").startsWith("OSPF is a link state routing protocol"));

        // Asking for all parts switches the answer to a FleaProcessableDocument, here with the
        // text part first and the title part second.
        FleaProcessableDocument all = (FleaProcessableDocument) client.fetch("Files", "file:///docs/bgp-peering.txt",
            new Parameter(Parameter.ALL_PARTS, "true"));
        assertEquals("Files", all.getSource());
        assertEquals("file:///docs/bgp-peering.txt", all.getUri());
        assertEquals(2, all.getParts().size());
        FleaProcessableDocument.FleaPart text = all.getParts().get(0), title = all.getParts().get(1);
        assertEquals("master", text.getName());
        assertTrue(new String(text.getContent(), "UTF-8").startsWith("BGP routers exchange routes"));
        // In this form, per-part fields such as the file name come back as metas, which meta()
        // matches case-sensitively.
        assertEquals("bgp-peering.txt", meta(text, "filename"));
        assertEquals("BGP peering guide", new String(title.getContent(), "UTF-8"));
        assertEquals("Top/Networking/Routing", meta(title, "category"));

        // preview returns a bare stream that the caller must close; previewExt below returns a
        // Preview that also gives the content type and is closed through itself.
        InputStream is = client.preview("Web", "file:///docs/rip-legacy.html");
        String html = IOUtils.toString(is, "UTF-8");
        is.close();
        assertTrue(html, html.contains("<title>Legacy RIP routing</title>"));
        assertTrue(html, html.contains("<p>RIP is a distance vector routing protocol"));
        // The URI holds non-ASCII characters, and the é in the text is expected as the &eacute;
        // entity in the HTML.
        Preview preview = client.previewExt("Files", "file:///docs/café-réseau.txt", null);
        assertEquals("text/html; charset=UTF-8", preview.getContentType());
        html = IOUtils.toString(preview.getPreview(), "UTF-8");
        preview.close();
        assertTrue(html, html.contains("<p>A small caf&eacute; network"));

        // WIDTH and HEIGHT ask for a 32 by 24 image; the decoded PNG must have exactly those
        // sizes, and the ETag is expected to echo them as "1-32x24".
        Thumbnail thumb = client.thumbnail("Files", "file:///docs/ospf-basics.txt",
            new Parameter(Parameter.WIDTH, "32"), new Parameter(Parameter.HEIGHT, "24"));
        assertEquals("image/png", thumb.getMimeType());
        BufferedImage image = ImageIO.read(thumb.getThumbnail());
        assertEquals(32, image.getWidth());
        assertEquals(24, image.getHeight());
        assertEquals("\"1-32x24\"", thumb.getEtag());
        // The thumbnail date is read in GMT so that the year check does not depend on the local
        // time zone; Expires is parsed as an HTTP date and must lie in the future.
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        date.setTime(thumb.getDate());
        assertEquals(2012, date.get(Calendar.YEAR));
        assertTrue(org.apache.commons.httpclient.util.DateUtil.parseDate(thumb.getExpires()).getTime()
            > System.currentTimeMillis());
    }

    /** The mime and charset of the content type, and the raw file name before the disposition's */
    @Test
    public void headersOfTheOnePart() throws Exception {
        // For an HTML document the mime is taken from the Content-Type header, and neither that
        // header nor Content-Disposition remains as a custom directive.
        KVPDoc.KVPart html = ((KVPDoc) client.fetch("Web", "file:///docs/vpn-tunnels.html")).getParts().get(0);
        assertEquals("text/html", html.getForcedMime());
        assertNull(directive(html, "Content-Type"));
        assertNull(directive(html, "Content-Disposition"));

        // the disposition carries "caf_-r_seau.txt", the raw name the character codes
        KVPDoc.KVPart cafe = ((KVPDoc) client.fetch("Files", "file:///docs/café-réseau.txt")).getParts().get(0);
        // The part's file name keeps its accents, and the header that carried them is not left
        // behind as a directive.
        assertEquals("café-réseau.txt", cafe.getFilename());
        assertNull(directive(cafe, "X-Raw-Filename"));
    }

    /** An unknown document gives FetchException with the HTTP code and the server's body */
    @Test
    public void unknownDocument() throws Exception {
        try {
            client.fetch("Files", "file:///docs/none.txt");
            fail();
        } catch (FetchException e) {
            // The message joins a fixed prefix, the HTTP status and the server's response body, so
            // it breaks if any of the three changes wording.
            assertEquals("error while fetching document: 404: No document file:///docs/none.txt in source Files",
                e.getMessage());
        }
        try {
            // This document exists only in source Files, so asking for its thumbnail in source Web
            // also gives a 404.
            client.thumbnail("Web", "file:///docs/ospf-basics.txt");
            fail();
        } catch (FetchException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404: No document file:///docs/ospf-basics.txt in source Web"));
        }
        try {
            client.preview("Files", "file:///docs/none.txt");
            fail();
        } catch (FetchException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404: No document"));
        }
    }

    /**
     * Returns the value of the first directive whose name matches ignoring case, or null when none
     * does.
     */
    private static String directive(KVPDoc.KVPart part, String name) {
        for (Directive d : part.getCustomDirectives()) {
            if (d.getName().equalsIgnoreCase(name)) {
                return d.getValue();
            }
        }
        return null;
    }

    /**
     * Reads the part's metas field directly and matches names case-sensitively; returns null when
     * no meta matches.
     */
    private static String meta(FleaProcessableDocument.FleaPart part, String name) {
        for (FleaProcessableDocument.FleaMeta m : part.metas) {
            if (m.getName().equals(name)) {
                return m.getValue();
            }
        }
        return null;
    }
}
