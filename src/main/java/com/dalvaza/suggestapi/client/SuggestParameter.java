package com.dalvaza.suggestapi.client;

import com.dalvaza.searchapi.xmlv10.client.AbstractParameter;

/**
 * Name/value pair for suggest requests. The constants below are the accepted parameter names.
 */
public class SuggestParameter extends AbstractParameter {


    public SuggestParameter(String name, String value) {
        super(name, value);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new instance from name and value instead of calling super.clone(), so it never
        // throws CloneNotSupportedException.
        return new SuggestParameter(this.name, this.value);
    }


    /**
     * The query string to get suggestions for.
     */
    public final static String QUERY = "q";
    /**
     * Spelling correction distance threshold.
     */
    public static final String DISTANCE = "distance";
    /**
     * Minimum string length for spelling correction with distance 1.
     */
    public static final String MIN_STRING_LENGTH_FOR_DIST1 = "minLenForDist1";
    /**
     * Minimum string length for spelling correction with distance 2.
     */
    public static final String MIN_STRING_LENGTH_FOR_DIST2 = "minLenForDist2";
    /**
     * Cursor position in the query.
     */
    public static final String CURSOR_POS = "cursor";
    /**
     * How multiple words are combined.
     */
    public static final String SEARCH_LOGIC = "logic";
    /**
     * More informative output.
     */
    public static final String EXHAUSTIVE_OUTPUT = "exhaustive";
    /**
     * Recursive mode.
     */
    public static final String RECURSIVE = "recursive";
    public static final String AUTOCOMPLETE = "autocomplete";

    /**
     * Changing this value prevents instances serialized under the current value from being
     * deserialized.
     */
    private static final long serialVersionUID = -2469543708061153055L;


}
