package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.search.SearchResponse;
import com.dalvaza.search.v10.Answer;
import com.dalvaza.searchapi.client.http.HTTPSearchFailedException;
import com.dalvaza.searchapi.xmlv10.client.results.fleaimpl.FleaSearchAnswerImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.DOMAnswerParser;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SearchAnswerImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SearchAnswerSaxParser;
import com.dalvaza.searchapi.xmlv10.client.results.impl.UnmarshallerPool;
import com.dalvaza.xmlapplication.ResponseEnvelope;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/** 
 * Abstract class containing fast parsing methods, along with members and functions for performances tunings  
 */
abstract class SearchClientResultsGetter implements SearchClient {
  // Values are obtained from options properties (or defaults)
  protected final Map<String,String> options;
  protected final SearchAPIVersion version;
  
  private final DOMAnswerParser domParser;
  
  /** Fast unmarshalling instance */
  private volatile UnmarshallerPool unmarshallerPool;
  /**
   * Double-checked lazy initialization. The volatile read skips locking once the pool exists, and
   * the synchronized re-check creates only one pool.
   */
  private UnmarshallerPool getUnmarshallerPool() {
    if (unmarshallerPool == null) {
      initUnmarshallerPool();
    }
    
    return unmarshallerPool;
  }
  
  private synchronized void initUnmarshallerPool() {
    if (unmarshallerPool == null) {
      String poolSizeAsString = options.get("object_unmarshalling.pool_size");
      // pool_size must hold an integer string; a missing or non-numeric value makes parseInt
      // throw.
      unmarshallerPool = new UnmarshallerPool(Integer.parseInt(poolSizeAsString));
    }
  }
  
  // Class name of the first XML reader created, reused for the following ones
  private String xmlReaderClassName;

  /**
   * Constructor
   * @param options The options, its values HAVE to be not null.
   */
  SearchClientResultsGetter(SearchAPIVersion version, Map<String, String> options) {
    // options must contain lazy_pool_instanciation, or the equals call below throws
    // NullPointerException. Any value other than "false" defers pool creation to first use.
    this.version = version;
    this.options = options;
    this.domParser = new DOMAnswerParser(this.version, this.options);
    
    // Instantiate pool now if demanded
    if (options.get("object_unmarshalling.lazy_pool_instanciation").equals("false")) {
      initUnmarshallerPool();
    }
  }
  
  // SearchClient methods
  public abstract InputStream getResultsAsStream(SearchQuery query) throws SearchClientException;
  
  public abstract void close() throws IOException;
  
