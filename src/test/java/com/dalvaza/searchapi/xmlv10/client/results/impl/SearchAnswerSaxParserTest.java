/*
 * Feeds hand-written XML answers through a JDK SAX parser with SearchAnswerSaxParser as the
 * handler, then checks the SearchAnswerImpl it builds: category nesting and depth, aggregation
 * values by id or index, timing attributes and slice times, and refusal of a document that is no
 * Answer.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.SearchAPIVersion;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/** The rules of the XML answer's SAX reading. */
public class SearchAnswerSaxParserTest {

    /**
     * Each call uses a new handler, since the handler accumulates the answer while the parser
     * sends it events.
     */
    private static SearchAnswerSaxParser parse(String xml) throws Exception {
        SearchAnswerSaxParser parser = new SearchAnswerSaxParser(SearchAPIVersion.XMLV10_50);
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), parser);
        return parser;
    }

    @Test
    public void categoriesAggregationsAndTimes() throws Exception {
        // Declares aggregation functions n at index 0 and avg at index 1; categories A and D sit
        // at the top, with B inside A and C inside B, and A's n value comes after B closes.
        SearchAnswerImpl a = parse("<Answer nmatches='4'><groups><AnswerGroup id='g' root='Top' count='4'>"
            + "<AggregationFunction id='n' idx='0' valueType='int'/>"
            + "<AggregationFunction id='avg' idx='1' valueType='float'/>"
            + "<AggregationValue id='n' value='7'/><AggregationValue id='avg' value='2.5'/>"
            + "<Category title='A' count='3'><AggregationValue id='avg' value='-2.7'/>"
            + "<Category title='B' count='2'><Category title='C' count='1'/></Category>"
            + "<AggregationValue id='n' value='5'/></Category>"
            + "<Category title='D' count='1'/></AnswerGroup></groups>"
            + "<Time t='12' cache='true' name='x'/><sliceTimes>12  7 </sliceTimes></Answer>").getAnswer();
        CategoryGroup g = a.getCategoryGroup("g");
        assertEquals(7, g.getLongAggregationValue("n"));
        // Index 1 reaches the same value that the avg id names, through the declared idx.
        assertEquals(2.5, g.getDoubleAggregationValue(1), 0);
        assertEquals(2, g.getCategories().size());
        Category top = g.getCategories().get(0), b = top.getCategories().get(0), c = b.getCategories().get(0);
        assertEquals(1, top.getDepthFromGroupRoot());
        assertEquals(2, b.getDepthFromGroupRoot());
        assertEquals(3, c.getDepthFromGroupRoot());
        assertEquals(1, g.getCategories().get(1).getDepthFromGroupRoot());
        // A top category has no parent, though it hangs under the group's root.
        assertNull(top.getParent());
        assertSame(top, b.getParent());
        // A value after a nested category belongs to the enclosing one; a float value is truncated
        // for the long form
        assertEquals(5, top.getLongAggregationValue("n"));
        // The long form of -2.7 is -2, cut toward zero instead of rounded down.
        assertEquals(-2, top.getLongAggregationValue("avg"));
        assertEquals(-2.7, top.getDoubleAggregationValue("avg"), 0);
        // B carries no aggregation value, so reading one by index throws.
        assertThrows(SearchClientException.class, () -> b.getLongAggregationValue(0));

        assertEquals(Long.valueOf(12), a.getTimes().get("t"));
        // A true attribute is stored as 1, while a non-numeric one such as name is dropped.
        assertEquals(Long.valueOf(1), a.getTimes().get("cache"));
        assertFalse(a.getTimes().containsKey("name"));
        // The sliceTimes text is split on whitespace, so the double space and the trailing space
        // add no empty entries: 12 and 7 become sliceTime.0 and sliceTime.1.
        assertEquals(Long.valueOf(12), a.getTimes().get("sliceTime.0"));
        assertEquals(Long.valueOf(7), a.getTimes().get("sliceTime.1"));
        assertEquals(4, a.getTimes().size());
    }

    @Test
    public void notAnAnswer() throws Exception {
        assertThrows(SearchClientException.class, () -> parse("<SearchError code='1'/>").getAnswer());
    }
}
