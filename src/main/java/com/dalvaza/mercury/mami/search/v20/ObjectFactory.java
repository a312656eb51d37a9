package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the search configuration and introspection documents, so a JAXB context can be
 * built from this package. The classes they hold are reached through them.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public SearchAPIConfig createSearchAPIConfig() {
        return new SearchAPIConfig();
    }

    public SearchLogic createSearchLogic() {
        return new SearchLogic();
    }

    public SearchLogicList createSearchLogicList() {
        return new SearchLogicList();
    }

    public MetaDescList createMetaDescList() {
        return new MetaDescList();
    }

    public FacetDescList createFacetDescList() {
        return new FacetDescList();
    }

    public PossibleSortsList createPossibleSortsList() {
        return new PossibleSortsList();
    }

    public QueryPrefixHandlerList createQueryPrefixHandlerList() {
        return new QueryPrefixHandlerList();
    }

    public SearchTargetList createSearchTargetList() {
        return new SearchTargetList();
    }

    public GlobalIntrospectionAnswer createGlobalIntrospectionAnswer() {
        return new GlobalIntrospectionAnswer();
    }

}
