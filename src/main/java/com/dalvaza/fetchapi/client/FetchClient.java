package com.dalvaza.fetchapi.client;

import com.dalvaza.pdoc.ProcessableDocument;
import com.dalvaza.searchapi.xmlv10.client.Hit;

import java.io.InputStream;

/**
 * This client interface can be used to fetch documents, thumbnails or
 * previews from FetchAPI.
 */
public interface FetchClient {

	/**
	 * Fetch a document.
	 * 
	 * @param src
	 *            Document source
	 * @param uri
	 *            Document URI
	 * @param params
	 *            Optional parameters
	 * @return The document content
	 * @throws FetchException
	 *             On failure
	 */
	ProcessableDocument fetch(String src, String uri, Parameter... params) throws FetchException;

	/**
	 * Fetch a document.
	 * 
	 * @param src
	 *            Document source
	 * @param uri
	 *            Document URI
	 * @param bg
	 *            Document buildgroup
	 * @param params
	 *            Optional parameters
	 * @return The document content
	 * @throws FetchException
	 *             On failure
	 */
	ProcessableDocument fetch(String src, String uri, String bg, Parameter... params) throws FetchException;

	/**
	 * Fetch a document.
	 * 
	 * @param hit
	 *            A search hit result, generally obtained after a search
	 * @param params
	 *            Optional parameters
	 * @return The document content
	 * @throws FetchException
	 *             On failure
	 */
	ProcessableDocument fetch(Hit hit, Parameter... params) throws FetchException;

	/**
	 * Download a thumbnail.
	 * 
	 * @param src
	 *            Thumbnail source
	 * @param uri
	 *            Thumbnail uri
	 * @param params
	 *            Optional parameters
	 * @return The binary thumbnail content
	 * @throws FetchException
	 *             On failure
	 */
	Thumbnail thumbnail(String src, String uri, Parameter... params) throws FetchException;

	/**
	 * Download a thumbnail.
	 * 
	 * @param src
	 *            Thumbnail source
	 * @param uri
	 *            Thumbnail uri
	 * @param bg
	 *            Thumbnail buildgroup
	 * @param params
	 *            Optional parameters
	 * @return The binary thumbnail content
	 * @throws FetchException
	 *             On failure
	 */
	Thumbnail thumbnail(String src, String uri, String bg, Parameter... params) throws FetchException;

	/**
	 * Download a thumbnail.
	 * 
	 * @param hit
	 *            A search hit result, generally obtained after a search
	 * @param params
	 *            Optional parameters
	 * @return The binary thumbnail content
	 * @throws FetchException
	 *             On failure
	 */
	Thumbnail thumbnail(Hit hit, Parameter... params) throws FetchException;

	/**
	 * Download a preview.
	 * 
	 * @param src
	 *            Document source
	 * @param uri
	 *            Document uri
	 * @param params
	 *            Optional parameters
	 * @return The binary preview as a stream. The stream should be closed by
	 *         the client after using it.
	 * @throws FetchException
	 *             On failure
	 */
	InputStream preview(String src, String uri, Parameter... params) throws FetchException;

	/**
	 * Download a preview.
	 * 
	 * @param src
	 *            Document source
	 * @param uri
	 *            Document uri
	 * @param bg
	 *            Document buildgroup
	 * @param params
	 *            Optional parameters
	 * @return The binary preview as a stream. The stream should be closed by
	 *         the client after using it.
	 * @throws FetchException
	 *             On failure
	 */
	InputStream preview(String src, String uri, String bg, Parameter... params) throws FetchException;

	/**
	 * Download a preview.
	 * 
	 * @param hit
	 *            A search hit result, generally obtained after a search
	 * @param params
	 *            Optional parameters
	 * @return The binary preview as a stream. The stream should be closed by
	 *         the client after using it.
	 * @throws FetchException
	 *             On failure
	 */
	InputStream preview(Hit hit, Parameter... params) throws FetchException;

	/**
	 * Download an extended preview. Similar to
	 * <code>preview()</code>, but also return the Preview content-type.
	 * 
	 * @param src
	 *            Document source
	 * @param uri
	 *            Document uri
	 * @param bg
	 *            Document buildgroup
	 * @param params
	 *            Optional parameters
	 * @return The preview stream and its content-type. The stream should be
	 *         closed by the client after using it.
	 * @throws FetchException
	 *             On failure
	 */
	Preview previewExt(String src, String uri, String bg, Parameter... params) throws FetchException;

	/**
	 * Change the fetch API entry point.
	 * 
	 * @param command
	 *            Default "/fetch"
	 */
	void setFetchCommand(String command);

	/**
	 * Change the thumbnail API entry point.
	 * 
	 * @param command
	 *            Default "/thumbnail"
	 */
	void setThumbnailCommand(String command);

	/**
	 * Change the preview API entry point.
	 * 
	 * @param command
	 *            Default "/preview"
	 */
	void setPreviewCommand(String command);

	/**
	 * Fetch parameters.
	 */
	public class Parameter {
		/**
		 * Both fields are public and mutable. A null name makes FetchClientImpl throw
		 * NullPointerException while building the query. Names "source", "uri" and "bg" are
		 * dropped there, because the explicit arguments always supply those.
		 */
		public String name;
		public String value;
		/**
		 * The string values, not the constant names, go on the wire: new Parameter(QUERY, "foo")
		 * is sent under the key "q", and LANG under "l".
		 */
		public static final String HEIGHT = "height";
		public static final String WIDTH = "width";
		public static final String STARTPAGE = "start_page";
		public static final String PAGES = "pages";
		public static final String QUERY = "q";
		public static final String LANG = "l";
		public static final String SECURITY = "security";
		public static final String ENFORCE_SECURITY = "enforce_security";
		public static final String CACHE = "cache";
		public static final String SKIP_DOCUMENT_CACHE = "skip_document_cache";
		public static final String OVERRIDE_FILENAME = "override_filename";
		public static final String FILENAME = "filename";
		public static final String OVERRIDE_CONTENTTYPE = "override_contenttype";
		/**
		 * Unlike its neighbours, this key is camelCase; copy it exactly when building parameters
		 * by hand.
		 */
		public static final String CONTENTTYPE = "contentType";
		public static final String REWRITE_BASE = "rewrite_base";
		public static final String ALL_PARTS = "all_parts";
		public static final String PART = "part";

		/**
		 * Neither argument is checked here; repeated names are all kept and sent in array order.
		 */
		public Parameter(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

}
