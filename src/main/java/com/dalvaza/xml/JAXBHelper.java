package com.dalvaza.xml;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

/**
 * Reads and writes the XML documents of the search configuration, introspection and security
 * models. One JAXB context, built on first use, covers all their packages; marshallers and
 * unmarshallers are not thread-safe, so each call creates its own.
 */
public class JAXBHelper {

    private static final String CONTEXT_PATH = "com.dalvaza.mercury.mami.search.v20"
            + ":com.dalvaza.datamodel.v10"
            + ":com.dalvaza.search.v30"
            + ":com.dalvaza.security.sources.common"
            + ":exa.bee";

    private static JAXBContext context;

    /**
     * A failed build is not kept, so a later call tries again and throws again.
     */
    private static synchronized JAXBContext getContext() throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(CONTEXT_PATH, JAXBHelper.class.getClassLoader());
        }
        return context;
    }

    /**
     * Reads one document from the stream. The result is the model object of the root element,
     * unwrapped when the root is declared as a JAXBElement.
     */
    public static Object deserializeFromStream(InputStream is) throws JAXBException {
        return JAXBIntrospector.getValue(getContext().createUnmarshaller().unmarshal(is));
    }

    /**
     * Writes a root model object (or a JAXBElement) as an XML document.
     */
    public static String serializeToString(Object o) throws JAXBException {
        StringWriter writer = new StringWriter();
        getContext().createMarshaller().marshal(o, writer);
        return writer.toString();
    }

}
