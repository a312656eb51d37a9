/*
 * Retrieves suggestions from one or more suggest services or dispatchers with HTTP GET. The names
 * are joined with commas into the request path, and the query's string form is used as the query
 * string. The shared getSuggestResponse sends the request and checks the Content-Type. Each public
 * path then parses the body into a SuggestXMLAnswer with an unmarshaller from an eight-slot pool
 * and copies the entries into client result objects through fillSuggestAnswerFromXMLV10.
 * Dispatcher results also copy the optional prefix handler and prefix handler answer when the XML
 * contains them.
 */
package com.dalvaza.suggestapi.client;

import com.dalvaza.mot.suggest.v10.SuggestXMLAnswer;
import com.dalvaza.mot.suggest.v10.SuggestXMLEntry;
import com.dalvaza.mot.suggest.v10.SuggestXMLPrefixHandler;
import com.dalvaza.mot.suggest.v10.SuggestXMLPrefixHandlerAnswer;
import com.dalvaza.mot.suggest.v10.SuggestXMLPrefixHandlerEntry;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientResponse;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientUtils;
import com.dalvaza.searchapi.xmlv10.client.SuggestAnswer;
import com.dalvaza.searchapi.xmlv10.client.SuggestDispatcherAnswer;
import com.dalvaza.searchapi.xmlv10.client.SuggestEntry;
import com.dalvaza.searchapi.xmlv10.client.SuggestEntryExtraInformation;
import com.dalvaza.searchapi.xmlv10.client.SuggestPrefixHandlerEntry;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SuggestAnswerImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SuggestDispatcherAnswerImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SuggestEntryExtraInformationImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SuggestEntryImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SuggestPrefixHandlerAnswerImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SuggestPrefixHandlerEntryImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SuggestPrefixHandlerImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.UnmarshallerPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang.StringUtils;

public class SuggestClientImpl implements SuggestClient {

    private SearchAPIHttpClient httpClient;

    SuggestClientImpl(SearchAPIHttpClient httpClient, Map<String, String> options) throws IllegalArgumentException {
        this.httpClient = httpClient;
    }

    @Override
    public SuggestAnswer getSuggestResults(String suggest, SuggestQuery query) throws SuggestException {
        // A single service name is wrapped in a one-element array, so both overloads build the
        // same path.
        return getSuggestResults(new String[]{suggest}, query);
    }

    @Override
    public SuggestAnswer getSuggestResults(String[] suggests, SuggestQuery query) throws SuggestException {
        // The query's toString output is sent unchanged as the query string.
        String qs = query.toString();

        // The names are joined with commas, for example {"a", "b"} gives "a,b" and the path
        // "/service/a,b".
        String services = StringUtils.join(suggests, ",");
        SearchAPIHttpClientResponse resp = getSuggestResponse("/service/" + services, qs);

        Unmarshaller unmarshaller = null;
        SuggestXMLAnswer suggestXMLAnswer = null;
        try {
            try {
                // A parse failure or a root of another type invalidates the unmarshaller so it is
                // not reused. On success it goes back to the pool.
                unmarshaller = unmarshallerPool.borrowUnmarshaller();
                suggestXMLAnswer = (SuggestXMLAnswer) ((JAXBElement) unmarshaller.unmarshal(resp.is)).getValue();
                unmarshallerPool.returnUnmarshaller(unmarshaller);
            } catch (JAXBException | ClassCastException e) {
                unmarshallerPool.invalidateUnmarshaller(unmarshaller);
                throw new SuggestException("Error while parsing the response, the content is probably invalid", e);
            }
        } catch (InterruptedException e) {
            throw new SuggestException("Error while parsing the response, the content is probably invalid", e);
        }

        SuggestAnswerImpl suggestAnswerImpl = new SuggestAnswerImpl();
        // The fill method writes into the object passed in, so its return value is not needed
        // here.
        fillSuggestAnswerFromXMLV10(suggestAnswerImpl, suggestXMLAnswer);
        return suggestAnswerImpl;
    }

