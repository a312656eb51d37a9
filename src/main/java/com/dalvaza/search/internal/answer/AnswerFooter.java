package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Last message of a binary answer, after the hits. Fields: 1 searchContext, 2 nmatches, 3 nhits,
 * 4 first, 5 last, 6 estimated, 7 autocorrected, 8 ellql, 9 queryASTJson, 10 searchStats,
 * 11 slicesInfo, then the repeated 12 spellSuggestions, 13 stopWords, 14 relatedTerms.
 * categorySynthesis is not one of its fields: it follows the footer on the stream (see
 * CategorySynthesis).
 */
public class AnswerFooter implements FleaMessage {
    /** Context id of the search, for later refinements */
    public String searchContext;
    /** Number of documents matching the query */
    public long nmatches;
    /** Number of hits the answer holds */
    public long nhits;
    /** Index of the first hit in the result list, from 0 */
    public int first;
    /** Index of the last hit in the result list */
    public int last;
    /** Whether nmatches is an estimate */
    public boolean estimated;
    /** Whether the query was corrected before being run */
    public boolean autocorrected;
    /** The query as it was run, in the search server's query language */
    public String ellql;
    /** Query tree, as JSON */
    public String queryASTJson;
    public SearchStats searchStats;
    public SlicesInfo slicesInfo = new SlicesInfo();
    public List<SpellCheckSuggestion> spellSuggestions = new ArrayList<SpellCheckSuggestion>();
    public List<String> stopWords = new ArrayList<String>();
    public List<RelatedTerm> relatedTerms = new ArrayList<RelatedTerm>();
    /** Category groups of the answer, read after the footer when the server sends them */
    public CategorySynthesis categorySynthesis;

    public AnswerFooter() {
    }

    /** Init AnswerFooter and deserialize a stream into it */
    public AnswerFooter(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    /** Init AnswerFooter and deserialize a stream into it, reading no byte past its end */
    public AnswerFooter(InputStream is) throws IOException {
        this(new FleaInputStream(is));
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, searchContext);
        cos.writeLongField(2, nmatches);
        cos.writeLongField(3, nhits);
        cos.writeIntField(4, first);
        cos.writeIntField(5, last);
        cos.writeBooleanField(6, estimated);
        cos.writeBooleanField(7, autocorrected);
        cos.writeStringField(8, ellql);
        cos.writeStringField(9, queryASTJson);
        cos.writeObjectField(10, searchStats);
        cos.writeObjectField(11, slicesInfo);
        Repeated.writeObjects(cos, 12, spellSuggestions);
        Repeated.writeStrings(cos, 13, stopWords);
        Repeated.writeObjects(cos, 14, relatedTerms);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    searchContext = cis.readStringField();
                    break;
                case 0x20:
                    nmatches = cis.readLongField();
                    break;
                case 0x30:
                    nhits = cis.readLongField();
                    break;
                case 0x40:
                    first = cis.readIntField();
                    break;
                case 0x50:
                    last = cis.readIntField();
                    break;
                case 0x60:
                    estimated = cis.readBooleanField();
                    break;
                case 0x70:
                    autocorrected = cis.readBooleanField();
                    break;
                case 0x85:
                    ellql = cis.readStringField();
                    break;
                case 0x95:
                    queryASTJson = cis.readStringField();
                    break;
                case 0xA3:
                    searchStats = new SearchStats(cis);
                    break;
                case 0xB3:
                    slicesInfo = new SlicesInfo(cis);
                    break;
                case 0xC3:
                    spellSuggestions.add(new SpellCheckSuggestion(cis));
                    break;
                case 0xD5:
                    stopWords.add(cis.readStringField());
                    break;
                case 0xE3:
                    relatedTerms.add(new RelatedTerm(cis));
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
