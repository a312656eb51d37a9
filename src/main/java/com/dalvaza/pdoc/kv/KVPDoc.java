package com.dalvaza.pdoc.kv;

import com.dalvaza.pdoc.Directive;
import com.dalvaza.pdoc.ProcessableDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * A document whose parts carry their properties as plain values: mime type, encoding, filename
 * and custom directives.
 */
public class KVPDoc implements ProcessableDocument {
    private final String source;
    private final String uri;
    private final List<KVPart> parts = new ArrayList<KVPart>();

    public KVPDoc(String source, String uri) {
        this.source = source;
        this.uri = uri;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public List<KVPart> getParts() {
        return parts;
    }

    /**
     * The part must be a KVPart.
     */
    @Override
    public void addPart(Part part) {
        parts.add((KVPart) part);
    }

    /**
     * A part of a KVPDoc.
     */
    public static class KVPart implements Part {
        private String name;
        private String forcedMime;
        private String encoding;
        private String filename;
        private byte[] content;
        private final List<Directive> customDirectives = new ArrayList<Directive>();

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /** Mime type the content is known to have, so it need not be guessed */
        public String getForcedMime() {
            return forcedMime;
        }

        public void setForcedMime(String forcedMime) {
            this.forcedMime = forcedMime;
        }

        /** Character encoding of the content */
        public String getEncoding() {
            return encoding;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        @Override
        public byte[] getContent() {
            return content;
        }

        public void setContent(byte[] content) {
            this.content = content;
        }

        /** The other directives of the part, in the order they were added; the list is live */
        public List<Directive> getCustomDirectives() {
            return customDirectives;
        }
    }

    /**
     * A directive given as a name and a value.
     */
    public static class KVDirective implements Directive {
        private final String name;
        private final String value;

        public KVDirective(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
