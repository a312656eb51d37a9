package com.dalvaza.searchapi.client.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Successful answer of the server to a request sent by a {@link SearchAPIHttpClient}.
 */
public class SearchAPIHttpClientResponse {
    /** HTTP status code */
    public int statusCode;

    /** Body of the answer, left open: whoever reads it closes it */
    public InputStream is;

    /** Headers of the answer, in the order received */
    public List<SearchAPIHttpClientUtils.KeyValue> responseHeaders =
        new ArrayList<SearchAPIHttpClientUtils.KeyValue>();

    /** The server that answered, null when the client does not know it */
    public ServerInfos server;
}