  /**
   * Sends request to search engine and returns the results as a {@link String}
   * <b>Avoid this method and prefer to use {@link #getResultsAsStream(SearchQuery)} or {@link #getResultsAsObject(SearchQuery)}</b>
   * Charset is UTF-8
   */
  public String getResultsAsString(SearchQuery query) throws SearchClientException {
    // The whole response is buffered in memory, then the stream is closed. A close failure
    // replaces any earlier read exception.
    InputStream stream = getResultsAsStream(query);
    
    String results;
    try {
      char[] charBuff = new char[4096];
      BufferedReader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 4096);
      StringBuilder builder = new StringBuilder(4096);
      int read = 0;
      while ((read = in.read(charBuff)) > -1) {
        builder.append(charBuff, 0, read);
      }
      results = builder.toString();
    } catch (IOException e) {
      throw new SearchClientException("IO error while sending the request", e);
    } finally {
      try {
        stream.close();
      } catch (IOException e) {
        throw new SearchClientException("Error while closing response stream", e);
      }
    }
    
    
    return results;
  }
  
  /**
   * Sends request to search engine and returns the results as a {@link Document}, by parsing the result using DOM
   */
  @SuppressWarnings("resource")
  public Document getResultsAsDocument(SearchQuery query) throws SearchClientException {
    InputStream stream = getResultsAsStream(query);
    
    return domParser.parseStream(stream);
  }
  
  /**
   * Maps transport failures to client exceptions. Only error bodies starting with "<SearchError"
   * are parsed into a remote exception. Any other body is quoted verbatim.
   */
  public static SearchClientException generateSearchClientException(Exception input) {
    if (input instanceof HTTPSearchFailedException) {
      HTTPSearchFailedException httpException = (HTTPSearchFailedException)input;
      if (httpException.errorBody == null) {
        return new SearchClientException("Search failed on the server, no error body retrieved");
      } else if (httpException.errorBody.startsWith("<SearchError")) {
        try {
          // Try building a more specific exception
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          // The error body comes from the server: no DTD nor external entities
          dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          dbf.setExpandEntityReferences(false);
          DocumentBuilder db = dbf.newDocumentBuilder();
          Document d = db.parse(new InputSource(new StringReader(httpException.errorBody)));
          Element e = d.getDocumentElement();
          
          // Extract error information
          String scode = e.getAttribute("code");
          // The code stays -1 when the attribute is absent or empty. A non-numeric code throws,
          // which the catch below turns into the generic exception with the raw body.
          int code = -1;
          if (scode != null && scode.length() > 0) {
            code = Integer.parseInt(scode);
          }
          String type = e.getAttribute("type");
          String message = e.getAttribute("message");
          String details = e.getTextContent();
          return SearchClientRemoteException.create(code, httpException.httpCode, type, message, details);
        } catch (Exception e) {
          return new SearchClientException("Search failed on the server, got error body: "+
                  httpException.errorBody+", failed to read it", e);
        }          
      } else {
        // Unrecognised error body: return it as is
        return new SearchClientException("Search failed on the server, got error body: "+
                httpException.errorBody);
      }
    } else if (input instanceof IOException) {
      return new SearchClientException("IO Exception while performing search", input);
    } else {
      return new SearchClientException("Unexpected exception while performing search", input);
    }
  }

  
  /** 
   * Sends request to search engine and returns the results as a {@link Answer} object.
   * Prefer {@link #getResultsAsSimplifiedObject(SearchQuery)} or {@link #getResults(SearchQuery)}.
   */
  @SuppressWarnings("resource")
  public Answer getResultsAsObject(SearchQuery query) throws SearchClientException {
    InputStream stream = getResultsAsStream(query);
    
    Answer answer = null;
    // TODO metrics on CloudView, 5.0 and 5.2 to see which one is slower.
    UnmarshallerPool unmarshallerPool = getUnmarshallerPool();
    Unmarshaller unmarshaller = null;
    Object result = null;
    try {
      // Borrowing may block until an unmarshaller is free, which bounds concurrent unmarshalling
      // by the pool size.
      unmarshaller = unmarshallerPool.borrowUnmarshaller();
    } catch (InterruptedException e1) {
      IOUtils.closeQuietly(stream);
      throw new IllegalStateException(e1);
    }
    try {
      result = unmarshaller.unmarshal(stream);
    } catch(JAXBException e) {
      throw new SearchClientException("Error while parsing the response, the content is probably invalid", e);
    } finally {      
      try {
        // Returning the unmarshaller lets other callers borrow it again, even if closing fails.
        unmarshallerPool.returnUnmarshaller(unmarshaller);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
      try {
        stream.close();
      } catch (IOException e) {
        throw new SearchClientException("Error while closing response stream", e);
      }
    }
    
    
    // 4.6 responses wrap the Answer in an envelope. Only the first response is read, and a missing
    // one is reported as a SearchClientException.
    if (version == SearchAPIVersion.XMLV10_46){
      ResponseEnvelope envelope = null;
      if (result instanceof JAXBElement) {
        @SuppressWarnings("unchecked")
        JAXBElement<ResponseEnvelope> envelopeAsJAXBElement = (JAXBElement<ResponseEnvelope>)result;
        envelope = envelopeAsJAXBElement.getValue();
      } else {
        envelope = (ResponseEnvelope)result;
      }
      try {
        SearchResponse theResponse = envelope.getResponses().getResponses().get(0);
        answer = theResponse.getAnswer().getAnswer();
      } catch (Exception e) {
        throw new SearchClientException("Error, no Answer object inside the response", e);
      }
    } else {
      // Unmarshal with JAXB is not supposed to return a JAXBElement, unless the root Element has no @XMLRootElement annotation
      // ie doesn't represent a jaxb class.
      if (result instanceof JAXBElement) {
        @SuppressWarnings("unchecked")
        JAXBElement<Answer> AnswerAsJAXBElement = (JAXBElement<Answer>)result;      
        answer = AnswerAsJAXBElement.getValue();
      } else {
        answer = (Answer)result;      
      }
    }

    return answer;
  }

  /**
   * Same as {@link #getResults(SearchQuery)}.
   */
  public SearchAnswer getResultsAsSimplifiedObject(SearchQuery query) throws SearchClientException {
    return getResults(query);
  }
  
  /** 
   * May throw a SearchClientException
   * Uses SAX for versions 4.6 and 5.0, FLEA for the other versions
   */
  public SearchAnswer getResults(SearchQuery query) throws SearchClientException {
    // Every version not listed here, namely XMLV10_50 and XMLV10_46, takes the SAX path below.
    if (     version == SearchAPIVersion.CLOUDVIEW_6 
          || version == SearchAPIVersion.XMLV10_52
          || version == SearchAPIVersion.V6R2012X
          || version == SearchAPIVersion.V6R2013
          || version == SearchAPIVersion.V6R2013X
          || version == SearchAPIVersion.V6R2014) {
      return getResultsAsFlea(query);
    } else {
        InputStream stream = getResultsAsStream(query);

        // TODO test this fallback only for v5.0
        SearchAnswerSaxParser answerParser = new SearchAnswerSaxParser(version);
        XMLReader reader;
        try {
          // The class name of the first default reader is kept, so later readers are created by
          // name instead of through the factory's default lookup.
          if (xmlReaderClassName == null) {
            reader = XMLReaderFactory.createXMLReader();
            xmlReaderClassName = reader.getClass().getName();
          } else {
            reader = XMLReaderFactory.createXMLReader(xmlReaderClassName);
          }
          reader.setContentHandler(answerParser);
        } catch (SAXException e) {
          try {
            stream.close();
          } catch (IOException e1) {
            throw new SearchClientException("Error while closing response stream", e1);
          }
          // Failing to create a reader is a configuration problem, not a response problem, so it
          // is raised as an Error after closing the stream.
          throw new Error("Error while initializing parser", e);
        }

        try {
          reader.parse(new InputSource(stream));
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

        return answerParser.getAnswer();
    }
  }
  
  protected SearchAnswer getResultsAsFlea(SearchQuery query) throws SearchClientException {
    // Mutates the caller's query, which then asks for FLEA output on any later reuse.
    query.setParameter("of", "flea");
    FleaSearchAnswerImpl flea = null;
    InputStream stream = getResultsAsStream(query);
    try {
      flea = new FleaSearchAnswerImpl(query, stream);
    } catch (IOException ioe) {
      throw new com.dalvaza.searchapi.xmlv10.client.SearchClientException("Failed to deserialize search-api FLEA answer", ioe);
    }
    finally {
      // Close the stream unless the answer still reads from it
      if( flea == null || !flea.streamed ) {
        try { 
          stream.close(); 
        } catch (IOException ioe) {
          throw new com.dalvaza.searchapi.xmlv10.client.SearchClientException("Error while closing response stream", ioe);
        }
      }
    }
    
    return flea;
  }
}
