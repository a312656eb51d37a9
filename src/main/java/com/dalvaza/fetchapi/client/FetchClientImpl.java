/*
 * Retrieves documents, thumbnails and previews by sending GET requests through one shared HTTP
 * client, with each request's query string built by computeQueryString. The Hit-based and
 * three-argument overloads pass everything on to the four-argument forms, using a null build group
 * where none is given. fetch turns the response headers and body into a ProcessableDocument,
 * thumbnail copies headers and bytes into a Thumbnail, and both preview methods return the open
 * response stream, which the caller must close. The endpoint paths are mutable fields read at each
 * call, so setter changes apply to later requests.
 */
package com.dalvaza.fetchapi.client;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.pdoc.Directive;
import com.dalvaza.pdoc.ProcessableDocument;
import com.dalvaza.pdoc.flea.FleaProcessableDocument;
import com.dalvaza.pdoc.kv.KVPDoc;
import com.dalvaza.searchapi.client.http.HTTPSearchFailedException;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientResponse;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientUtils;
import com.dalvaza.searchapi.xmlv10.client.Hit;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;

/**
 * FetchClient implementation
 */
class FetchClientImpl implements FetchClient {

  /**
   * The client is stored as given and used by every request method; nothing is checked here.
   */
  FetchClientImpl(SearchAPIHttpClient httpClient) throws IllegalArgumentException {
    this.httpClient = httpClient;
  }

  @Override
  public ProcessableDocument fetch(Hit hit, Parameter... params) throws FetchException {
    // The hit's source, URL and build group map directly onto the source, uri and bg query
    // parameters.
    return this.fetch(hit.getSource(), hit.getUrl(), hit.getBuildGroup(), params);
  }

  @Override
  public ProcessableDocument fetch(String source, String uri, Parameter... params) throws FetchException {
    // A null build group makes computeQueryString leave out the bg parameter altogether.
    return fetch(source, uri, null, params);
  }

