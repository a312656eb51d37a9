/*
 * Builds a SearchAnswerImpl from a search answer XML stream fed through SAX callbacks.
 * startElement creates result objects and fills them from attributes, characters collects text for
 * space-separated lists, and endElement attaches each finished object to the answer. The flags
 * inHit, inMeta, inHitInfos and inCategoryGroup record where parsing is, and they route events to
 * two inner delegates: a version-specific meta delegate for the metas of a hit and a
 * category-group delegate for groups. The Answer element is expected to open before any child that
 * writes to the answer, because those branches dereference it. After parsing, getAnswer hands out
 * the result.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.papi.helper.utils.Base64Decoder;
import com.dalvaza.searchapi.xmlv10.client.SearchAPIVersion;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;
import com.dalvaza.searchapi.xmlv10.client.Topic;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser to create the Java Object structure from a search API answer.
 */
public class SearchAnswerSaxParser extends DefaultHandler {

    /**
     * Position flags, each set when its element opens and cleared when it closes; inMeta and
     * inHitInfos only change inside a Hit.
     */
    private boolean inHit = false;
    private boolean inMeta = false;
    private boolean inHitInfos = false;
    private boolean inCategoryGroup = false;
    /**
     * Non-null only between the start and end of sliceTimes; characters appends to it while it is
     * non-null and no meta is open.
     */
    private StringBuilder sliceTimesBuilder = null;
    /**
     * Created when stopWords opens; characters appends to it only when no meta is open and no
     * sliceTimes builder exists.
     */
    private StringBuilder stopWordsBuilder = null;

    /**
     * Splits on single spaces, so two spaces in a row produce an empty token, which the sliceTimes
     * branch skips.
     */
    private static final Pattern SPACE_SPLITTER = Pattern.compile(" ");

    /**
     * Chosen once in the constructor from the API version; it receives events only while inMeta is
     * true.
     */
    private MetaHandlerDelegate metaHandlerDelegate;
    private CategoryGroupHandlerDelegate categoryGroupHandlerDelegate;

    /**
     * Replaced by a new instance each time an Answer element opens; every other branch adds to or
     * updates it.
     */
    private SearchAnswerImpl answer;
    /**
     * The hit between the start and end of a Hit element; the inner delegates also write metas and
     * groups into it.
     */
    private HitImpl hit;
    /**
     * The open SpellCheckSuggestion, which receives the SpellCheckSubStringSuggestion children
     * until its end tag adds it to the answer.
     */
    private SpellCheckSuggestionImpl suggestion = null;
    /**
     * The open SliceInfo, which receives Checkpoint children until its end tag adds it to the
     * answer.
     */
    private SliceInfoImpl sliceInfo = null;

