/*
 * Turns dictionary queries into HTTP GET requests, parses each XML reply with JAXB and wraps the
 * parsed entries in the client's answer objects. Each single-query method calls queryDictionary
 * with a response class and a remote method name, then copies every entry of the parsed reply into
 * a new answer object. Each list method runs its queries one by one through the matching
 * single-query overload, so answers keep query order and the first failing query ends the whole
 * batch with a DictionaryException. Parsing borrows unmarshallers from one UnmarshallerPool held
 * by the instance and shared by all its calls.
 */
package com.dalvaza.dictionaryapi.client;

import com.dalvaza.dictionary.v10.DictionaryApproximateExpansionAnswer;
import com.dalvaza.dictionary.v10.DictionaryApproximateExpansionEntry;
import com.dalvaza.dictionary.v10.DictionaryFrequencyAnswer;
import com.dalvaza.dictionary.v10.DictionaryPatternExpansionAnswer;
import com.dalvaza.dictionary.v10.DictionaryPatternExpansionEntry;
import com.dalvaza.dictionary.v10.DictionaryPhoneticExpansionAnswer;
import com.dalvaza.dictionary.v10.DictionaryPhoneticExpansionEntry;
import com.dalvaza.dictionaryapi.client.answer.ApproximateExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.ApproximateExpansionAnswerList;
import com.dalvaza.dictionaryapi.client.answer.FrequencyAnswer;
import com.dalvaza.dictionaryapi.client.answer.FrequencyAnswerList;
import com.dalvaza.dictionaryapi.client.answer.PatternExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.PatternExpansionAnswerList;
import com.dalvaza.dictionaryapi.client.answer.PhoneticExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.PhoneticExpansionAnswerList;
import com.dalvaza.dictionaryapi.client.answer.impl.ApproximateExpansionAnswerImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.ApproximateExpansionAnswerListImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.ApproximateMatchImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.FrequencyAnswerImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.FrequencyAnswerListImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.PatternExpansionAnswerImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.PatternExpansionAnswerListImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.PatternMatchImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.PhoneticExpansionAnswerImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.PhoneticExpansionAnswerListImpl;
import com.dalvaza.dictionaryapi.client.answer.impl.PhoneticMatchImpl;
import com.dalvaza.dictionaryapi.client.query.ApproximateExpansionQuery;
import com.dalvaza.dictionaryapi.client.query.ApproximateExpansionQueryList;
import com.dalvaza.dictionaryapi.client.query.DictionaryQuery;
import com.dalvaza.dictionaryapi.client.query.FrequencyQuery;
import com.dalvaza.dictionaryapi.client.query.FrequencyQueryList;
import com.dalvaza.dictionaryapi.client.query.PatternExpansionQuery;
import com.dalvaza.dictionaryapi.client.query.PatternExpansionQueryList;
import com.dalvaza.dictionaryapi.client.query.PhoneticExpansionQuery;
import com.dalvaza.dictionaryapi.client.query.PhoneticExpansionQueryList;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientResponse;
import com.dalvaza.searchapi.xmlv10.client.results.impl.UnmarshallerPool;

import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/** Implementation of a DictionaryClient */
public class DictionaryClientImpl implements DictionaryClient {
  /**
   * Package-private, so instances are created from within this package.
   */
  DictionaryClientImpl(SearchAPIHttpClient httpClient, Map<String, String> options) {
    this.httpClient = httpClient;
  }

  @Override
  public FrequencyAnswer getFrequency(FrequencyQuery query) throws DictionaryException {
    // The string getFrequency is sent as the remote method name, and only the frequency of the
    // reply's single frequency entry is kept.
    DictionaryFrequencyAnswer answer =
        queryDictionary(DictionaryFrequencyAnswer.class, "getFrequency", query);
    return new FrequencyAnswerImpl(answer.getDictionaryFrequencyEntry().getFrequency());
  }

  @Override
  public FrequencyAnswerList getFrequency(FrequencyQueryList queryList) throws DictionaryException {
    // Queries run sequentially in list order, and an exception from any of them propagates at
    // once, so no partial list is returned. An empty query list yields an empty answer list
    // without any HTTP call.
    FrequencyAnswerListImpl answerList = new FrequencyAnswerListImpl();
    for (FrequencyQuery query : queryList.getFrequencyQueryList()) {
      answerList.addFrequencyAnswer(this.getFrequency(query));
    }
    return answerList;
  }

  @Override
  public ApproximateExpansionAnswer expand(ApproximateExpansionQuery query)
      throws DictionaryException {
    // The method name string is passed straight into the request, so it must match the operation
    // the service exposes for approximate expansion.
    DictionaryApproximateExpansionAnswer answer =
        queryDictionary(
            DictionaryApproximateExpansionAnswer.class, "getApproximateExpansion", query);
    ApproximateExpansionAnswerImpl answerImpl = new ApproximateExpansionAnswerImpl();
    // Entries are copied in the order the parsed reply lists them, each keeping its value,
    // distance and frequency. A reply with no entries gives an empty match list.
    for (DictionaryApproximateExpansionEntry entry :
        answer.getDictionaryApproximateExpansionEntry()) {
      answerImpl.addApproximateMatch(
          new ApproximateMatchImpl(entry.getValue(), entry.getDistance(), entry.getFrequency()));
    }
    return answerImpl;
  }

