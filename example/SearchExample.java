/*
 * Runs a search on the server given as the first argument, prints the match count, each hit and
 * the facet tree, then asks for suggestions that complete the query's first three characters. One
 * SearchAPIClient supplies both the search client and the suggest client.
 */
import com.dalvaza.searchapi.client.SearchAPIClient;
import com.dalvaza.searchapi.client.SearchAPIClientFactory;
import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.Hit;
import com.dalvaza.searchapi.xmlv10.client.SearchAnswer;
import com.dalvaza.searchapi.xmlv10.client.SearchClient;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.searchapi.xmlv10.client.SuggestEntry;
import com.dalvaza.suggestapi.client.SuggestQuery;

import java.util.List;

/**
 * Example: searches a server, prints the hits and the facets, then asks for suggestions.
 * Arguments: the server's root URL, then the query (default "routing").
 */
public class SearchExample {
    public static void main(String[] args) throws Exception {
        // With only one argument the query is "routing"; args[0] is always needed, because it is
        // the server root.
        String q = args.length > 1 ? args[1] : "routing";
        SearchAPIClient api = SearchAPIClientFactory.build(args[0]);
        SearchClient search = api.searchClient("/search-api");
        SearchQuery query = search.newSearchQuery();
        query.setParameter("q", q);
        SearchAnswer answer = search.getResults(query);
        System.out.println(answer.getNMatches() + " documents match \"" + q + "\"");
        for (Hit hit : answer.getHits()) {
            // Each hit prints as its score, its URL and the string value of its "title" meta.
            System.out.println("  " + hit.getScore() + "  " + hit.getUrl() + "  " + hit.getMeta("title").getStringValue());
        }
        for (CategoryGroup group : answer.getCategoryGroups()) {
            System.out.println("Facet " + group.getName());
            print(group.getCategories(), "  ");
        }
        // The prefix has at most three characters: "routing" gives "rou", and "ab" stays "ab".
        SuggestQuery suggest = new SuggestQuery().addParameter("q", q.substring(0, Math.min(3, q.length())));
        // The suggestions are asked for under the name "titles", at the "/suggest" path of the
        // same server.
        for (SuggestEntry entry : api.suggestClient("/suggest").getSuggestResults("titles", suggest).getSuggestEntry()) {
            System.out.println("Suggestion: " + entry.getEntry());
        }
        search.close();
    }

    /**
     * Prints categories depth first, each child two spaces deeper than its parent, so the top
     * categories, their children and their grandchildren get 2, 4 and 6 spaces.
     */
    private static void print(List<Category> categories, String indent) {
        for (Category c : categories) {
            System.out.println(indent + c.getTitle() + " (" + c.getCount() + ")");
            print(c.getCategories(), indent + "  ");
        }
    }
}
