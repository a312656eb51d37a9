/*
 * Reads a search answer from a binary input stream: a header, then records that each start with a
 * continuation byte and carry either one hit or a block of hits, and finally a footer with an
 * optional category synthesis. Without the "streaming" parameter, the constructor reads every hit
 * into a list straight away. With it, hits are pulled one at a time through
 * hasNextFullHit/nextFullHit or the iterator, and nextFullHit, nextFullHits and
 * nextOffsetInFullHits hold one record read ahead. Accessors backed by the footer need the footer
 * to have been read, so a streamed caller must consume every hit first, and some accessors refuse
 * streamed answers entirely.
 */
package com.dalvaza.searchapi.xmlv10.client.results.fleaimpl;

import com.dalvaza.search.internal.answer.AnswerFooter;
import com.dalvaza.search.internal.answer.AnswerHeader;
import com.dalvaza.search.internal.answer.CategorySynthesis;
import com.dalvaza.search.internal.answer.Checkpoint;
import com.dalvaza.search.internal.answer.FullHit;
import com.dalvaza.search.internal.answer.FullHits;
import com.dalvaza.search.internal.answer.SearchStats;
import com.dalvaza.search.internal.answer.SpellCheckSubStringSuggestion;
import com.dalvaza.search.internal.answer.SynthesisCategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.ArgUtils;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.Hit;
import com.dalvaza.searchapi.xmlv10.client.RelatedTerm;
import com.dalvaza.searchapi.xmlv10.client.SearchAnswer;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.searchapi.xmlv10.client.SliceInfo;
import com.dalvaza.searchapi.xmlv10.client.SpellCheckSuggestion;
import com.dalvaza.searchapi.xmlv10.client.results.impl.RelatedTermImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SliceInfoImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SpellCheckSuggestionImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FleaSearchAnswerImpl implements SearchAnswer, Serializable {

	private static final long serialVersionUID = -2097872685621493025L;

	public boolean streamed = false;
	/**
	 * In non-streamed mode, the index of the next hit that nextFullHit returns from the hits list;
	 * streamed mode does not use it.
	 */
	int alreadyRetrievedHits;
	/**
	 * Transient, so Java serialization does not keep it; readNext closes it once the footer has
	 * been read.
	 */
	private transient InputStream stream;
	/**
	 * Starts at -1, meaning nothing has been read yet; once it is 0 the footer has been consumed
	 * and readNext returns false without touching the stream.
	 */
	private int lastContinuationByteRead = -1;
	/**
	 * Read-ahead slot for a single hit that has been read but not yet returned; readNext sets at
	 * most one of this field and nextFullHits.
	 */
	private FullHit nextFullHit;
	private FullHits nextFullHits;
	/**
	 * Position in nextFullHits.fullHits of the next hit to hand out; readNext resets it to 0
	 * whenever it reads a new non-empty block.
	 */
	private int nextOffsetInFullHits;

	private AnswerHeader header;
	private List<Hit> hits;
	private AnswerFooter footer;

	/**
	 * A buffered hit or block counts as available without reading; otherwise the next record is
	 * read, and that read can consume the footer and close the stream, so this call has side
	 * effects in streamed mode.
	 */
	public boolean hasNextFullHit() {
		if (streamed) {
			if (nextFullHit != null || nextFullHits != null) {
				return true;
			}
			try {
				return readNext();
			} catch (IOException e) {
				// The method signature declares no checked exceptions, so the IOException is
				// wrapped in an Error.
				throw new Error(e);
			}
		} else {
			return hits.size() > alreadyRetrievedHits;
		}
	}

	public Hit nextFullHit() {
		if (streamed) {
			return nextFullHitFromStream();
		} else {
			// When the list is exhausted this returns null rather than throwing, and the cursor
			// advances only when a hit is returned.
			if (hasNextFullHit()) {
				return hits.get(alreadyRetrievedHits++);
			}
			return null;
		}
	}

	/**
	 * Fills the read-ahead from the stream if it is empty, then hands out one hit; the constructor
	 * also relies on the null returned at the footer to stop its eager loop.
	 */
	private Hit nextFullHitFromStream() {
		Hit ret = null;
		if (nextFullHit == null && nextFullHits == null) {
			try {
				if (!readNext()) return null;
			} catch (IOException e) {
				throw new Error(e);
			}
		}

		if (nextFullHit != null) {
			ret = new HitImpl(nextFullHit, header.metaMapping);
			nextFullHit = null;
		} else if (nextFullHits != null) {
			// For a block of 3 hits, offsets 0, 1 and 2 are returned; after the third, the offset
			// is 3 >= 3, so the block is cleared and the next call reads a new record.
			ret = new HitImpl(nextFullHits.fullHits.get(nextOffsetInFullHits), header.metaMapping);
			nextOffsetInFullHits++;
			if (nextOffsetInFullHits >= nextFullHits.fullHits.size()) {
				nextFullHits = null;
			}
		} else {
			throw new Error("readNext did not fill nextFullHit nor nextFullHits");
		}
		return ret;
	}

	// Continuation bytes: 1 = single hit, 2 = block of hits, 0 = footer (end of answer)
	private boolean readNext() throws IOException {
		// After the footer marker the stream has already been closed, so no further read may
		// happen.
		if (lastContinuationByteRead == 0) {
			return false;
		}
		// At end of stream, read() returns -1, which matches none of the known bytes and reaches
		// the Error branch below.
		int continuationByte = stream.read();
		lastContinuationByteRead = continuationByte;
		if (continuationByte == 1) {
			nextFullHit = new FullHit(stream);
			nextFullHits = null;
			return true;
		} else if (continuationByte == 2) {
			nextFullHit = null;
			nextFullHits = new FullHits(stream);
			if (nextFullHits.fullHits == null || nextFullHits.fullHits.size() == 0) {
				// Empty block of hits: move on to the next continuation byte
				return readNext();
			}
			// Only non-empty blocks reach this point; each run of empty blocks is skipped by one
			// recursive call per block.
			nextOffsetInFullHits = 0;
			return true;
		} else if (continuationByte == 0) {
			footer = new AnswerFooter(stream);
			// A single flag byte follows the footer: a positive value means a category synthesis
			// follows, while 0 or -1 leaves the footer's categorySynthesis untouched.
			int hasSynthesisData = stream.read();
			if (hasSynthesisData > 0) {
				footer.categorySynthesis = CategorySynthesis.deserializeDerecursive(stream);
			}
			// The stream is closed only here, and lastContinuationByteRead is now 0, which
			// together keep later calls from reading it.
			stream.close();
			return false;
		} else {
			throw new Error("Unexpected continuation byte: " + continuationByte);
		}
	}

	/**
	 * The header must be read before any hit, because each HitImpl takes header.metaMapping.
	 * Header failures are rethrown as IOException carrying only the message text.
	 */
	public FleaSearchAnswerImpl(SearchQuery sq, InputStream stream) throws IOException {
		this.stream = stream;

		String streamingParamValue = sq.getParameterValue("streaming");
		if (streamingParamValue != null && ArgUtils.isTrue(streamingParamValue)) {
			this.streamed = true;
		}

		try {
			header = new AnswerHeader(stream);
		} catch (Exception e) {
			throw new IOException("Failed to deserialize answer, bad SearchAPI version ? " + e.getMessage());
		}

		// nextFullHitFromStream returns null only when readNext has reached the footer, so when
		// this loop returns the footer is filled in and the stream is closed.
		if (!streamed) {
			hits = new ArrayList<Hit>();
			while (true) {
				Hit h = nextFullHitFromStream();
				if (h == null) {
					return;
				}
				hits.add(h);
			}
		}
	}

	/**
	 * Passes in non-streamed mode or once the footer exists. Otherwise it calls hasNextFullHit,
	 * which reads the footer if only the end marker is left, so the check can pass on that same
	 * call.
	 */
	private void checkCanReadFooter() {
		if (streamed && footer == null && hasNextFullHit()) {
			throw new Error("streamed search: you must read all hits before calling other methods");
		}
	}

	/**
	 * Stricter than checkCanReadFooter: a streamed answer is refused even after all of its hits
	 * have been read.
	 */
	private void checkNotStreamed() {
		if (streamed) {
			throw new Error("streamed search: data not available");
		}
	}

	public String getSearchContext() {
		checkCanReadFooter();
		return footer.searchContext;
	}

	/**
	 * Linear search by id that builds a new wrapper on each call; returns null when there is no
	 * synthesis or no matching group.
	 */
	public CategoryGroup getCategoryGroup(String name) {
		checkCanReadFooter();
		if (footer.categorySynthesis != null && footer.categorySynthesis.categorySynthesis != null) {
			for (SynthesisCategoryGroup scg : footer.categorySynthesis.categorySynthesis) {
				if (scg.id.equals(name)) {
					return new CategoryGroupImpl(scg);
				}
			}
		}
		return null;
	}

	public Collection<CategoryGroup> getCategoryGroups() {
		checkCanReadFooter();
		Collection<CategoryGroup> categories = new ArrayList<CategoryGroup>();
		if (footer.categorySynthesis != null && footer.categorySynthesis.categorySynthesis != null) {
			for (SynthesisCategoryGroup scg : footer.categorySynthesis.categorySynthesis) {
				categories.add(new CategoryGroupImpl(scg));
			}
		}
		return categories;
	}

	/**
	 * If two groups share an id, the later one replaces the earlier one in the map.
	 */
	public Map<String, CategoryGroupImpl> getCategoryGroupMap() {
		checkCanReadFooter();
		Map<String, CategoryGroupImpl> categories = new HashMap<String, CategoryGroupImpl>();
		if (footer.categorySynthesis != null && footer.categorySynthesis.categorySynthesis != null) {
			for (SynthesisCategoryGroup scg : footer.categorySynthesis.categorySynthesis) {
				categories.put(scg.id, new CategoryGroupImpl(scg));
			}
		}
		return categories;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller show up in this answer and
	 * in toString.
	 */
	public List<Hit> getHits() {
		if (streamed) {
			throw new Error("Streamed search: can't getHits()");
		}
		return hits;
	}

	/**
	 * remove does nothing, and next returns null instead of throwing once the hits are exhausted.
	 */
	protected static class HitIterator implements Iterator<Hit> {
		FleaSearchAnswerImpl impl;

		protected HitIterator(FleaSearchAnswerImpl impl) {
			this.impl = impl;
		}

		public boolean hasNext() {
			return impl.hasNextFullHit();
		}

		public Hit next() {
			return impl.nextFullHit();
		}

		public void remove() {
		}
	}

	public Iterator<Hit> getHitsIterator() {
		if (!streamed) {
			// The list iterator is independent of alreadyRetrievedHits, so it always starts from
			// the first hit.
			return getHits().iterator();
		}
		return new HitIterator(this);
	}

	/**
	 * Every value is turned into a string; the "start" key holds footer.first, and queryASTJson is
	 * added only when it is non-empty.
	 */
	public Map<String, String> getInfos() {
		checkCanReadFooter();
		Map<String, String> infos = new HashMap<String, String>();
		infos.put("context", footer.searchContext);
		infos.put("nmatches", String.valueOf(footer.nmatches));
		infos.put("estimated", String.valueOf(footer.estimated));
		infos.put("autocorrected", String.valueOf(footer.autocorrected));
		infos.put("nhits", String.valueOf(footer.nhits));
		infos.put("start", String.valueOf(footer.first));
		infos.put("last", String.valueOf(footer.last));
		infos.put("ellql", String.valueOf(footer.ellql));
		if (footer.queryASTJson != null && footer.queryASTJson.length() > 0) {
			infos.put("queryASTJson", footer.queryASTJson);
		}
		return infos;
	}

	/**
	 * Always returns a new empty map.
	 */
	public Map<String, Long> getTimes() {
		return new HashMap<String, Long>();
	}

	/**
	 * There is no streaming guard here: a streamed answer with unread hits has no footer yet, so
	 * this returns an empty map. A status code outside 0 to 4 leaves "status" out, but the
	 * remaining figures are still added.
	 */
	public Map<String, String> getStats() {
		Map<String, String> ret = new HashMap<String, String>();

		if (footer != null && footer.searchStats != null) {
			SearchStats s = footer.searchStats;
			if (s.status == 0) {
				ret.put("status", "ok");
			} else if (s.status == 1) {
				ret.put("status", "error");
			} else if (s.status == 2) {
				ret.put("status", "timeout");
			} else if (s.status == 3) {
				ret.put("status", "limited");
			} else if (s.status == 4) {
				ret.put("status", "from_cache");
			}

			ret.put("queueTime", "" + s.queueTime);
			ret.put("queryProcessingElapsedTime", "" + s.queryProcessingElapsedTime);
			ret.put("queryProcessingCPUTime", "" + s.queryProcessingCPUTime);

			ret.put("queryExecElapsedTime", "" + s.queryExecElapsedTime);
			ret.put("queryExecSearcherCPUTime", "" + s.queryExecSearcherCPUTime);
			ret.put("queryExecIndexCPUTime", "" + s.queryExecIndexCPUTime);

			ret.put("synthesisAndFullHitsElapsedtime", "" + s.synthesisAndFullHitsElapsedTime);
			ret.put("synthesisSearcherCPUTime", "" + s.synthesisSearcherCPUTime);
			ret.put("synthesisIndexCPUTime", "" + s.synthesisIndexCPUTime);

			ret.put("fullHitsSearcherCPUTime", "" + s.fullHitsSearcherCPUTime);
			ret.put("fullHitsIndexCPUTime", "" + s.fullHitsIndexCPUTime);

			ret.put("totalTime", "" + s.totalTime);

			ret.put("ilistNumber", "" + s.ilistsNumber);
			ret.put("ilistsTotalSize", "" + s.ilistsTotalSize);
			ret.put("ilistsUsedSize", "" + s.ilistsUsedSize);
			ret.put("ilistsIOs", "" + s.ilistsIOs);
			ret.put("ilistsIOSize", "" + s.ilistsIOSize);
			ret.put("ilistsCacheHits", "" + s.ilistsCacheHits);

			ret.put("categorySynthesisTotalDidCids", "" + s.categorySynthesisTotalDidCids);
			ret.put("categorySynthesisUsedDidCids", "" + s.categorySynthesisUsedDidCids);
			ret.put("categorySynthesisRetrievedCids", "" + s.categorySynthesisRetrievedCids);
			ret.put("categorySynthesisSelectedCids", "" + s.categorySynthesisSelectedCids);

			ret.put("cache", "" + s.cache);
		}
		return ret;
	}

	/**
	 * Copies each internal slice record into a SliceInfoImpl, including its checkpoint key/value
	 * pairs.
	 */
	public List<SliceInfo> getSlicesInfo() {
		checkCanReadFooter();
		List<SliceInfo> sliceInfos = new ArrayList<SliceInfo>();

		for (com.dalvaza.search.internal.answer.SliceInfo sliceInfo : footer.slicesInfo.sliceInfos) {
			SliceInfoImpl sliceInfoImpl = new SliceInfoImpl();
			sliceInfoImpl.setInstance(sliceInfo.instance);
			sliceInfoImpl.setSlice(sliceInfo.slice);
			sliceInfoImpl.setInternalGeneration(sliceInfo.internalGeneration);
			sliceInfoImpl.setLastCommit(sliceInfo.lastCommit);
			sliceInfoImpl.setLastJobId(sliceInfo.lastJobId);

			for (Checkpoint checkpoint : sliceInfo.checkpoints) {
				sliceInfoImpl.getCheckpoints().put(checkpoint.key, checkpoint.value);
			}
			sliceInfos.add(sliceInfoImpl);
		}
		return sliceInfos;
	}

	/**
	 * Each substring object is created as an inner instance tied to its SpellCheckSuggestionImpl
	 * newScs.
	 */
	public List<SpellCheckSuggestion> getSpellCheckSuggestions() {
		checkNotStreamed();
		List<SpellCheckSuggestion> spellCheckSuggestions = new ArrayList<SpellCheckSuggestion>();

		for (com.dalvaza.search.internal.answer.SpellCheckSuggestion scs : footer.spellSuggestions) {
			SpellCheckSuggestionImpl newScs = new SpellCheckSuggestionImpl();
			newScs.setSuggestedText(scs.newString);
			newScs.setNhits(scs.nhits);

			List<SpellCheckSuggestion.SpellCheckSubStringSuggestion> substrings = new ArrayList<SpellCheckSuggestion.SpellCheckSubStringSuggestion>();
			for (SpellCheckSubStringSuggestion ss : scs.substrings) {
				SpellCheckSuggestionImpl.SpellCheckSubStringSuggestionImpl ssi =
					newScs.new SpellCheckSubStringSuggestionImpl();
				ssi.setLength(ss.length);
				ssi.setOffset(ss.offset);
				ssi.setStr(ss.str);
				substrings.add(ssi);
			}

			newScs.setSubstrings(substrings);
			spellCheckSuggestions.add(newScs);
		}
		return spellCheckSuggestions;
	}

	public List<String> getStoppedWords() {
		checkCanReadFooter();
		return footer.stopWords;
	}

	/**
	 * The zap id is set to the same id as the term, and the infos map repeats id, state, title and
	 * count as strings.
	 */
	public List<RelatedTerm> getRelatedTerms() {
		checkCanReadFooter();
		List<RelatedTerm> relatedTerms = new ArrayList<RelatedTerm>();

		for (com.dalvaza.search.internal.answer.RelatedTerm relatedTerm : footer.relatedTerms) {
			RelatedTermImpl rt = new RelatedTermImpl();
			rt.setId(relatedTerm.id);
			rt.setState(CategoryImpl.getState(relatedTerm.state));
			rt.setTitle(relatedTerm.display);
			rt.setCount(relatedTerm.count);

			rt.setZapId(relatedTerm.id);

			rt.getInfos().put("id", rt.getId());
			rt.getInfos().put("state", rt.getState().toString());
			rt.getInfos().put("title", rt.getTitle());
			rt.getInfos().put("count", "" + relatedTerm.count);

			relatedTerms.add(rt);
		}
		return relatedTerms;
	}

	public int getStartIndex() {
		checkNotStreamed();
		return footer.first;
	}

	/**
	 * Changes footer.first in place, which also changes the "start" info and the range printed by
	 * toString.
	 */
	public void setStartIndex(int startIndex) {
		checkNotStreamed();
		footer.first = startIndex;
	}

	@Deprecated
	public int getNMatches() {
		checkNotStreamed();
		// The cast keeps only the low 32 bits, so counts above Integer.MAX_VALUE come out wrong or
		// negative.
		return (int) footer.nmatches;
	}

	public long getNmatches() {
		checkNotStreamed();
		return footer.nmatches;
	}

	@Deprecated
	public int getNHits() {
		// The cast truncates in the same way as getNMatches.
		checkCanReadFooter();
		return (int) footer.nhits;
	}

	public long getNhits() {
		checkCanReadFooter();
		return footer.nhits;
	}

	@Override
	public String toString() {
		checkNotStreamed();
		List<Hit> hits = getHits();
		StringBuilder sb = new StringBuilder(16384);
		String eol = System.getProperty("line.separator");

		sb.append("--------------------------------------------------------").append(eol);
		// footer.first is zero-based and is printed one-based: first=10 with 10 hits prints
		// "Results from 11 to 20".
		sb.append("Results from ").append(footer.first + 1).append(" to ").append(footer.first + hits.size())
			.append(eol);
		sb.append("nmatches: ").append(footer.nmatches).append(" nhits: ").append(footer.nhits).append(eol);

		for (Hit hit : hits) {
			sb.append("--------------------------------------------------------").append(eol);
			sb.append("Hit > ");
			sb.append(hit);
		}

		sb.append(eol);
		sb.append("Synthesis ----------------------------------------------").append(eol);
		sb.append(eol);
		sb.append("Related terms").append(eol);
		for (com.dalvaza.search.internal.answer.RelatedTerm rt : footer.relatedTerms) {
			sb.append('\t').append(rt).append(eol);
		}

		if (footer.categorySynthesis != null && footer.categorySynthesis.categorySynthesis != null) {
			for (SynthesisCategoryGroup scg : footer.categorySynthesis.categorySynthesis) {
				sb.append("CategoryGroup > ");
				sb.append(scg.toString());
			}
		}
		return sb.toString();
	}

}