  @Override
  public ApproximateExpansionAnswerList expand(ApproximateExpansionQueryList queryList)
      throws DictionaryException {
    ApproximateExpansionAnswerListImpl answerList = new ApproximateExpansionAnswerListImpl();
    for (ApproximateExpansionQuery query : queryList.getApproximateExpansionQueryList()) {
      answerList.addApproximateExpansionAnswer(this.expand(query));
    }
    return answerList;
  }

  @Override
  public PatternExpansionAnswer expand(PatternExpansionQuery query) throws DictionaryException {
    // Same flow as the approximate case, but with the getPatternExpansion operation and pattern
    // entries.
    DictionaryPatternExpansionAnswer answer =
        queryDictionary(DictionaryPatternExpansionAnswer.class, "getPatternExpansion", query);
    PatternExpansionAnswerImpl answerImpl = new PatternExpansionAnswerImpl();
    for (DictionaryPatternExpansionEntry entry : answer.getDictionaryPatternExpansionEntry()) {
      answerImpl.addPatternMatch(
          new PatternMatchImpl(entry.getValue(), entry.getDistance(), entry.getFrequency()));
    }
    return answerImpl;
  }

  @Override
  public PatternExpansionAnswerList expand(PatternExpansionQueryList queryList)
      throws DictionaryException {
    // One pattern answer is added per query, so position i in the result belongs to query i.
    PatternExpansionAnswerListImpl answerList = new PatternExpansionAnswerListImpl();
    for (PatternExpansionQuery query : queryList.getPatternExpansionQueryList()) {
      answerList.addPatternExpansionAnswer(this.expand(query));
    }
    return answerList;
  }

  @Override
  public PhoneticExpansionAnswer expand(PhoneticExpansionQuery query) throws DictionaryException {
    DictionaryPhoneticExpansionAnswer answer =
        queryDictionary(DictionaryPhoneticExpansionAnswer.class, "getPhoneticExpansion", query);
    PhoneticExpansionAnswerImpl answerImpl = new PhoneticExpansionAnswerImpl();
    for (DictionaryPhoneticExpansionEntry entry : answer.getDictionaryPhoneticExpansionEntry()) {
      // Phonetic entries carry no distance, so only value and frequency are copied.
      answerImpl.addPhoneticMatch(new PhoneticMatchImpl(entry.getValue(), entry.getFrequency()));
    }
    return answerImpl;
  }

  @Override
  public PhoneticExpansionAnswerList expand(PhoneticExpansionQueryList queryList)
      throws DictionaryException {
    // Answers are appended in query order, and a failure in any query aborts the batch.
    PhoneticExpansionAnswerListImpl answerList = new PhoneticExpansionAnswerListImpl();
    for (PhoneticExpansionQuery query : queryList.getPhoneticExpansionQueryList()) {
      answerList.addPhoneticExpansionAnswer(this.expand(query));
    }
    return answerList;
  }

  /**
   * Generic helper shared by the four single-query methods: method names the remote operation,
   * query.buildRequest() supplies its parameters, and clazz fixes the return type. The reply is
   * unmarshalled into a JAXBElement whose value is cast to T. Because of erasure, a reply of
   * another type surfaces as a ClassCastException at the caller's assignment rather than here.
   */
  private <T> T queryDictionary(Class<T> clazz, String method, DictionaryQuery query)
      throws DictionaryException {
    SearchAPIHttpClientResponse resp = null;
    Unmarshaller unmarshaller = null;
    // Any exception from sending, checked or unchecked, is wrapped so callers only ever see
    // DictionaryException.
    try {
      resp = httpClient.sendGET(new SearchAPIHttpClient.Request(method, query.buildRequest()));
    } catch (Exception e) {
      throw new DictionaryException("Failed to get dictionary answer", e);
    }
    try {
      T answer;
      try {
        // One of the pool calls in this block can throw InterruptedException, which the outer
        // catch turns into a DictionaryException.
        unmarshaller = unmarshallerPool.borrowUnmarshaller();
        answer = (T) (((JAXBElement) unmarshaller.unmarshal(resp.is)).getValue());
        // The unmarshaller goes back to the pool only after a successful parse, so the next call
        // can reuse it.
        unmarshallerPool.returnUnmarshaller(unmarshaller);
        return answer;
      } catch (JAXBException e) {
        // A parser that failed is passed to invalidateUnmarshaller instead of returnUnmarshaller.
        unmarshallerPool.invalidateUnmarshaller(unmarshaller);
        throw new DictionaryException(
            "Error while parsing the response, the content is probably invalid", e);
      }
    } catch (InterruptedException e) {
      throw new DictionaryException(
          "Error while parsing the response, the content is probably invalid", e);
    }
  }

  /**
   * Set once by the constructor and used for every request.
   */
  private SearchAPIHttpClient httpClient;
  /**
   * One pool per client instance, shared by every query made through it.
   */
  private UnmarshallerPool unmarshallerPool = new UnmarshallerPool(8);
}