    public SearchAnswerSaxParser(SearchAPIVersion version) {
        // XMLV10_46 gets the v46 meta layout and the seven listed later versions share the v50
        // layout; any other version throws an Error rather than a checked exception.
        switch (version) {
        case XMLV10_46:
            this.metaHandlerDelegate = new MetaHandlerDelegate_v46();
            break;
        case XMLV10_50:
        case XMLV10_52:
        case CLOUDVIEW_6:
        case V6R2012X:
        case V6R2013:
        case V6R2013X:
        case V6R2014:
            this.metaHandlerDelegate = new MetaHandlerDelegate_v50();
            break;
        default:
            throw new Error("Unsupported SearchAPI version: " + version.toString());
        }

        this.categoryGroupHandlerDelegate = new CategoryGroupHandlerDelegate();
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The meta delegate sees the start tag first, and the tag is then also tested against the
        // chain below.
        if (this.inMeta) {
            this.metaHandlerDelegate.startElement(uri, localName, qName, attributes);
        }

        // A HitInfo inside infos adds one key/value pair to the hit; if either attribute is
        // missing, nothing is added.
        if (this.inHitInfos && qName.equals("HitInfo")) {
            String key = null;
            String value = null;

            for (int i = 0; i < attributes.getLength(); i++) {
                if (attributes.getQName(i).equals("key")) key = attributes.getValue(i);
                else if (attributes.getQName(i).equals("value")) value = attributes.getValue(i);
            }

            if (key != null && value != null) hit.getInfos().put(key, value);

        } else if (this.inCategoryGroup) {
            this.categoryGroupHandlerDelegate.startElement(uri, localName, qName, attributes);

        } else if (qName.equals("groups")) {
            this.inCategoryGroup = true;

        } else if (this.inHit && qName.equals("metas")) {
            this.inMeta = true;

        } else if (this.inHit && qName.equals("infos")) {
            this.inHitInfos = true;

        } else if (qName.equals("Hit")) {
            this.inHit = true;
            hit = new HitImpl();

            Map<String, String> infos = hit.getInfos();
            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                infos.put(name, value);

                if (name.equals("url")) {
                    hit.setUrl(value);
                } else if (name.equals("source")) {
                    hit.setSource(value);
                } else if (name.equals("score")) {
                    hit.setScore(Long.parseLong(value));
                } else if (name.equals("buildGroup")) {
                    hit.setBuildGroup(value);
                } else if (name.equals("did")) {
                    hit.setDid(Long.parseLong(value));
                } else if (name.equals("slice")) {
                    hit.setSlice(Integer.parseInt(value));
                } else if (name.equals("nCollapsed")) {
                    hit.setCollapsed(Integer.parseInt(value));
                }
            }

        } else if (qName.equals("Keyword")) {
            RelatedTermImpl rTerm = new RelatedTermImpl();
            Map<String, String> infos = rTerm.getInfos();

            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                infos.put(name, value);

                if (name.equals("id")) {
                    rTerm.setId(value);
                } else if (name.equals("zapId")) {
                    rTerm.setZapId(value);
                } else if (name.equals("title")) {
                    rTerm.setTitle(value);
                } else if (name.equals("count")) {
                    rTerm.setCount(Integer.parseInt(value));
                } else if (name.equals("score")) {
                    rTerm.setScore(Long.parseLong(value));
                } else if (name.equals("state")) {
                    if (value.equals("0")) {
                        rTerm.setState(Topic.State.DISPLAYED);
                    } else if (value.equals("1")) {
                        rTerm.setState(Topic.State.REFINED);
                    } else if (value.equals("2")) {
                        rTerm.setState(Topic.State.EXCLUDED);
                    }
                }
            }

