/*
 * Holds one category group as a key/value string pair and converts it to and from the Flea binary
 * format. Serialization writes key as field 1 and value as field 2, then an object terminator
 * unless the caller asks to leave the object open. Deserialization reads coded tags until it meets
 * 0, fills the field each tag names and skips the rest. The byte-array and InputStream
 * constructors and the static deserialize all wrap their input in a FleaInputStream and end in the
 * same tag loop.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.io.FastByteArrayInputStream;
import com.dalvaza.io.FastByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;

public class SynthesisCategoryGroupInfo implements FleaMessage {
    /**
     * Describes each serialized field: its name, its type name, the field id passed to the write
     * calls, and the coded tag the read loop matches (21 is 0x15 for key, 37 is 0x25 for value).
     */
    public enum Fields {
        key("key", "string",  1,  21), 
        value("value", "string",  2,  37);
        
        public final java.lang.String fieldName;
        public final java.lang.String fieldType;
        public final int fieldId;
        public final int fieldTag;
        
        Fields(java.lang.String fieldName, java.lang.String fieldType, int fieldId, int fieldTag) {
            this.fieldName = fieldName;
            this.fieldType = fieldType;
            this.fieldId = fieldId;
            this.fieldTag = fieldTag;                     
        }
    }
    
    /** Category group key */
    public java.lang.String key;
    /** Category group value */
    public java.lang.String value;
    
        /**
         * The setters return this so that a message can be built in one chained expression.
         */
        public SynthesisCategoryGroupInfo withKey(java.lang.String key) {
            this.key = key;
            return this;
        }
        public SynthesisCategoryGroupInfo withValue(java.lang.String value) {
            this.value = value;
            return this;
        }
    
    /** Creates a new instance of SynthesisCategoryGroupInfo */
    public SynthesisCategoryGroupInfo() {
    }
    
    /** Copy constructor, does not perform a deep copy of sub-hierarchies */
    public SynthesisCategoryGroupInfo(SynthesisCategoryGroupInfo origMessage) {
        this.key = origMessage.key;
        this.value = origMessage.value;
    }
    
    /** Init SynthesisCategoryGroupInfo and deserialize a stream into it */
    public SynthesisCategoryGroupInfo(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }
    
    /** Init SynthesisCategoryGroupInfo and deserialize a stream into it */
    public SynthesisCategoryGroupInfo(InputStream is) throws IOException {
        this(new FleaInputStream(is));
    }
    
    /** Init SynthesisCategoryGroupInfo and deserialize a byte array into it */
    public SynthesisCategoryGroupInfo(byte[] b) throws IOException {
        fleaDeserialize(b);
    }
    
    /** Serialize the object to the stream */
    public void fleaSerialize(FleaOutputStream cos, boolean closeObject) throws IOException {
            cos.writeStringField(1, key);
            cos.writeStringField(2, value);
        // Passing false lets a caller write these fields inside an enclosing object and add the
        // terminator itself; the read loop in fleaDeserialize only ends on a 0 tag.
        if (closeObject) {
            cos.writeObjectTermination();
        }
    }
    
    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        fleaSerialize(cos, true);
    }

    /** Serialize the object */
    public byte[] fleaSerialize() throws IOException {
        // Always closes the object, so the returned bytes form a complete message that deserialize
        // can read back.
        FastByteArrayOutputStream baos = new FastByteArrayOutputStream();
        fleaSerialize(new FleaOutputStream(baos));
        return baos.toByteArray();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        
        int codedTag;
        // A field missing from the stream keeps whatever value the instance already had: null on a
        // fresh instance, or the old value when reading into a reused one. If a tag appears twice,
        // the later value overwrites the earlier one.
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    key = cis.readStringField();
                    break;                                    
                case 0x25:
                    value = cis.readStringField();
                    break;                                    
                // Unknown tags are skipped rather than rejected, so data that carries extra fields
                // can still be read.
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
    
    public void fleaDeserialize(byte[] b) throws IOException {
        FleaInputStream fis = new FleaInputStream(new FastByteArrayInputStream(b));
        fleaDeserialize(fis);
    }
    
    /**
     * Reads into a fresh instance, so any field absent from the data stays null.
     */
    public static SynthesisCategoryGroupInfo deserialize(byte[] data) throws IOException {
        SynthesisCategoryGroupInfo m = new SynthesisCategoryGroupInfo();
        m.fleaDeserialize(data);
        return m;
    }
}
