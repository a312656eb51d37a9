package com.dalvaza.flea;

import java.io.IOException;
import java.io.Serializable;

/**
 * A message written and read in the FLEA binary format: a list of fields, each a coded tag
 * <code>(fieldId &lt;&lt; 4) | wireType</code> followed by its value, ended by a zero tag.
 */
public interface FleaMessage extends Serializable {

    /** Writes the fields of the message, then its termination. */
    void fleaSerialize(FleaOutputStream cos) throws IOException;

    /** Reads fields up to and including the termination of the message. */
    void fleaDeserialize(FleaInputStream cis) throws IOException;
}
