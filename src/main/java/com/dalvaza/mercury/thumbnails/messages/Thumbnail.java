package com.dalvaza.mercury.thumbnails.messages;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * A document thumbnail. Fields: 1 source, 2 uri, 3 generator, 4 mime, 5 date, 6 bytes.
 */
public class Thumbnail implements FleaMessage {
    /** Source of the document */
    public String source;
    /** URI of the document */
    public String uri;
    /** Name of what made the thumbnail */
    public String generator;
    /** Mime type of the image */
    public String mime;
    /** Last modification, as an HTTP date */
    public String date;
    /** The image */
    public byte[] bytes;

    public Thumbnail() {
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, source);
        cos.writeStringField(2, uri);
        cos.writeStringField(3, generator);
        cos.writeStringField(4, mime);
        cos.writeStringField(5, date);
        cos.writeBytesField(6, bytes);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    source = cis.readStringField();
                    break;
                case 0x25:
                    uri = cis.readStringField();
                    break;
                case 0x35:
                    generator = cis.readStringField();
                    break;
                case 0x45:
                    mime = cis.readStringField();
                    break;
                case 0x55:
                    date = cis.readStringField();
                    break;
                case 0x64:
                    bytes = cis.readBytesField();
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