    @Override
    public SuggestDispatcherAnswer getSuggestDispatcherResults(String dispatcher, SuggestQuery query) throws
            SuggestException {
        // A single dispatcher name is wrapped in a one-element array, as for services.
        return getSuggestDispatcherResults(new String[]{dispatcher}, query);
    }

    @Override
    public SuggestDispatcherAnswer getSuggestDispatcherResults(String[] dispatchers, SuggestQuery query) throws
            SuggestException {

        String qs = query.toString();

        // Same joining as for services, for example {"d1", "d2"} gives the path
        // "/dispatcher/d1,d2".
        String dispatcherNames = StringUtils.join(dispatchers, ",");
        SearchAPIHttpClientResponse resp = getSuggestResponse("/dispatcher/" + dispatcherNames, qs);

        Unmarshaller unmarshaller = null;
        SuggestXMLAnswer suggestXMLAnswer = null;
        try {
            try {
                // Same pooled parse as in getSuggestResults: the unmarshaller is returned on
                // success and invalidated on a parse or type failure.
                unmarshaller = unmarshallerPool.borrowUnmarshaller();
                suggestXMLAnswer = (SuggestXMLAnswer) ((JAXBElement) unmarshaller.unmarshal(resp.is)).getValue();
                unmarshallerPool.returnUnmarshaller(unmarshaller);
            } catch (JAXBException | ClassCastException e) {
                unmarshallerPool.invalidateUnmarshaller(unmarshaller);
                throw new SuggestException("Error while parsing the response, the content is probably invalid", e);
            }
        } catch (InterruptedException e) {
            throw new SuggestException("Error while parsing the response, the content is probably invalid", e);
        }

        SuggestDispatcherAnswerImpl suggestDispatcherAnswerImpl = new SuggestDispatcherAnswerImpl();
        // A SuggestDispatcherAnswerImpl is accepted where a SuggestAnswerImpl is expected, so the
        // plain entries are filled the same way as for services.
        fillSuggestAnswerFromXMLV10(suggestDispatcherAnswerImpl, suggestXMLAnswer);

        // The prefix handler is optional. When the XML has none, the dispatcher answer's prefix
        // handler is left unset.
        SuggestXMLPrefixHandler suggestXMLPrefixHandler = suggestXMLAnswer.getSuggestXMLPrefixHandler();
        if (suggestXMLPrefixHandler != null) {
            SuggestPrefixHandlerImpl suggestPrefixHandlerImpl = new SuggestPrefixHandlerImpl();
            suggestPrefixHandlerImpl.setName(suggestXMLPrefixHandler.getName());
            suggestPrefixHandlerImpl.setClassName(suggestXMLPrefixHandler.getClassName());

            suggestDispatcherAnswerImpl.setSuggestPrefixHandler(suggestPrefixHandlerImpl);
        }

        // When present, the prefix handler answer is copied with its region bounds and its entries
        // in server order.
        SuggestXMLPrefixHandlerAnswer suggestXMLPrefixHandlerAnswer = suggestXMLAnswer.getSuggestXMLPrefixHandlerAnswer();
        if (suggestXMLPrefixHandlerAnswer != null) {
            SuggestPrefixHandlerAnswerImpl suggestPrefixHandlerAnswerImpl = new SuggestPrefixHandlerAnswerImpl();
            suggestPrefixHandlerAnswerImpl.setStartRegion(suggestXMLPrefixHandlerAnswer.getStartRegion());
            suggestPrefixHandlerAnswerImpl.setEndRegion(suggestXMLPrefixHandlerAnswer.getEndRegion());

            List<SuggestPrefixHandlerEntry> suggestPrefixHandlerEntryList = new ArrayList<SuggestPrefixHandlerEntry>();
            SuggestPrefixHandlerEntryImpl suggestPrefixHandlerEntryImpl;
            for (SuggestXMLPrefixHandlerEntry suggestXMLPrefixHandlerEntry : suggestXMLPrefixHandlerAnswer.getSuggestXMLPrefixHandlerEntry()) {
                suggestPrefixHandlerEntryImpl = new SuggestPrefixHandlerEntryImpl();
                suggestPrefixHandlerEntryImpl.setEntry(suggestXMLPrefixHandlerEntry.getEntry());
                suggestPrefixHandlerEntryList.add(suggestPrefixHandlerEntryImpl);
            }

            suggestPrefixHandlerAnswerImpl.setSuggestPrefixHandlerEntry(suggestPrefixHandlerEntryList);

            suggestDispatcherAnswerImpl.setSuggestPrefixHandlerAnswer(suggestPrefixHandlerAnswerImpl);
        }

        return suggestDispatcherAnswerImpl;
    }

