/*
 * Pairs a preview stream with its content type, and closing the pair closes the stream, so it can
 * be used in try-with-resources.
 */
package com.dalvaza.fetchapi.client;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class Preview implements Closeable {

  private InputStream is;
  private String contentType;

  public void setPreview(InputStream is) {
    this.is = is;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getContentType() {
    return this.contentType;
  }

  public InputStream getPreview() {
    return this.is;
  }

  /**
   * This closes the stream that setPreview set.
   */
  public void close() throws IOException {
    this.is.close();
  }
}
