/*
 * Carries the status and measured figures of one search run across the flea stream. fleaSerialize
 * writes all 24 fields in field order, zeros included, and ends with a terminator. fleaDeserialize
 * reads tags until it gets a zero tag and sets only the fields it finds, leaving the others at
 * their defaults. A field's tag is its id times 16 plus the value type 0 that ints, longs and
 * booleans share, so status is 0x10 and cache, field 24, is 0x180.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * Figures of the search run: status is field 1 (0 ok, 1 error, 2 timeout, 3 limited, 4 from
 * cache), then the times and sizes below as fields 2 to 23 in their order, and cache as field 24.
 */
public class SearchStats implements FleaMessage {
    /**
     * Read as sent with no range check, so a value outside the listed codes is kept unchanged.
     */
    public int status;
    /** Times, in milliseconds */
    public long queueTime;
    public long queryProcessingElapsedTime;
    public long queryProcessingCPUTime;
    public long queryExecElapsedTime;
    public long queryExecSearcherCPUTime;
    public long queryExecIndexCPUTime;
    public long synthesisAndFullHitsElapsedTime;
    public long synthesisSearcherCPUTime;
    public long synthesisIndexCPUTime;
    public long fullHitsSearcherCPUTime;
    public long fullHitsIndexCPUTime;
    /**
     * Written and read like the other times; nothing in this class derives it from the phase times
     * above.
     */
    public long totalTime;
    /** Inverted lists read: number, sizes, I/Os and cache hits */
    public long ilistsNumber;
    public long ilistsTotalSize;
    public long ilistsUsedSize;
    public long ilistsIOs;
    public long ilistsIOSize;
    public long ilistsCacheHits;
    /** Document/category pairs of the category synthesis */
    public long categorySynthesisTotalDidCids;
    public long categorySynthesisUsedDidCids;
    public long categorySynthesisRetrievedCids;
    public long categorySynthesisSelectedCids;
    /** Whether the answer came from the cache */
    public boolean cache;

    /**
     * Leaves every figure at 0 and cache false, the same state as reading a stream that holds none
     * of the fields.
     */
    public SearchStats() {
    }

    /** Init SearchStats and deserialize a stream into it */
    public SearchStats(FleaInputStream cis) throws IOException {
        // Reads fields from the current stream position until the zero tag that ends this object.
        fleaDeserialize(cis);
    }

    /**
     * Writes every field, zeros included, in field-id order, then the terminator that ends the
     * reader's loop.
     */
    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeIntField(1, status);
        cos.writeLongField(2, queueTime);
        cos.writeLongField(3, queryProcessingElapsedTime);
        cos.writeLongField(4, queryProcessingCPUTime);
        cos.writeLongField(5, queryExecElapsedTime);
        cos.writeLongField(6, queryExecSearcherCPUTime);
        cos.writeLongField(7, queryExecIndexCPUTime);
        cos.writeLongField(8, synthesisAndFullHitsElapsedTime);
        cos.writeLongField(9, synthesisSearcherCPUTime);
        cos.writeLongField(10, synthesisIndexCPUTime);
        cos.writeLongField(11, fullHitsSearcherCPUTime);
        cos.writeLongField(12, fullHitsIndexCPUTime);
        cos.writeLongField(13, totalTime);
        cos.writeLongField(14, ilistsNumber);
        cos.writeLongField(15, ilistsTotalSize);
        cos.writeLongField(16, ilistsUsedSize);
        cos.writeLongField(17, ilistsIOs);
        cos.writeLongField(18, ilistsIOSize);
        cos.writeLongField(19, ilistsCacheHits);
        cos.writeLongField(20, categorySynthesisTotalDidCids);
        cos.writeLongField(21, categorySynthesisUsedDidCids);
        cos.writeLongField(22, categorySynthesisRetrievedCids);
        cos.writeLongField(23, categorySynthesisSelectedCids);
        cos.writeBooleanField(24, cache);
        // The terminator is what stops fleaDeserialize's loop; without it, a reader would carry on
        // into the bytes that follow.
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        // Loops until readCodedTag returns 0, which ends the object; fields may come in any order,
        // and a field seen twice keeps its last value.
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x10:
                    // status is read as an int field while every other figure is a long; both
                    // kinds use value type 0 in the tag.
                    status = cis.readIntField();
                    break;
                case 0x20:
                    queueTime = cis.readLongField();
                    break;
                case 0x30:
                    queryProcessingElapsedTime = cis.readLongField();
                    break;
                case 0x40:
                    queryProcessingCPUTime = cis.readLongField();
                    break;
                case 0x50:
                    queryExecElapsedTime = cis.readLongField();
                    break;
                case 0x60:
                    queryExecSearcherCPUTime = cis.readLongField();
                    break;
                case 0x70:
                    queryExecIndexCPUTime = cis.readLongField();
                    break;
                case 0x80:
                    synthesisAndFullHitsElapsedTime = cis.readLongField();
                    break;
                case 0x90:
                    synthesisSearcherCPUTime = cis.readLongField();
                    break;
                case 0xA0:
                    synthesisIndexCPUTime = cis.readLongField();
                    break;
                case 0xB0:
                    fullHitsSearcherCPUTime = cis.readLongField();
                    break;
                case 0xC0:
                    fullHitsIndexCPUTime = cis.readLongField();
                    break;
                case 0xD0:
                    totalTime = cis.readLongField();
                    break;
                case 0xE0:
                    ilistsNumber = cis.readLongField();
                    break;
                case 0xF0:
                    ilistsTotalSize = cis.readLongField();
                    break;
                // From field 16 on, the id needs more than one hex digit in the tag: 16 times 16
                // is 0x100.
                case 0x100:
                    ilistsUsedSize = cis.readLongField();
                    break;
                case 0x110:
                    ilistsIOs = cis.readLongField();
                    break;
                case 0x120:
                    ilistsIOSize = cis.readLongField();
                    break;
                case 0x130:
                    ilistsCacheHits = cis.readLongField();
                    break;
                case 0x140:
                    categorySynthesisTotalDidCids = cis.readLongField();
                    break;
                case 0x150:
                    categorySynthesisUsedDidCids = cis.readLongField();
                    break;
                case 0x160:
                    categorySynthesisRetrievedCids = cis.readLongField();
                    break;
                case 0x170:
                    categorySynthesisSelectedCids = cis.readLongField();
                    break;
                // Field 24 times 16 gives 0x180; the boolean uses the same value type 0 as the
                // numbers.
                case 0x180:
                    cache = cis.readBooleanField();
                    break;
                // Unknown tags, and known ids sent with another value type, are skipped, and the
                // matching fields stay as they were.
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