    /**
     * Any exception from sending is wrapped in a SuggestException. The header name is compared
     * without regard to case, while the value must start with "text/xml" exactly, so "text/xml;
     * charset=UTF-8" passes. A response with no Content-Type header also passes.
     */
    private SearchAPIHttpClientResponse getSuggestResponse(String path, String queryString) throws SuggestException {
        SearchAPIHttpClientResponse resp = null;
        try {
            resp = httpClient.sendGET(new SearchAPIHttpClient.Request(path, queryString));
        } catch (Exception e) {
            throw new SuggestException("Failed to get suggest answer", e);
        }

        for (SearchAPIHttpClientUtils.KeyValue header : resp.responseHeaders) {
            String name = header.getKey();
            String value = header.getValue();
            if ("content-type".equalsIgnoreCase(name) && !value.startsWith("text/xml")) {
                throw new SuggestException("Unexpected response Content-Type: " + value);
            }
        }
        return resp;
    }

    /**
     * Replaces the answer's entry list with new client entries copied in server order, and returns
     * the same object it received.
     */
    private SuggestAnswerImpl fillSuggestAnswerFromXMLV10(SuggestAnswerImpl suggestAnswerImpl, SuggestXMLAnswer
            suggestAnswer) {

        List<SuggestEntry> suggestEntryList = new ArrayList<SuggestEntry>();

        SuggestEntryImpl suggestEntryImpl;
        SuggestEntryExtraInformationImpl suggestEntryExtraInformationImpl;
        for (SuggestXMLEntry suggestEntry : suggestAnswer.getSuggestXMLEntry()) {
            suggestEntryImpl = new SuggestEntryImpl();

            suggestEntryImpl.setEntry(suggestEntry.getEntry());
            suggestEntryImpl.setDistance(suggestEntry.getDistance());
            suggestEntryImpl.setScore(suggestEntry.getScore());
            suggestEntryImpl.setSource(suggestEntry.getSource());
            suggestEntryImpl.setMatchLength(suggestEntry.getMatchLength());
            suggestEntryImpl.setMatchOffset(suggestEntry.getMatchOffset());

            // Each entry gets its own list of extra key/value information, which is empty when the
            // XML entry has none.
            List<SuggestEntryExtraInformation> suggestEntryExtraInformationList = new ArrayList<SuggestEntryExtraInformation>();
            for (com.dalvaza.mot.suggest.v10.SuggestEntryExtraInformation suggestEntryExtraInformation : suggestEntry.getSuggestEntryExtraInformation()) {
                suggestEntryExtraInformationImpl = new SuggestEntryExtraInformationImpl();

                suggestEntryExtraInformationImpl.setKey(suggestEntryExtraInformation.getKey());
                suggestEntryExtraInformationImpl.setValue(suggestEntryExtraInformation.getValue());

                suggestEntryExtraInformationList.add(suggestEntryExtraInformationImpl);
            }

            suggestEntryImpl.setSuggestEntryExtraInformation(suggestEntryExtraInformationList);

            suggestEntryList.add(suggestEntryImpl);
        }

        suggestAnswerImpl.setSuggestEntry(suggestEntryList);

        return suggestAnswerImpl;
    }

    /**
     * Holds eight unmarshallers shared by all calls on this instance, for both the service and the
     * dispatcher requests.
     */
    private UnmarshallerPool unmarshallerPool = new UnmarshallerPool(8);
}