  /**
   * Fetch a document
   *
   * @param source
   *          Document source
   * @param uri
   *          Document uri
   * @param buildGroup
   *          Document build group
   * @param parameters
   *          Optional params
   *
   * @return the fetched document
   */
  @Override
  public ProcessableDocument fetch(String source, String uri, String buildGroup, Parameter... parameters) throws FetchException {
    ProcessableDocument result = null;
    String q = computeQueryString(source, uri, buildGroup, parameters);

    SearchAPIHttpClientResponse resp = null;
    try {
      // Get document and its headers
      resp = this.httpClient.sendGET(new SearchAPIHttpClient.Request(this.fetchCommand, q));
      // Collects the forced MIME type, encoding, filename and leftover headers of a single-part
      // response; it is discarded in multi-part mode.
      KVPDoc.KVPart master = new KVPDoc.KVPart();
      master.setName("master");
      String rawFilename = null, cdFilename = null;
      boolean multiPartsMode = false;
      // When the flea content type is seen, the loop stops at once, so headers after it are not
      // read and master is never touched again.
      for (SearchAPIHttpClientUtils.KeyValue header: resp.responseHeaders) {
        String name = header.getKey();
        String value = header.getValue();
        if ("content-type".equalsIgnoreCase(name)) {
          if ("application/x-dalvaza-flea".equals(value)) {
            multiPartsMode = true;
            master = null;
            break;
          }
          // For "text/html; charset=UTF-8" the first token "text/html" becomes the forced MIME,
          // and the remaining " charset=UTF-8" splits on "=" into key " charset" (trimmed to
          // match) and value "UTF-8", which becomes the encoding.
          StringTokenizer tok = new StringTokenizer(value, ";");
          if (tok.hasMoreElements()) {
            master.setForcedMime(tok.nextToken());
          }
          while (tok.hasMoreElements()) {
            StringTokenizer st = new StringTokenizer(tok.nextToken(), "=");
            while (st.hasMoreTokens()) {
              String key = st.nextToken();
              if (key.trim().equals("charset")) {
                master.setEncoding(st.nextToken());
              }
            }
          }
        } else if ("content-disposition".equalsIgnoreCase(name)) {
          // For "attachment; filename=report.pdf" this yields cdFilename "report.pdf"; the value
          // is taken verbatim, so any quotes around it are kept.
          StringTokenizer tok = new StringTokenizer(value, ";");
          while ( tok.hasMoreElements()) {
            StringTokenizer st =  new StringTokenizer(tok.nextToken() , "=");
            while (st.hasMoreTokens()) {
              String key = st.nextToken();
              if (key.trim().equals("filename")) {
                cdFilename = st.nextToken();
              }
            }
          }
        } else if ("x-raw-filename".equalsIgnoreCase(name)) {
          // The raw filename is sent as dash-separated character codes
          StringBuilder fn = new StringBuilder();
          // Each piece goes through Integer.decode and is cast to a char, so "72-105" gives "Hi";
          // empty pieces, such as one from a leading dash, are skipped.
          for (String d:value.split("-")) {
            if (d==null || d.length()==0){
              continue;
            }
            fn.append((char)(int) Integer.decode(d));
          }
          rawFilename = fn.toString();
        } else {
          // Any other header is kept on the part as a custom directive under its original name and
          // value.
          Directive custom = new KVPDoc.KVDirective(name, value);
          master.getCustomDirectives().add(custom);
        }
      }

      // Build ProcessableDocument
      if (multiPartsMode) {
        // In multi-part mode the body itself carries the parts, so none of the headers are kept.
        FleaInputStream fleaInputStream = new FleaInputStream(resp.is);
        FleaProcessableDocument doc = new FleaProcessableDocument();
        doc.fleaDeserialize(fleaInputStream);
        result = doc;
      } else {
        // The raw filename header takes precedence over content-disposition
        if (rawFilename != null) {
          master.setFilename(rawFilename);
        } else {
          master.setFilename(cdFilename);
        }
        // The whole body is copied into memory, so the document stays usable after the stream is
        // closed below.
        master.setContent(IOUtils.toByteArray(resp.is));
        // The single part is wrapped in a document that records the requested source and uri.
        result = new KVPDoc(source, uri);
        result.addPart(master);
      }
    } catch (HTTPSearchFailedException e) {
      // HTTP failures are reported with the status code and the server's error body.
      throw new FetchException("error while fetching document: "+e.httpCode+": "+e.errorBody);
    } catch (IOException e) {
      throw new FetchException("Could not get document", e);
    } finally {
      // The body has already been consumed inside the try block, so the stream is closed on
      // success and on failure alike.
      if (resp!=null && resp.is!=null) {
        try {
          resp.is.close();
        } catch (IOException e) {
          throw new FetchException("Could not get document", e);
        }
      }
    }

    return result;
  }

  @Override
  public Thumbnail thumbnail(Hit hit, Parameter... params) throws FetchException {
    return this.thumbnail(hit.getSource(), hit.getUrl(), hit.getBuildGroup(), params);
  }

  @Override
  public Thumbnail thumbnail(String source, String uri, Parameter... params) throws FetchException {
    return this.thumbnail(source, uri, null, params);
  }

  @Override
  public Thumbnail thumbnail(String source, String uri, String bg, Parameter... parameters) throws FetchException {
    String q = computeQueryString(source, uri, bg, parameters);

    SearchAPIHttpClientResponse resp = null;
    try {
      // Expires and ETag go on this wrapper, while MIME type, Last-Modified and bytes go on the
      // inner message.
      Thumbnail result = new Thumbnail();
      resp = this.httpClient.sendGET(new SearchAPIHttpClient.Request(this.thumbnailCommand, q));

      com.dalvaza.mercury.thumbnails.messages.Thumbnail thumb = new com.dalvaza.mercury.thumbnails.messages.Thumbnail();
      for (SearchAPIHttpClientUtils.KeyValue header: resp.responseHeaders) {
        String name = header.getKey();
        String value = header.getValue();

        if ("content-type".equalsIgnoreCase(name)) {
          thumb.mime = value;
        } else if ("last-modified".equalsIgnoreCase(name)) {
          thumb.date = value;
        } else if ("expires".equalsIgnoreCase(name)) {
          result.setExpires(value);
        } else if ("etag".equalsIgnoreCase(name)) {
          result.setEtag(value);
        }
      }
      // The bytes are read fully here, so Thumbnail.getThumbnail can hand out a fresh stream each
      // time.
      thumb.bytes = IOUtils.toByteArray(resp.is);
      result.thumbnail = thumb;
      return result;

    } catch (HTTPSearchFailedException e) {
      throw new FetchException("HTTP error while fetching thumbnail: "+e.httpCode+": "+e.errorBody);
    } catch (IOException e) {
      throw new FetchException("Could not get thumbnail", e);
    } finally {
      if (resp!=null && resp.is!=null) {
        try {
          resp.is.close();
        } catch (IOException e) {
          throw new FetchException("Could not get thumbnail", e);
        }
      }
    }

  }

