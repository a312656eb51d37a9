package com.dalvaza.searchapi.client;

import com.dalvaza.datamodel.v10.DataModel;
import com.dalvaza.mercury.mami.search.v20.FacetDescList;
import com.dalvaza.mercury.mami.search.v20.GlobalIntrospectionAnswer;
import com.dalvaza.mercury.mami.search.v20.MetaDescList;
import com.dalvaza.mercury.mami.search.v20.PossibleSortsList;
import com.dalvaza.mercury.mami.search.v20.QueryPrefixHandlerList;
import com.dalvaza.mercury.mami.search.v20.SearchLogicList;
import com.dalvaza.mercury.mami.search.v20.SearchTargetList;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientResponse;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.xml.JAXBHelper;

import java.io.Closeable;
import java.io.IOException;

/**
 * Facade client for introspection request.<br>
 * Introspection is about retrieving information from the search back-end about it's instance, resources, etc..
 * This is quite useful to dynamically build a query that is to ask for the currently available data in the search back-end.
 * <br><br>
 * This class should be closed when you no longer need it, to release associated resources.
 */
public class IntrospectionClient implements Closeable {

    /**
     * Each constant is the path given to the HTTP request for one introspection resource. "all"
     * fetches every resource in a single answer.
     */
    private static final String PATH_FACETS = "facets";
    private static final String PATH_METAS = "metas";
    private static final String PATH_PREFIXES = "prefixes";
    private static final String PATH_SORTS = "sorts";
    private static final String PATH_LOGICS = "logics";
    private static final String PATH_TARGETS = "targets";
    private static final String PATH_ALL = "all";
    private static final String PATH_DATAMODEL = "dataModel";

    /**
     * This client is owned by the facade once passed in. close() closes it, including for any
     * other holder of the same instance.
     */
    private final SearchAPIHttpClient httpClient;

    /**
     * The given client is stored as is; no connection is opened here.
     */
    public IntrospectionClient(SearchAPIHttpClient httpClientPool) {
        this.httpClient = httpClientPool;
    }

    /**
     * Query the list of metas for keys PATH_METAS.
     */
    public MetaDescList getMetaDescList() throws Exception {
        // The no-argument overloads send a freshly constructed SearchQuery. The overloads that
        // take a query pass it on and only read it.
        return _call(PATH_METAS, MetaDescList.class, new SearchQuery());
    }

    /**
     * Query the list of metas for keys PATH_METAS.
     */
    public MetaDescList getMetaDescList(SearchQuery query) throws Exception {
        return _call(PATH_METAS, MetaDescList.class, query);
    }

    /**
     * Query the possible list of facets for keys PATH_FACETS.
     */
    public FacetDescList getFacetDescList() throws Exception {
        return _call(PATH_FACETS, FacetDescList.class, new SearchQuery());
    }

    /**
     * Query the possible list of facets for keys PATH_FACETS.
     */
    public FacetDescList getFacetDescList(SearchQuery query) throws Exception {
        return _call(PATH_FACETS, FacetDescList.class, query);
    }

    /**
     * Query the possible list of sorts by keys PATH_SORTS.
     */
    public PossibleSortsList getPossibleSortsList() throws Exception {
        return _call(PATH_SORTS, PossibleSortsList.class, new SearchQuery());
    }

    /**
     * Query the possible list of sorts by keys PATH_SORTS.
     */
    public PossibleSortsList getPossibleSortsList(SearchQuery query) throws Exception {
        return _call(PATH_SORTS, PossibleSortsList.class, query);
    }

    /**
     * Query the possible list of prefixes by keys PATH_PREFIXES.
     */
    public QueryPrefixHandlerList getQueryPrefixHandlerList() throws Exception {
        return _call(PATH_PREFIXES, QueryPrefixHandlerList.class, new SearchQuery());
    }

    /**
     * Query the possible list of prefixes by keys PATH_PREFIXES.
     */
    public QueryPrefixHandlerList getQueryPrefixHandlerList(SearchQuery query) throws Exception {
        return _call(PATH_PREFIXES, QueryPrefixHandlerList.class, query);
    }

    /**
     * Query the possible list of logical expressions (&, |, -, parenthesis...) by keys PATH_LOGICS.
     */
    public SearchLogicList getSearchLogicList() throws Exception {
        return _call(PATH_LOGICS, SearchLogicList.class, new SearchQuery());
    }

    /**
     * Query the possible list of logical expressions (&, |, -, parenthesis...) by keys PATH_LOGICS.
     */
    public SearchLogicList getSearchLogicList(SearchQuery query) throws Exception {
        return _call(PATH_LOGICS, SearchLogicList.class, query);
    }

    /**
     * Query the possible list of complex targets by keys PATH_TARGETS.
     */
    public SearchTargetList getSearchTargetList() throws Exception {
        return _call(PATH_TARGETS, SearchTargetList.class, new SearchQuery());
    }

    /**
     * Query the possible list of complex targets by keys PATH_TARGETS.
     */
    public SearchTargetList getSearchTargetList(SearchQuery query) throws Exception {
        return _call(PATH_TARGETS, SearchTargetList.class, query);
    }

    /**
     * Query all introspection keys in a single query, using keys PATH_ALL.
     */
    public GlobalIntrospectionAnswer getGlobalIntrospectionAnswer() throws Exception {
        return _call(PATH_ALL, GlobalIntrospectionAnswer.class, new SearchQuery());
    }

    /**
     * Query all introspection keys in a single query, using keys PATH_ALL.
     */
    public GlobalIntrospectionAnswer getGlobalIntrospectionAnswer(SearchQuery query) throws Exception {
        return _call(PATH_ALL, GlobalIntrospectionAnswer.class, query);
    }

    /**
     * Fetches the data model through the "dataModel" path with an empty query, in the same way as
     * the other introspection calls.
     */
    public DataModel getDataModel() throws Exception {
        return _call(PATH_DATAMODEL, DataModel.class, new SearchQuery());
    }

    public DataModel getDataModel(SearchQuery query) throws Exception {
        return _call(PATH_DATAMODEL, DataModel.class, query);
    }

    /**
     * The request string is built once and sent either as a GET query or as a POST body. A request
     * of 1025 characters or more goes by POST; one of exactly 1024 still goes by GET. The result
     * is cast to T unchecked, so an answer of another type surfaces as ClassCastException where
     * the caller uses it.
     */
    private <T> T _call(String path, Class<T> klass, SearchQuery query) throws Exception {
        String request = query.buildRequest();
        SearchAPIHttpClientResponse httpResponse;
        // have a got a too long GET url ?
        if (request.length() > 1024) {
            // build POST
            SearchAPIHttpClient.Request req = new SearchAPIHttpClient.Request(path, request,
                    "application/x-www-form-urlencoded");
            // The query's client timeout is copied in both branches, so GET and POST honour the
            // same read limit.
            req.clientReadTimeoutMS = query.getClientTimeoutMS();
            httpResponse = httpClient.sendPOST(req);
        } else { // nope, build GET
            SearchAPIHttpClient.Request req = new SearchAPIHttpClient.Request(path, request);
            req.clientReadTimeoutMS = query.getClientTimeoutMS();
            httpResponse = httpClient.sendGET(req);
        }

        // deserialize
        return (T) JAXBHelper.deserializeFromStream(httpResponse.is);
    }

    @Override
    public void close() throws IOException {
        // This closes the shared HTTP client, so this facade and any other user of that client
        // cannot send further requests.
        this.httpClient.close();
    }

}
