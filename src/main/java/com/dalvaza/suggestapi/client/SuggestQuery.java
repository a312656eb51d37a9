package com.dalvaza.suggestapi.client;

import com.dalvaza.searchapi.xmlv10.client.AbstractParametersContainer;
import com.dalvaza.searchapi.xmlv10.client.AbstractQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a suggest request (see SuggestParameter for their names). toString() gives
 * the URL-encoded query string, e.g. "q=sea".
 */
public class SuggestQuery extends AbstractQuery<SuggestQuery, SuggestParameter> {

    public SuggestQuery() {
        super(new SuggestParametersContainer());
    }

    /**
     * Adds the parameter's value to the values of its name.
     */
    public SuggestQuery addParameter(SuggestParameter param) {
        return addParameter(param.getName(), param.getValue());
    }

    @Override
    public SuggestParameter[] getParameters() {
        return getParametersList().toArray(new SuggestParameter[0]);
    }

    /**
     * Parameter store of a suggest query: one SuggestParameter per stored value.
     */
    private static class SuggestParametersContainer extends AbstractParametersContainer<SuggestParameter> {
        @Override
        public List<SuggestParameter> getParameters(String name) {
            List<SuggestParameter> list = new ArrayList<SuggestParameter>();
            for (String v : getValues(name)) {
                list.add(new SuggestParameter(name, v));
            }
            return list;
        }

        @Override
        public List<SuggestParameter> getAllParameters() {
            List<SuggestParameter> list = new ArrayList<SuggestParameter>();
            for (Map.Entry<String, List<String>> e : parametersMap.entrySet()) {
                for (String v : e.getValue()) {
                    list.add(new SuggestParameter(e.getKey(), v));
                }
            }
            return list;
        }
    }
}
