/*
 * Sends one query to every registered client in parallel on a cached thread pool and merges the
 * answers into a MergeSearchAnswer built from the caller's query. Each client has its own timeout,
 * counted from one common start time, and the waits run in order of ascending timeout. A failure
 * or timeout of a mandatory client aborts the search, while those of other clients are recorded
 * and skipped. close stops the pool and then closes each client.
 */
package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.mercury.mami.search.v20.SearchLogic;
import com.dalvaza.search.v10.Answer;
import com.dalvaza.searchapi.xmlv10.client.results.merge.MergeSearchAnswer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.w3c.dom.Document;

public class FederatedSearchClient
  implements SearchClient
{
  public FederatedSearchClient(SearchLogic logic,
    SearchAPIVersion version)
  {
    this.version = version;
    this.logic = logic;
  }

  public void addClient(String id, SearchClient searchClient, long timeout, boolean mandatory, List<SearchParameter> parameters)
  {
    // The array is replaced rather than changed in place, so a search that has already read the
    // volatile field keeps iterating its own array.
    Client clients[] = this.clients;
    Client newClients[] = new Client[clients.length + 1];
    int i = 0;
    for (Client client: clients)
      newClients[i++] = client;
    Client newClient = new Client();
    newClient.id = id;
    newClient.searchClient = searchClient;
    newClient.timeout = timeout;
    newClient.mandatory = mandatory;
    newClient.specificParameters = parameters;
    newClients[i] = newClient;
    this.clients = newClients;
  }

  public static class SearchResults
  {
    public SearchAnswer getConsolidatedAnswer()
    {
      return mergedSearchAnswer;
    }
    /**
     * Answers come in the order they were waited for, ascending timeout, not in registration
     * order.
     */
    public List<SearchAnswer> getOriginalAnswer()
    {
      return answers;
    }
    public List<Throwable> getExecutionErrors()
    {
      return exceptions;
    }
    MergeSearchAnswer mergedSearchAnswer;
    List<SearchAnswer> answers = new LinkedList<SearchAnswer>();
    List<Throwable> exceptions = new LinkedList<Throwable>();
  }

  private static class SearchOp
    implements Callable<SearchOp>
  {
    Client client;
    SearchQuery query;
    SearchAnswer answer;
    Future<SearchOp> future;

    public SearchOp(Client client, SearchQuery q)
    {
      this.client = client;
      this.query = q;
    }

    public SearchOp call() throws Exception
    {
      // Returns itself so that future.get hands back the operation, whose answer field then holds
      // the result.
      this.answer = this.client.searchClient.getResults(query);
      return this;
    }

    /**
     * Orders by ascending timeout; Collections.sort is stable, so clients with equal timeouts keep
     * their registration order.
     */
    static Comparator<SearchOp> getTimeoutComparator()
    {
      return new Comparator<SearchOp>() {
        public int compare(SearchOp o1, SearchOp o2)
        {
          long timeout1 = o1.client.timeout;
          long timeout2 = o2.client.timeout;
          if (timeout1 < timeout2)
            return -1;
          else if (timeout1 > timeout2)
            return 1;
          return 0;
        }
      };
    }
  }

  public SearchResults getResultsInternal(SearchQuery query)
    throws SearchClientException
  {
    SearchParameter lengthParam = query.getParameter("hf");
    SearchParameter startParam = query.getParameter("b");
    int nresults = 10;
    int start = 0;
    // Without values the defaults hold, 10 results from position 0; a non-numeric value makes
    // parseInt throw NumberFormatException.
    if (lengthParam.getValue()!=null)
      nresults = Integer.parseInt(lengthParam.getValue());
    if (startParam.getValue()!=null)
      start = Integer.parseInt(startParam.getValue());
    List<SearchOp> tasks = new ArrayList<SearchOp>();
    for (Client client: clients)
    {
      // Every client gets a clone: its own parameters do not reach the other clients' queries, a
      // client may change its query while the others read theirs (a FLEA client sets "of"), and
      // the caller's query keeps the start and length that the merge pages with.
      SearchQuery clonedQuery;
      try
      {
        clonedQuery = (SearchQuery) query.clone();
      }
      catch (CloneNotSupportedException e)
      {
        throw new SearchClientException("Cannot use specific parameters on this version",e );
      }
      if (client.specificParameters != null)
      {
        for (SearchParameter p: client.specificParameters)
        {
          clonedQuery.addParameter(p.getName(), p.getValue());
        }
      }
      // Avoid the underlying client "do" the work to skip the requested results
      clonedQuery.setResultsSetStart(0);
      // Example: start 20 and 10 results ask every client for results 0 to 29, 30 in all, so the
      // merge can rank them together before taking the requested page.
      clonedQuery.setResultsSetLength(start + nresults);
      tasks.add(new SearchOp(client, clonedQuery));
    }
    // Taken once, after cloning and before any submit; every client's deadline is measured from
    // here.
    long initTime = System.currentTimeMillis();

    try
    {
      SearchResults results = new SearchResults();
      results.mergedSearchAnswer =  new MergeSearchAnswer(logic,query);
      // All tasks are submitted before the first wait so the clients run at the same time.
      for (SearchOp op : tasks)
        op.future = pool.submit(op);
      Collections.sort(tasks, SearchOp.getTimeoutComparator());
      for (SearchOp op : tasks)
      {
        try
        {
          long elapsed = (System.currentTimeMillis()-initTime);
          // Each wait is cut by the time already spent: with timeouts 100 and 300 and 100 ms gone,
          // the second client gets 200 ms. A timeout of 0 still returns a result that is already
          // done.
          long timeout = op.client.timeout - elapsed;
          if (timeout<0)
            timeout = 0;
          SearchAnswer answer = op.future.get(timeout, TimeUnit.MILLISECONDS).answer;
          // A null answer throws an Error that neither catch below handles, ending the search; the
          // finally block still cancels the tasks.
          if (answer != null)
          {
            results.answers.add(answer);
            results.mergedSearchAnswer.addAnswer(answer);
          }
          else
            throw new Error("Error answer should null");
        }
        catch (ExecutionException e)
        {
          // For a mandatory client, a SearchClientException cause is rethrown wrapped with the
          // client id, and any other cause as an Error; other clients only add an entry to
          // exceptions.
          if (op.client.mandatory)
          {
            Throwable cause = e.getCause();
            if (cause instanceof SearchClientException)
              throw new SearchClientException("Exception while running query on client: " + op.client.id,(SearchClientException)cause);
            else
              throw new Error("Exception while running query on client: " + op.client.id,cause);
          }
          results.exceptions.add(new SearchClientException("Exception while running query on client: " + op.client.id, e.getCause()));
        }
        catch (TimeoutException e)
        {
          // A mandatory client's timeout aborts the search; other timeouts are recorded and the
          // loop moves on to the next client.
          if (op.client.mandatory)
            throw new SearchClientException("Timeout exception while running query on client: " + op.client.id, e);
          results.exceptions.add(new Exception("Timeout exception while running query on client: " + op.client.id, e));
        }
      }
      return results;
    }
    catch (InterruptedException e)
    {
      throw new SearchClientException("Could not complete search", e);
    }
    finally
    {
      // Clients still running after a timeout or an abort are not waited for
      for (SearchOp op : tasks)
        if (op.future != null)
          op.future.cancel(true);
    }

  }

  private static class Client
  {
    String id;
    SearchClient searchClient;
    List<SearchParameter> specificParameters;
    long timeout;
    boolean mandatory;
  }
  private volatile Client clients[] = new Client[0];
  private final SearchAPIVersion version;
  private final SearchLogic logic;
  /**
   * Creates threads on demand, so all clients of a search can run at once.
   */
  private final ExecutorService pool = Executors.newCachedThreadPool();

  @Override
  public void close() throws IOException
  {
    pool.shutdown();
    try
    {
     // Waits up to 60 s for running searches, then interrupts them with shutdownNow and waits up
     // to 60 s more.
     if (!pool.awaitTermination(60, TimeUnit.SECONDS))
     {
       pool.shutdownNow();
       if (!pool.awaitTermination(60, TimeUnit.SECONDS))
         System.err.println("Query did not terminate");
     }
    }
    catch (InterruptedException ie)
    {
      pool.shutdownNow();
      // Restores the interrupt flag that the thrown InterruptedException cleared, so callers can
      // still see it.
      Thread.currentThread().interrupt();
    }
    // Clients are closed after the pool is stopped, even when tasks did not terminate.
    for (Client client : clients)
      client.searchClient.close();
  }

  @Override
  public Document getResultsAsDocument(SearchQuery query)
    throws SearchClientException
  {
    throw new SearchClientException("Not implemented.");
  }

  @Override
  public Answer getResultsAsObject(SearchQuery query)
    throws SearchClientException
  {
    throw new SearchClientException("Not implemented.");
  }

  @Override
  public SearchAnswer getResults(SearchQuery query) throws SearchClientException
  {
    // Only the merged answer is returned; the separate answers and the optional clients' errors
    // are reachable only through getResultsInternal.
    return getResultsInternal(query).mergedSearchAnswer;
  }

  @Override
  public SearchAnswer getResultsAsSimplifiedObject(SearchQuery query)
    throws SearchClientException
  {
    return getResultsInternal(query).mergedSearchAnswer;
  }

  @Override
  public InputStream getResultsAsStream(SearchQuery query)
    throws SearchClientException
  {
    throw new SearchClientException("Not implemented.");
  }

  @Override
  public String getResultsAsString(SearchQuery query)
    throws SearchClientException
  {
    throw new SearchClientException("Not implemented.");
  }

  @Override
  public SearchQuery newSearchQuery()
  {
    return SearchQueryFactory.createSearchQuery(this.version);
  }

}
