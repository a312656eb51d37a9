package com.dalvaza.searchapi.xmlv10.client.results.impl;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * An Unmarshaller pool
 */
public class UnmarshallerPool {
  /**
   * Build a pool of unmarshaller
   *
   * @param poolSize Pool size, must be > 0
   */
  public UnmarshallerPool(final int poolSize) {
    this.poolSize = poolSize;
    // JAXBContext takes a colon-separated list of packages. All of them share one context, so
    // every pooled unmarshaller can read documents from any of these packages.
    final String contextPath = "com.dalvaza.search.v10" + ":" + "com.dalvaza.xmlapplication" //$NON-NLS-1$
                     + ":" + "com.dalvaza.mot.suggest.v10" //$NON-NLS-1$ //$NON-NLS-2$
                     + ":" + "com.dalvaza.dictionary.v10"; //$NON-NLS-1$

    try {
      this.context = JAXBContext.newInstance(contextPath);
      // The queue is bounded to poolSize. A poolSize of zero or less makes this constructor throw
      // IllegalArgumentException.
      this.unmarshallerPool = new LinkedBlockingQueue<Unmarshaller>(poolSize);

      for (int i = 0; i < poolSize; i++) {
        try {
          this.unmarshallerPool.put(this.context.createUnmarshaller());
        } catch (final InterruptedException ie) {
          throw new IllegalStateException(ie);
        }
      }
    } catch (final JAXBException je) {
      throw new Error("Error while instanciating unmarshaller pool", je);
    }
  }

  /**
   * @return An instance of the unmarshaller, caller have to return the
   *         unmarshaller to the pool on the end of his treatment.
   */
  public Unmarshaller borrowUnmarshaller() throws InterruptedException {
    Unmarshaller u = null;

    // If no instance comes free within 10 seconds, a new one is added and polling starts again.
    // This never returns null, but it may keep looping while other threads take the new instances.
    u = this.unmarshallerPool.poll(10, TimeUnit.SECONDS);
    while (u == null) {
      invalidateUnmarshaller(null);
      u = this.unmarshallerPool.poll(10, TimeUnit.SECONDS);
    }

    return u;
  }

  /**
   * Return unmarshaller instance to the pool; one beyond the pool's capacity is dropped
   */
  public void returnUnmarshaller(final Unmarshaller u) throws InterruptedException {
    this.unmarshallerPool.offer(u);
  }

  /**
   * Put a freshly created unmarshaller instance into the pool.
   *
   * @param u Unmarshaller instance to be replaced
   * @throws InterruptedException while interruption exception occur
   */
  public synchronized void invalidateUnmarshaller(final Unmarshaller u) throws InterruptedException {
    // The argument is not used; a new unmarshaller is added instead, unless the queue is full.
    try {
      this.unmarshallerPool.offer(this.context.createUnmarshaller());
    } catch (final JAXBException je) {
      System.out.println("Error while creating a marshaller: " + je.getMessage()); //$NON-NLS-1$

      // The JAXB error is printed to standard output and then rethrown as an unchecked exception.
      throw new IllegalStateException(je);
    }
  }

  /**
   * @return Original pool capacity, i.e. defined at initialization
   */
  public int getOriginalCapacity() {
    return this.poolSize;
  }

  /**
   * @return Current pool capacity, i.e. the number of unmarshaller available
   */
  public int getCurrentCapacity() {
    // Counts only idle instances; borrowed ones are not included.
    return this.unmarshallerPool.size();
  }

  private final JAXBContext context;
  private final LinkedBlockingQueue<Unmarshaller> unmarshallerPool;
  private final int poolSize;
}
