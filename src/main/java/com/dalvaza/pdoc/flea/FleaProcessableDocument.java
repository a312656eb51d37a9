/*
 * Carries a document through the FLEA binary format and exposes it as a ProcessableDocument.
 * fleaSerialize writes the document's own fields, then each FleaPart, which in turn writes its
 * FleaMeta entries, so the stream nests three levels. fleaDeserialize reads them back the same
 * way, with each level building its children from the shared stream through their stream
 * constructors. Repeated fields map onto the lists, and list order is kept in both directions.
 */
package com.dalvaza.pdoc.flea;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.pdoc.Directive;
import com.dalvaza.pdoc.ProcessableDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A document in the FLEA format, as a multi-part fetch answer carries it. Fields: 1 source,
 * 2 uri, 3 parts (repeated).
 */
public class FleaProcessableDocument implements ProcessableDocument, FleaMessage {
    public String source;
    public String uri;
    /**
     * Starts empty rather than null, so deserializing adds to it directly; a second
     * fleaDeserialize on the same object appends to the parts already held instead of replacing
     * them.
     */
    public List<FleaPart> parts = new ArrayList<FleaPart>();

    public FleaProcessableDocument() {
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getUri() {
        return uri;
    }

    /**
     * Returns the live list, so callers can add or remove parts without going through addPart.
     */
    @Override
    public List<FleaPart> getParts() {
        return parts;
    }

    /**
     * The part must be a FleaPart.
     */
    @Override
    public void addPart(Part part) {
        // The cast throws ClassCastException for any other Part, such as a KVPart, before the list
        // changes.
        parts.add((FleaPart) part);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, source);
        cos.writeStringField(2, uri);
        // One field 3 per part, in list order; an empty list writes no field 3, and reading that
        // back leaves parts empty.
        for (FleaPart part : parts) {
            cos.writeObjectField(3, part);
        }
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        // Reads tags until readCodedTag returns 0; each nested object consumes its own fields
        // inside its constructor, so this loop resumes after it.
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    source = cis.readStringField();
                    break;
                case 0x25:
                    uri = cis.readStringField();
                    break;
                case 0x33:
                    parts.add(new FleaPart(cis));
                    break;
                // A tag not listed here is passed over rather than failing the read.
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }

    /**
     * A part of the document. Fields: 1 name, 2 content, 3 metas (repeated).
     */
    public static class FleaPart implements Part, FleaMessage {
        public String name;
        public byte[] content;
        /** Properties of the part, such as its mime type or encoding */
        public List<FleaMeta> metas = new ArrayList<FleaMeta>();

        public FleaPart() {
        }

        /** Init FleaPart and deserialize a stream into it */
        public FleaPart(FleaInputStream cis) throws IOException {
            // Field initializers run before this body, so metas is already an empty list when
            // deserializing adds to it.
            fleaDeserialize(cis);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public byte[] getContent() {
            return content;
        }

        public void fleaSerialize(FleaOutputStream cos) throws IOException {
            cos.writeStringField(1, name);
            cos.writeBytesField(2, content);
            for (FleaMeta meta : metas) {
                cos.writeObjectField(3, meta);
            }
            cos.writeObjectTermination();
        }

        public void fleaDeserialize(FleaInputStream cis) throws IOException {
            int codedTag;
            while ((codedTag = cis.readCodedTag()) != 0) {
                switch (codedTag) {
                    case 0x15:
                        name = cis.readStringField();
                        break;
                    // Content is the only bytes field of a part; a part read without it keeps
                    // content null.
                    case 0x24:
                        content = cis.readBytesField();
                        break;
                    case 0x33:
                        metas.add(new FleaMeta(cis));
                        break;
                    default:
                        cis.skipField(codedTag);
                        break;
                }
            }
        }
    }

    /**
     * A meta of a part: name is field 1 and value is field 2.
     */
    public static class FleaMeta implements Directive, FleaMessage {
        public String name;
        public String value;

        public FleaMeta() {
        }

        /** Init FleaMeta and deserialize a stream into it */
        public FleaMeta(FleaInputStream cis) throws IOException {
            // Fills name and value from the stream; either stays null if its field is absent.
            fleaDeserialize(cis);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }

        public void fleaSerialize(FleaOutputStream cos) throws IOException {
            cos.writeStringField(1, name);
            cos.writeStringField(2, value);
            cos.writeObjectTermination();
        }

        public void fleaDeserialize(FleaInputStream cis) throws IOException {
            int codedTag;
            while ((codedTag = cis.readCodedTag()) != 0) {
                switch (codedTag) {
                    case 0x15:
                        name = cis.readStringField();
                        break;
                    case 0x25:
                        value = cis.readStringField();
                        break;
                    default:
                        cis.skipField(codedTag);
                        break;
                }
            }
        }
    }
}
