package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SearchAPIVersion;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses a search answer into a DOM document. Every version answers in the same XML layout and
 * no option concerns DOM parsing, so the version and options are not kept. The answer comes from
 * the server: no DTD nor external entities are read.
 */
public class DOMAnswerParser {

    /** Shared by the client's threads; builders are created from it under its lock */
    private final DocumentBuilderFactory factory;

    /**
     * A parser that cannot be configured is a configuration problem, raised as an Error.
     */
    public DOMAnswerParser(SearchAPIVersion version, Map<String, String> options) {
        factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            throw new Error("Error while initializing parser", e);
        }
        factory.setExpandEntityReferences(false);
    }

    /**
     * Parses the whole stream, then closes it. A close failure replaces any earlier exception.
     */
    public Document parseStream(InputStream stream) throws SearchClientException {
        try {
            DocumentBuilder builder;
            synchronized (factory) {
                builder = factory.newDocumentBuilder();
            }
            return builder.parse(new InputSource(stream));
        } catch (ParserConfigurationException e) {
            throw new Error("Error while initializing parser", e);
        } catch (IOException e) {
            throw new SearchClientException("Error while reading the response stream ", e);
        } catch (SAXException e) {
            throw new SearchClientException("Error while parsing the response, the content does not seem valid", e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                throw new SearchClientException("Error while closing response stream", e);
            }
        }
    }
}
