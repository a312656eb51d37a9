package com.dalvaza.fetchapi.client;

import com.dalvaza.io.FastByteArrayInputStream;

import java.io.InputStream;
import java.util.Date;

import org.apache.commons.httpclient.util.DateParseException;
import org.apache.commons.httpclient.util.DateUtil;

/**
 * Thumbnail encapsulates all information returned by Fetch API about a thumbnail (stream + mime + date) 
 */
public class Thumbnail {

	/**
	 * FetchClientImpl never fills source, uri or generator, so these return whatever the message
	 * object holds by default.
	 */
	public String getSource() {
		return this.thumbnail.source;
	}
	
	public String getUri() {
		return this.thumbnail.uri;
	}
	
	public String getGenerator() {
		return this.thumbnail.generator;
	}
	
	public String getMimeType() {
		return this.thumbnail.mime;
	}
	
	/**
	 * Parse the Last-Modified date.
	 *
	 * @return Date parsed from HTTP header value.
	 * @throws DateParseException if the date cannot be parsed
	 */
	public Date getDate() throws DateParseException {
		return DateUtil.parseDate(this.thumbnail.date);
	}

	/**
	 * Returns the Last-Modified value
	 *
	 * @return an HTTP date header value
	 */
	public String getLastModified() {
		return this.thumbnail.date;
	}
	
	/**
	 * Builds a new stream over the same bytes on each call, so the thumbnail can be read
	 * repeatedly.
	 */
	public InputStream getThumbnail() {
		return new FastByteArrayInputStream(thumbnail.bytes);
	}
	
	public String getEtag() {
		return this.etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}
	
	public String getExpires() {
		return this.expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}
	
	private String etag;
	private String expires;
	
	/**
	 * Set by FetchClientImpl after reading the body; until then, every getter except etag and
	 * expires throws NullPointerException.
	 */
	com.dalvaza.mercury.thumbnails.messages.Thumbnail thumbnail;
	
}