  @Override
  public InputStream preview(Hit hit, Parameter... params) throws FetchException {
    return this.preview(hit.getSource(), hit.getUrl(), hit.getBuildGroup(), params);
  }

  @Override
  public InputStream preview(String source, String uri, Parameter... params) throws FetchException {
    return this.preview(source, uri, null, params);
  }

  @Override
  public InputStream preview(String source, String uri, String bg, Parameter... parameters) throws FetchException {
    String q = computeQueryString(source, uri, bg, parameters);

    // Send request
    try {
      SearchAPIHttpClientResponse resp = this.httpClient.sendGET(new SearchAPIHttpClient.Request(this.previewCommand, q));
      // The stream is returned still open and is not closed here; the caller owns it.
      return resp.is;
    } catch (HTTPSearchFailedException e) {
      throw new FetchException("HTTP error while fetching preview: "+e.httpCode+": "+e.errorBody);
    } catch (IOException e) {
      throw new FetchException("Could not get thumbnail", e);
    }
  }

  @Override
  public Preview previewExt(String source, String uri, String bg, Parameter... parameters) throws FetchException {
    String q = computeQueryString(source, uri, bg, parameters);

    // Send request
    try {
      // This uses the same endpoint as preview, but also keeps the Content-Type header.
      SearchAPIHttpClientResponse resp = this.httpClient.sendGET(new SearchAPIHttpClient.Request(this.previewCommand, q));
      Preview p = new Preview();

      for (SearchAPIHttpClientUtils.KeyValue header: resp.responseHeaders) {
        String name = header.getKey();
        String value = header.getValue();

        if ("content-type".equalsIgnoreCase(name)) {
          p.setContentType(value);
        }
      }

      // The stream stays open; closing the returned Preview closes it.
      p.setPreview(resp.is);
      return p;

    } catch (HTTPSearchFailedException e) {
      throw new FetchException("HTTP error while fetching preview: "+e.httpCode+": "+e.errorBody);
    } catch (IOException e) {
      throw new FetchException("Could not get thumbnail", e);
    }
  }

  @Override
  public void setFetchCommand(String command) {
    // This takes effect on the next request; a request already in progress has read its path.
    this.fetchCommand = command;
  }

  @Override
  public void setPreviewCommand(String command) {
    this.previewCommand = command;
  }

  @Override
  public void setThumbnailCommand(String command) {
    this.thumbnailCommand = command;
  }

  /**
   * Builds the key/value list in a fixed order: source, uri, optional bg, then caller parameters
   * in the order given. Caller parameters named source, uri or bg are dropped so they cannot
   * duplicate or override those keys. For example, ("s", "u", null, Parameter("pages", "2"))
   * yields the pairs source=s, uri=u, pages=2 before encoding.
   */
  private String computeQueryString(String source, String uri, String buildGroup, Parameter... parameters) {
    List<SearchAPIHttpClientUtils.KeyValue> kv = new ArrayList<>();
    kv.add(new SearchAPIHttpClientUtils.KeyValue("source", source));
    kv.add(new SearchAPIHttpClientUtils.KeyValue("uri", uri));

    if (buildGroup != null) {
      kv.add(new SearchAPIHttpClientUtils.KeyValue("bg", buildGroup));
    }

    for (Parameter p: parameters) {
      if (p.name.equals("source") || p.name.equals("uri") || p.name.equals("bg")) continue;

      kv.add(new SearchAPIHttpClientUtils.KeyValue(p.name, p.value));
    }

    return SearchAPIHttpClientUtils.buildGETQueryString(kv);
  }

  /**
   * The HTTP client is set once by the constructor; the three paths below start with the defaults
   * the interface documents.
   */
  private SearchAPIHttpClient httpClient = null;
  private String fetchCommand = "/fetch";
  private String previewCommand = "/preview";
  private String thumbnailCommand = "/thumbnail";

}
