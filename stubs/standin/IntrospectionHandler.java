package standin;

import com.dalvaza.datamodel.v10.DataModel;
import com.dalvaza.datamodel.v10.DataModelClass;
import com.dalvaza.datamodel.v10.DataModelProperty;
import com.dalvaza.mercury.mami.search.v20.FacetDesc;
import com.dalvaza.mercury.mami.search.v20.FacetDescList;
import com.dalvaza.mercury.mami.search.v20.FacetsConfig;
import com.dalvaza.mercury.mami.search.v20.GlobalIntrospectionAnswer;
import com.dalvaza.mercury.mami.search.v20.LocalOnlySearchTarget;
import com.dalvaza.mercury.mami.search.v20.MetaDesc;
import com.dalvaza.mercury.mami.search.v20.MetaDescList;
import com.dalvaza.mercury.mami.search.v20.PossibleSort;
import com.dalvaza.mercury.mami.search.v20.PossibleSortsList;
import com.dalvaza.mercury.mami.search.v20.QueryPrefixHandler;
import com.dalvaza.mercury.mami.search.v20.QueryPrefixHandlerList;
import com.dalvaza.mercury.mami.search.v20.RelatedTermsSynthesisConfig;
import com.dalvaza.mercury.mami.search.v20.SearchLogic;
import com.dalvaza.mercury.mami.search.v20.SearchLogicList;
import com.dalvaza.mercury.mami.search.v20.SearchTargetList;
import com.dalvaza.mercury.mami.search.v20.SimpleSearchTarget;
import com.dalvaza.mercury.mami.search.v20.TargetSlices;
import com.dalvaza.search.v30.CategoryFacet;
import com.dalvaza.search.v30.Facet;
import com.dalvaza.xml.JAXBHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/** Part of the stand-in search server: its introspection, from its documents and configuration. */
class IntrospectionHandler implements HttpHandler {
    /** The metas searched word by word; the other string metas are searched whole */
    private static final List<String> TEXT_METAS = Arrays.asList("title", "text");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Object answer;
        switch (StandInServer.subPath(ex)) {
            case "metas": answer = metas(); break;
            case "facets": answer = facets(); break;
            case "sorts": answer = sorts(); break;
            case "prefixes": answer = prefixes(); break;
            case "logics": answer = logics(); break;
            case "targets": answer = targets(); break;
            case "dataModel": answer = dataModel(); break;
            case "all":
                answer = new GlobalIntrospectionAnswer().withMetaDescList(metas()).withFacetDescList(facets())
                    .withPossibleSortsList(sorts()).withQueryPrefixHandlerList(prefixes())
                    .withSearchLogicList(logics()).withSearchTargetList(targets());
                break;
            default:
                StandInServer.send(ex, 404, "text/plain", "No introspection resource " + StandInServer.subPath(ex));
                return;
        }
        try {
            StandInServer.send(ex, 200, "text/xml; charset=utf-8", JAXBHelper.serializeToString(answer));
        } catch (JAXBException e) {
            throw new IOException(e);
        }
    }

    /** The metas of the documents (every public field of a document but its id) and their types */
    private static Map<String, String> metaTypes() {
        Map<String, String> ret = new LinkedHashMap<String, String>();
        for (Field f : StandInServer.Doc.class.getFields()) {
            Class<?> t = f.getType();
            if (!f.getName().equals("did")) {
                ret.put(f.getName(), t == String.class ? (TEXT_METAS.contains(f.getName()) ? "text" : "string")
                    : t == double.class ? "double" : "long");
            }
        }
        return ret;
    }

    private MetaDescList metas() {
        MetaDescList ret = new MetaDescList();
        for (Map.Entry<String, String> m : metaTypes().entrySet()) {
            ret.getMetaDesc().add(new MetaDesc().withName(m.getKey()).withType(m.getValue()));
        }
        return ret;
    }

    /** The facets the search handler computes: the category tree, and category path by year (dense and sparse) */
    private FacetDescList facets() {
        FacetDescList ret = new FacetDescList();
        ret.getFacetDesc().add(new FacetDesc().withId("category").withType(Facet.Type.CATEGORY.toString()));
        for (String id : new String[] { "pathByYear", "pathByYearSparse" }) {
            ret.getFacetDesc().add(new FacetDesc().withId(id).withType(Facet.Type.HIERARCHICAL_2D.toString()));
        }
        return ret;
    }

    /** The numeric metas: the hits can be sorted on them */
    private PossibleSortsList sorts() {
        PossibleSortsList ret = new PossibleSortsList();
        for (Map.Entry<String, String> m : metaTypes().entrySet()) {
            if (m.getValue().equals("long") || m.getValue().equals("double")) {
                ret.getPossibleSort().add(new PossibleSort().withName(m.getKey()).withType(m.getValue()));
            }
        }
        return ret;
    }

    /** One prefix handler per meta, named after it */
    private QueryPrefixHandlerList prefixes() {
        QueryPrefixHandlerList ret = new QueryPrefixHandlerList();
        for (Map.Entry<String, String> m : metaTypes().entrySet()) {
            ret.getQueryPrefixHandler().add(new QueryPrefixHandler().withName(m.getKey()).withMeta(m.getKey()).withType(m.getValue()));
        }
        return ret;
    }

    /** The one search logic: the category facet, and the five related terms the search handler keeps */
    private SearchLogicList logics() {
        FacetsConfig facets = new FacetsConfig();
        facets.getFacet().add(new CategoryFacet().withId("category"));
        SearchLogicList ret = new SearchLogicList();
        ret.getSearchLogic().add(new SearchLogic().withId("sl0").withFacetsConfig(facets)
            .withRelatedTermsSynthesisConfig(new RelatedTermsSynthesisConfig().withNumber(5)));
        return ret;
    }

    /** The one slice the search handler reports (slice 0 of instance "standin"), named and local */
    private SearchTargetList targets() {
        SimpleSearchTarget all = new SimpleSearchTarget();
        all.withTargetName("all");
        all.getTargetSlices().add(new TargetSlices().withInstances("standin").withSlices("0"));
        SearchTargetList ret = new SearchTargetList();
        ret.getSearchTarget().add(all);
        ret.getSearchTarget().add(new LocalOnlySearchTarget().withTargetName("local"));
        return ret;
    }

    private DataModel dataModel() {
        DataModelClass doc = new DataModelClass().withName("document");
        for (Map.Entry<String, String> m : metaTypes().entrySet()) {
            doc.getProperty().add(new DataModelProperty().withName(m.getKey()).withType(m.getValue()));
        }
        DataModel ret = new DataModel();
        ret.getDataModelClass().add(doc);
        return ret;
    }
}