            answer.getRelatedTerms().add(rTerm);

        } else if (qName.equals("SpellCheckSuggestion")) {
            suggestion = new SpellCheckSuggestionImpl();
            suggestion.setSuggestedText(attributes.getValue("newStr"));
            // nhits is optional; newStr is read without a check and may be null.
            if (attributes.getValue("nhits") != null) {
                suggestion.setNhits(Long.parseLong(attributes.getValue("nhits")));
            }

        } else if (qName.equals("SpellCheckSubStringSuggestion")) {

            // The substring suggestion is an inner instance bound to the open suggestion, so it
            // must appear inside a SpellCheckSuggestion. A missing offset or length makes parseInt
            // throw.
            SpellCheckSuggestionImpl.SpellCheckSubStringSuggestionImpl ss = suggestion.new SpellCheckSubStringSuggestionImpl();
            ss.setOffset(Integer.parseInt(attributes.getValue("offset")));
            ss.setLength(Integer.parseInt(attributes.getValue("length")));
            ss.setStr(attributes.getValue("str"));
            suggestion.getSubstrings().add(ss);

        } else if (qName.equals("stopWords")) {
            stopWordsBuilder = new StringBuilder();

        } else if (qName.equals("SuggestionChoice")) {
            SpellCheckSuggestionImpl sugg = new SpellCheckSuggestionImpl();
            sugg.setSuggestedText(attributes.getValue("query"));
            answer.getSpellCheckSuggestions().add(sugg);

        } else if (qName.equals("Time")) {
            // Each attribute becomes a times entry under its local name: "false" gives 0, "true"
            // gives 1, and a number is parsed. Anything else is skipped silently. For example
            // flag="true" ms="12" x="n/a" gives flag=1 and ms=12, and x is dropped.
            for (int i = 0; i < attributes.getLength(); i++) {
                try {
                    String value = attributes.getValue(i);
                    if (value.equals("false")) {
                        answer.getTimes().put(attributes.getLocalName(i), 0L);
                    } else if (value.equals("true")) {
                        answer.getTimes().put(attributes.getLocalName(i), 1L);
                    } else {
                        answer.getTimes().put(attributes.getLocalName(i), Long.parseLong(value));
                    }
                } catch (NumberFormatException e) {
                }
            }

        } else if (qName.equals("sliceTimes")) {
            sliceTimesBuilder = new StringBuilder();

        } else if (qName.equals("AnswerInfos")) {
            Map<String, String> infos = answer.getInfos();

            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                infos.put(name, value);

                if (name.equals("context")) {
                    answer.setSearchContext(value);
                } else if (name.equals("nmatches")) {
                    answer.setNMatches(Integer.parseInt(value));
                } else if (name.equals("nhits")) {
                    answer.setNHits(Integer.parseInt(value));
                } else if (name.equals("start")) {
                    answer.setStartIndex(Integer.parseInt(value));
                }
            }

        } else if (qName.equals("SliceInfo")) {
            sliceInfo = new SliceInfoImpl();

            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                if (name.equals("slice")) {
                    sliceInfo.setSlice(Integer.parseInt(value));
                } else if (name.equals("instance")) {
                    sliceInfo.setInstance(value);
                } else if (name.equals("internalGeneration")) {
                    sliceInfo.setInternalGeneration(Long.parseLong(value));
                } else if (name.equals("lastCommit")) {
                    sliceInfo.setLastCommit(Long.parseLong(value));
                } else if (name.equals("lastJobId")) {
                    sliceInfo.setLastJobId(Long.parseLong(value));
                }
            }
        } else if (qName.equals("Checkpoint")) {
            String checkpointKey = null;
            String checkpointValue = null;

            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                if (name.equals("key")) {
                    checkpointKey = value;
                } else if (name.equals("value")) {
                    checkpointValue = value;
                }
            }

            sliceInfo.getCheckpoints().put(checkpointKey, checkpointValue);

        } else if (qName.equals("Answer")) {
            answer = new SearchAnswerImpl();

            Map<String, String> infos = answer.getInfos();

            for (int i = 0; i < attributes.getLength(); i++) {
                String name = attributes.getQName(i);
                String value = attributes.getValue(i);

                infos.put(name, value);

                if (name.equals("context")) {
                    answer.setSearchContext(value);
                } else if (name.equals("nmatches")) {
                    answer.setNMatches(Integer.parseInt(value));
                } else if (name.equals("nhits")) {
                    answer.setNHits(Integer.parseInt(value));
                } else if (name.equals("start")) {
                    answer.setStartIndex(Integer.parseInt(value));
                }

            }
        }
    }


    /**
     * Text can arrive in several chunks for one element, so each target appends. An open meta
     * takes precedence, then sliceTimes, then stopWords.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (this.inMeta) {
            this.metaHandlerDelegate.characters(ch, start, length);

        } else if (sliceTimesBuilder != null) {
            sliceTimesBuilder.append(ch, start, length);

        } else if (stopWordsBuilder != null) {
            stopWordsBuilder.append(ch, start, length);
        }
    }


    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Closing tags first update this handler's own state; the delegates are called after, and
        // only if their flag is still set.
        if (qName.equals("groups")) {
            this.inCategoryGroup = false;

        } else if (qName.equals("metas") && inHit) {
            this.inMeta = false;

        } else if (qName.equals("infos") && inHit) {
            this.inHitInfos = false;

        } else if (qName.equals("sliceTimes")) {
            // Non-empty tokens are numbered in order, so "12  7" splits into "12", "" and "7" and
            // gives sliceTime.0=12 and sliceTime.1=7. A non-numeric token throws
            // NumberFormatException.
            String[] sliceTimes = SPACE_SPLITTER.split(sliceTimesBuilder);
            int i = 0;
            for (String sliceTime : sliceTimes) {
                if (sliceTime.length() != 0) {
                    answer.getTimes().put("sliceTime." + i++, Long.parseLong(sliceTime));
                }
            }
            sliceTimesBuilder = null;

        } else if (qName.equals("Hit")) {
            // The hit is only added to the answer here, so a Hit whose end tag is never seen is
            // not part of the result.
            answer.getHits().add(hit);
            this.hit = null;
            this.inHit = false;

        } else if (qName.equals("SpellCheckSuggestion")) {
            answer.getSpellCheckSuggestions().add(suggestion);
            this.suggestion = null;

        } else if (qName.equals("stopWords")) {
            // Every token is added, including the empty string that appears between two
            // consecutive spaces.
            String[] sws = stopWordsBuilder.toString().split(" ");
            for (String sw : sws) {
                answer.getStoppedWords().add(sw);
            }
        } else if (qName.equals("SliceInfo")) {
            answer.getSlicesInfo().add(sliceInfo);
            sliceInfo = null;
        }

        // Forwarded after the chain above so the delegate can close Meta, MetaString, MetaText and
        // TextSeg elements.
        if (this.inMeta) {
            this.metaHandlerDelegate.endElement(uri, localName, qName);
        }

        // Forwards AnswerGroup and Category end tags; by this point a closing groups tag has
        // already cleared the flag.
        if (this.inCategoryGroup) {
            this.categoryGroupHandlerDelegate.endElement(uri, localName, qName);
        }
    }


    /**
     * Common base type, so the field can hold either meta layout.
     */
    private abstract class MetaHandlerDelegate extends DefaultHandler {}


    /**
     * Handles the layout where each Meta element holds the values directly. MetaString collects
     * one text value, and MetaText collects a list of TextSeg and TextCut items. The Meta end tag
     * stores the meta in the hit's meta map under its name.
     */
    private class MetaHandlerDelegate_v50 extends MetaHandlerDelegate {

        private MetaImpl meta = null;
        private MetaValueImpl metaValue = null;
        private TextSegImpl textSeg = null;
        /**
         * Non-null only inside MetaString or TextSeg, so only their text is collected.
         */
        private StringBuilder textBuilder = null;


        private MetaHandlerDelegate_v50() {}


        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            if (qName.equals("Meta")) {
                meta = new MetaImpl();
                meta.setName(attributes.getValue("name"));
            } else if (qName.equals("MetaString")) {
                metaValue = new MetaValueImpl();

                textBuilder = new StringBuilder();
            } else if (qName.equals("MetaText")) {
                metaValue = new MetaValueImpl();
                metaValue.setHightlightedText(new ArrayList<>());
            } else if (qName.equals("TextSeg")) {
                textSeg = new TextSegImpl();
                // highlighted is true only for the exact value "true". Both attributes are read
                // without a null check, and a missing highlightClass makes parseInt throw.
                textSeg.setHighlighted(attributes.getValue("highlighted").equals("true"));
                textSeg.setHighlightClass(Integer.parseInt(attributes.getValue("highlightClass")));
                textBuilder = new StringBuilder();
            } else if (qName.equals("TextCut")) {
                // A TextCut marker is added to the list of the open MetaText, which must already
                // exist.
                metaValue.getHightlightedText().add(new TextCutImpl());
            }
        }


        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (qName.equals("Meta")) {
                hit.getMetaMap().put(meta.getName(), meta);
                meta = null;
            } else if (qName.equals("MetaString")) {
                // The collected text becomes the string value, which is then added to the
                // enclosing meta.
                metaValue.setStringValue(textBuilder.toString());
                textBuilder = null;
                meta.getValues().add(metaValue);
                metaValue = null;
            } else if (qName.equals("MetaText")) {
                meta.getValues().add(metaValue);
                metaValue = null;
            } else if (qName.equals("TextSeg")) {
                // The segment is added in document order, so the list mixes text segments and cut
                // markers as they appear.
                textSeg.setContent(textBuilder.toString());
                textBuilder = null;
                metaValue.getHightlightedText().add(textSeg);
                textSeg = null;
            }
        }


        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (textBuilder != null) {
                textBuilder.append(ch, start, length);
            }
        }

    }


    /**
     * Handles the older layout. A MetaString or MetaText with its own name becomes a meta holding
     * that single value. Inside a Meta named fieldAttributes, a MetaString named "name" gives the
     * meta name, and a following MetaString named "value" or a MetaText gives its values.
     */
    private class MetaHandlerDelegate_v46 extends MetaHandlerDelegate {

        private MetaImpl meta = null;
        private MetaValueImpl metaValue = null;
        private TextSegImpl textSeg = null;
        private StringBuilder textBuilder = null;
        /**
         * True between the start and end of a Meta whose name attribute is fieldAttributes.
         */
        private boolean inField = false;
        /**
         * True while the open MetaString holds a meta name rather than a value.
         */
        private boolean inMetaKey = false;
        /**
         * True while the open MetaString holds a value to add to the current meta.
         */
        private boolean inMetaStringValue = false;


        private MetaHandlerDelegate_v46() {}


        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {

            if (qName.equals("Meta")) {
                // Every Meta is expected to carry a name attribute, since it is compared without a
                // null check.
                inField = attributes.getValue("name").equals("fieldAttributes");
            } else if (qName.equals("MetaString")) {

                textBuilder = new StringBuilder();

                if (inField) {

                    // A MetaString named anything other than "name" or "value" sets neither flag,
                    // so its text is collected and then discarded at its end tag.
                    if (attributes.getValue("name").equals("name")) {
                        inMetaKey = true;
                    } else if (attributes.getValue("name").equals("value")) {
                        metaValue = new MetaValueImpl();
                        metaValue.setHighlighted(false);

                        inMetaStringValue = true;
                    }

                } else {

                    // Outside fieldAttributes, each MetaString is its own meta, named by its name
                    // attribute and closed at its own end tag.
                    meta = new MetaImpl();
                    meta.setName(attributes.getValue("name"));

                    metaValue = new MetaValueImpl();
                    metaValue.setHighlighted(false);

                    inMetaStringValue = true;
                }
            } else if (qName.equals("MetaText")) {

                // Only values inside fieldAttributes are marked highlighted; a standalone MetaText
                // leaves the flag unset.
                if (inField) {
                    metaValue = new MetaValueImpl();
                    metaValue.setHighlighted(true);
                    metaValue.setHightlightedText(new ArrayList<>());
                } else {
                    meta = new MetaImpl();
                    meta.setName(attributes.getValue("name"));

                    metaValue = new MetaValueImpl();
                    metaValue.setHightlightedText(new ArrayList<>());
                }


            } else if (qName.equals("TextSeg")) {
                // This layout reads no highlightClass, unlike the v50 handler.
                textSeg = new TextSegImpl();
                textSeg.setHighlighted(attributes.getValue("highlighted").equals("true"));
                textBuilder = new StringBuilder();

            } else if (qName.equals("TextCut")) {
                metaValue.getHightlightedText().add(new TextCutImpl());
            }
        }


        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (qName.equals("Meta")) {
                // A fieldAttributes meta is stored when its Meta closes; a standalone one was
                // already stored by its own end tag.
                if (inField) {
                    hit.getMetaMap().put(meta.getName(), meta);
                    meta = null;
                }
                inField = false;
            } else if (qName.equals("MetaString")) {
                // When the hit already has a meta with this name, it is reused. Values from
                // several fieldAttributes blocks with the same name therefore add up: two blocks
                // naming "title" with values "a" and "b" give one meta holding both values.
                if (inMetaKey && inField) {

                    String metaName = textBuilder.toString();

                    MetaImpl existingMeta = (MetaImpl) hit.getMeta(metaName);

                    if (existingMeta == null) {
                        meta = new MetaImpl();
                        meta.setName(metaName);
                    } else {
                        meta = existingMeta;
                    }

                } else if (inMetaStringValue) {

                    // Appends the value to the meta named by the preceding key, or to the
                    // standalone meta created at the start tag.
                    metaValue.setStringValue(textBuilder.toString());
                    meta.getValues().add(metaValue);
                    metaValue = null;
                }

                // A standalone MetaString closes its meta right away, so it holds exactly one
                // value.
                if (!inField) {
                    hit.getMetaMap().put(meta.getName(), meta);
                    meta = null;
                }

                // Cleared after every MetaString so the next one starts unclassified.
                inMetaStringValue = false;
                inMetaKey = false;

                textBuilder = null;

            } else if (qName.equals("MetaText")) {
                // Both branches add the value, but only a standalone MetaText also stores and
                // closes its meta.
                if (inField) {
                    meta.getValues().add(metaValue);
                    metaValue = null;
                } else {
                    meta.getValues().add(metaValue);
                    metaValue = null;
                    hit.getMetaMap().put(meta.getName(), meta);
                    meta = null;
                }
            } else if (qName.equals("TextSeg")) {
                textSeg.setContent(textBuilder.toString());
                textBuilder = null;
                metaValue.getHightlightedText().add(textSeg);
                textSeg = null;
            }
        }


        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (textBuilder != null) {
                textBuilder.append(ch, start, length);
            }
        }

    }


    /**
     * Builds category groups as trees. parent moves down on each Category start and back up on its
     * end, and depth counts how far below the group a category sits. category tracks the innermost
     * open category, which receives aggregation values.
     */
    private class CategoryGroupHandlerDelegate extends DefaultHandler {

        private CategoryGroupImpl categoryGroup;
        private CategoryTreeItem parent;
        private CategoryImpl category;
        private int depth = 0;


        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            if (qName.equals("AnswerGroup")) {
                categoryGroup = new CategoryGroupImpl();
                categoryGroup.setName(attributes.getValue("id"));
                categoryGroup.setRoot(attributes.getValue("root"));
                String count = attributes.getValue("count");
                // count and glob are read through BigInteger and then longValue, so a value beyond
                // the long range keeps only its low 64 bits instead of throwing. A missing
                // attribute gives 0.
                categoryGroup.setCount(count == null ? 0 : new BigInteger(attributes.getValue("count")).longValue());
                String glob = attributes.getValue("glob");
                categoryGroup.setGlob(glob == null ? 0 : new BigInteger(attributes.getValue("glob")).longValue());
                String refinable = attributes.getValue("refinable");
                // refinable defaults to true when absent; when present, only "true" in any letter
                // case gives true.
                categoryGroup.setRefinable(refinable == null ? true : Boolean.parseBoolean(refinable));
                // The group is the root of the tree, so the first-level categories are appended to
                // it.
                parent = categoryGroup;

            } else if (qName.equals("Category")) {
                category = new CategoryImpl();
                category.setParentGroup(categoryGroup);
                // depth is incremented before use, so for group > A > B, A gets 1 and B gets 2;
                // B's end tag takes depth back to 1.
                category.setDepthFromGroupRoot(++depth);

                Map<String, String> infos = category.getInfos();

                for (int i = 0; i < attributes.getLength(); i++) {
                    String name = attributes.getQName(i);
                    String value = attributes.getValue(i);

                    infos.put(name, value);

                    if (name.equals("id")) {
                        category.setId(value);
                    } else if (name.equals("zapId")) {
                        category.setZapId(value);
                    } else if (name.equals("fullPath")) {
                        category.setPath(value);
                    } else if (name.equals("title")) {
                        category.setTitle(value);
                    } else if (name.equals("count")) {
                        category.setCount(Integer.parseInt(value));
                    } else if (name.equals("score")) {
                        category.setScore(Long.parseLong(value));
                    } else if (name.equals("state")) {
                        if (value.equals("0")) {
                            category.setState(Topic.State.DISPLAYED);
                        } else if (value.equals("1")) {
                            category.setState(Topic.State.REFINED);
                        } else if (value.equals("2")) {
                            category.setState(Topic.State.EXCLUDED);
                        }
                    }
                }
                // The new category becomes the parent, so Category elements nested inside it
                // become its children.
                parent.appendChild(category);
                parent = category;

            } else if (qName.equals("AggregationFunction")) {

                // idx stays -1 and the strings stay null if their attributes are absent.
                int idx = -1;
                String id = null;
                String virtualExpr = null;
                String functionName = null;
                // 0 for integer values, 1 for anything else
                int valueType = 0;
                for (int i = 0; i < attributes.getLength(); i++) {
                    String name = attributes.getQName(i);
                    String value = attributes.getValue(i);

                    if (name.equals("id")) {
                        id = value;
                    }

                    if (name.equals("idx")) {
                        idx = Integer.parseInt(value);

                    } else if (name.equals("field")) {
                        virtualExpr = value;

                    } else if (name.equals("functionName")) {
                        functionName = value;

                    } else if (name.equals("valueType")) {
                        // An absent valueType keeps 0, the same as "int"; any other present value
                        // gives 1.
                        if ("int".equals(value)) {
                            valueType = 0;
                        } else {
                            valueType = 1;
                        }
                    }
                }
                // The function is registered on the current group, so AggregationFunction is
                // expected inside an AnswerGroup.
                categoryGroup.setAggregationFunction(idx, id, functionName, virtualExpr, valueType);

            } else if (qName.equals("AggregationValue")) {

                long lValue = 0L;
                double dValue = 0.;
                String id = null;
                for (int i = 0; i < attributes.getLength(); i++) {
                    String name = attributes.getQName(i);
                    if (name.equals("id")) {
                        id = attributes.getValue(i);
                    } else if (name.equals("value")) {
                        try {
                            // The value is parsed as a double first and then as a long. "3" gives
                            // 3.0 and 3, "2.5" gives 2.5 and 0, and a non-numeric value leaves
                            // both at 0 because the double parse fails first.
                            dValue = Double.parseDouble(attributes.getValue(i));
                            lValue = Long.parseLong(attributes.getValue(i));
                        } catch (Exception e) {
                        }
                    }
                }


                // A value goes to the innermost open category, or to the group itself when no
                // category is open.
                if (category == null) {
                    categoryGroup.setAggregationValue(id, lValue, dValue);
                } else {
                    category.setAggregationValue(id, lValue, dValue);
                }

            } else if (qName.equals("FleaObject")) {

                for (int i = 0; i < attributes.getLength(); i++) {
                    String name = attributes.getQName(i);
                    if (name.equals("data")) {
                        try {
                            // The attribute's bytes are passed to Base64Decoder, and an
                            // IOException from it becomes a SAXException that stops the parse.
                            categoryGroup.setMultidimSCGData(Base64Decoder.decode(attributes.getValue(i).getBytes()));
                        } catch (IOException e) {
                            throw new SAXException(e);
                        }
                    }
                }

            }
        }


        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (qName.equals("AnswerGroup")) {

                // A group inside a Hit belongs to that hit; otherwise it belongs to the answer. In
                // both cases it is keyed by its id attribute.
                if (inHit) {
                    hit.getCategoryGroupMap().put(categoryGroup.getName(), categoryGroup);
                } else {
                    answer.getCategoryGroupMap().put(categoryGroup.getName(), categoryGroup);
                }

                categoryGroup = null;
            } else if (qName.equals("Category")) {
                // Moves back up the tree. category becomes the enclosing category, or null once
                // the parent is the group, so later aggregation values go to the right level.
                parent = parent.getParentTreeItem();

                if (parent instanceof CategoryImpl) {
                    category = (CategoryImpl) parent;
                } else {
                    category = null;
                }

                depth--;
            }
        }
    }


    /**
     * Call this after parsing. It returns the answer built during parsing, or throws
     * SearchClientException when no Answer element was ever opened.
     */
    public SearchAnswerImpl getAnswer() throws SearchClientException {
        if (answer == null) {
            throw new SearchClientException("Error while parsing the response, the content does not seem valid");
        }

        return answer;
    }
}
