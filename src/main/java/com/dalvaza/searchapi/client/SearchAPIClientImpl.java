/*
 * Builds and caches clients for search, security, spell check, suggest, dictionary, fetch and
 * introspection, all aimed at the server list given at construction. Each accessor that takes a
 * command first adds a leading slash if there is none, then looks the command up in its own map.
 * On a miss it clones every ServerInfos with the URL path rewritten, hands the clones to the
 * matching factory and stores the result, so later calls with the same command return the same
 * instance. The no-argument accessors read defaults set through the setters and throw
 * IllegalArgumentException while the default is still null, so the setters must run first.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.dictionaryapi.client.DictionaryClient;
import com.dalvaza.dictionaryapi.client.DictionaryClientFactory;
import com.dalvaza.fetchapi.client.FetchClient;
import com.dalvaza.fetchapi.client.FetchClientFactory;
import com.dalvaza.searchapi.client.http.ServerInfos;
import com.dalvaza.searchapi.xmlv10.client.SearchAPIVersion;
import com.dalvaza.searchapi.xmlv10.client.SearchClient;
import com.dalvaza.searchapi.xmlv10.client.SearchClientFactory;
import com.dalvaza.securityapi.client.SecurityClient;
import com.dalvaza.securityapi.client.SecurityClientFactory;
import com.dalvaza.spellcheckapi.client.SpellCheckClient;
import com.dalvaza.spellcheckapi.client.SpellCheckClientFactory;
import com.dalvaza.suggestapi.client.SuggestClient;
import com.dalvaza.suggestapi.client.SuggestClientFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * This class builds all required clients for a "factory" default server. All the
 * clients will address the conf described by the ServerInfos class.
 * 
 */
class SearchAPIClientImpl implements SearchAPIClient {
    /**
     * Keyed by the slash-prefixed command, so "search" and "/search" share one entry because every
     * lookup adds the slash before reading the map.
     */
    private final Map<String, SearchClient> searchClients = new TreeMap<String, SearchClient>();
    private final Map<String, SecurityClient> securityClients = new TreeMap<String, SecurityClient>();
    private final Map<String, SpellCheckClient> spellCheckClients = new TreeMap<String, SpellCheckClient>();
    private final Map<String, SuggestClient> suggestClients = new TreeMap<String, SuggestClient>();
    private final Map<String, DictionaryClient> dictionaryClients = new TreeMap<String, DictionaryClient>();
    /**
     * A fetch client depends on three commands, so the key is a FetchDescriptor whose equals and
     * hashCode compare all three.
     */
    private final Map<FetchDescriptor, FetchClient> fetchClients = new HashMap<FetchDescriptor, FetchClient>();
    private final Map<String, IntrospectionClient> introspectionClients = new TreeMap<String, IntrospectionClient>();

    /**
     * These defaults are read by the no-argument accessors and stay null until the matching setter
     * runs. They are stored as given; the leading slash is added only at lookup time.
     */
    private String defaultSearchCommand;
    private String defaultFetchCommand;
    private String defaultPreviewCommand;
    private String defaultThumbnailCommand;
    private String defaultSecurityCommand;
    private String defaultSpellCheckCommand;
    private String defaultSuggestCommand;
    private String defaultDictionaryCommand;
    /**
     * Every factory call reads this list. Only clones of its entries have their paths rewritten,
     * so the originals keep their configured URLs.
     */
    protected List<ServerInfos> serversInfos;
    protected SearchAPIVersion sapiVersion;

    /**
     * The list reference is kept as passed, not copied. The version starts at V6R2014 until
     * setSearchAPIVersion replaces it.
     */
    SearchAPIClientImpl(List<ServerInfos> serversInfos)
    {
        this.serversInfos = serversInfos;
        sapiVersion = SearchAPIVersion.V6R2014;
    }

    /**
     * Only search clients created after this call get the new version. Clients already in
     * searchClients are returned from the cache unchanged.
     */
    public void setSearchAPIVersion(SearchAPIVersion version) {
        this.sapiVersion = version;
    }

    /**
     * The three defaults are checked in order, so the exception names the first one that is
     * missing.
     */
    public FetchClient fetchClient() throws IllegalArgumentException {
        if (defaultFetchCommand == null)
            throw new IllegalArgumentException("No Fetch Command configured");
        if (defaultPreviewCommand == null)
            throw new IllegalArgumentException("No Preview Command configured");
        if (defaultThumbnailCommand == null)
            throw new IllegalArgumentException("No Thumbnails Command configured");
        return fetchClient(defaultFetchCommand, defaultPreviewCommand, defaultThumbnailCommand);
    }

    public FetchClient fetchClient(
        String documentFetchCommand, String previewCommand, String imagePreviewerCommand)
        throws IllegalArgumentException
    {
        // A null command throws NullPointerException here. For example, "fetch" becomes "/fetch"
        // and "/fetch" stays as it is, so both map to one descriptor.
        if (!documentFetchCommand.startsWith("/"))
            documentFetchCommand = "/" + documentFetchCommand;
        if (!previewCommand.startsWith("/"))
            previewCommand = "/" + previewCommand;
        if (!imagePreviewerCommand.startsWith("/"))
            imagePreviewerCommand = "/" + imagePreviewerCommand;
        FetchDescriptor fd =
            new FetchDescriptor(documentFetchCommand, previewCommand, imagePreviewerCommand);
        FetchClient client = fetchClients.get(fd);
        if (client == null) {
            // The server URLs get an empty path here. The three commands are set on the client
            // itself rather than placed in the URL.
            client = FetchClientFactory.createFetchClient(overridePaths(serversInfos, ""), null);
            client.setFetchCommand(documentFetchCommand);
            client.setPreviewCommand(previewCommand);
            client.setThumbnailCommand(imagePreviewerCommand);
            // The client is stored only after all three commands are set on it, so every cached
            // fetch client is fully configured.
            fetchClients.put(fd, client);
        }

        return client;
    }

    public SearchClient searchClient(String searchCommand) throws IllegalArgumentException {
        if (!searchCommand.startsWith("/"))
            searchCommand = "/" + searchCommand;
        SearchClient client = searchClients.get(searchCommand);
        if (client == null) {
            try {
                // The URL path becomes the command plus "/search" on every server; for example,
                // "/main" gives "/main/search". The client gets the current sapiVersion and empty
                // Properties.
                client =
                    SearchClientFactory.createSearchClient(
                        overridePaths(serversInfos, searchCommand + "/search"), sapiVersion,
                        new Properties());
                searchClients.put(searchCommand, client);
            }
            catch (MalformedURLException e) {
                // This wraps the checked exception so the method declares only
                // IllegalArgumentException. Nothing is stored on failure, so the next call tries
                // again.
                throw new IllegalArgumentException(e);
            }
        }

        return client;
    }

    public SearchClient searchClient() throws IllegalArgumentException {
        if (defaultSearchCommand == null)
            throw new IllegalArgumentException("No search Command configured");
        // Delegates to the named variant, so the default command shares its cache entry with
        // explicit calls that use the same command.
        return searchClient(defaultSearchCommand);
    }

    public SecurityClient securityClient(String securityCommand) throws IllegalArgumentException {
        if (!securityCommand.startsWith("/"))
            securityCommand = "/" + securityCommand;
        SecurityClient client = securityClients.get(securityCommand);
        if (client == null) {
            // Unlike search, the security command becomes the whole URL path, with no suffix
            // added.
            client =
                SecurityClientFactory.createSecurityClient(overridePaths(serversInfos,
                    securityCommand), null);
            securityClients.put(securityCommand, client);
        }

        return client;
    }

    public SecurityClient securityClient() throws IllegalArgumentException {
        if (defaultSecurityCommand == null)
            throw new IllegalArgumentException("No security Command configured");
        return securityClient(defaultSecurityCommand);
    }

    /**
     * Returns a copy of the server infos whose URL path is replaced by the given command.
     */
    private static ServerInfos overridePath(ServerInfos orig, String command) {
        // Cloning keeps every setting of the original except the URL.
        ServerInfos si = orig.clone();

        try {
            // The rebuilt URL keeps the protocol, host and port, and the command replaces the old
            // path, query and fragment. getPort returns -1 when no port is explicit, which the URL
            // constructor accepts as "no port given".
            si
                .setUrl(new URL(si.getUrl().getProtocol(), si.getUrl().getHost(), si.getUrl()
                    .getPort(), command));
        }
        catch (MalformedURLException e) {
            // Should never happen
            throw new Error(e);
        }
        return si;
    }

    /**
     * Returns a new array with one rewritten clone per input entry, in input order. An empty input
     * gives an empty array.
     */
    private static ServerInfos[] overridePaths(ServerInfos[] orig, String command) {
        List<ServerInfos> overriden = new ArrayList<ServerInfos>();
        for (ServerInfos si : orig) {
            overriden.add(overridePath(si, command));
        }
        return overriden.toArray(new ServerInfos[0]);
    }

    private static ServerInfos[] overridePaths(List<ServerInfos> orig, String command) {
        // The list form used by the accessors converts the list to an array and delegates to the
        // array form.
        return overridePaths(orig.toArray(new ServerInfos[0]), command);
    }

    public SpellCheckClient spellCheckClient(String spellCheckCommand)
        throws IllegalArgumentException
    {
        if (!spellCheckCommand.startsWith("/"))
            spellCheckCommand = "/" + spellCheckCommand;
        SpellCheckClient client = spellCheckClients.get(spellCheckCommand);
        if (client == null) {
            // This is the same rewrite as overridePaths, done inline: each server gets the
            // spell-check command as its whole URL path.
            List<ServerInfos> out = new ArrayList<ServerInfos>();
            for (ServerInfos sio : serversInfos) {
                out.add(overridePath(sio, spellCheckCommand));
            }
            client =
                SpellCheckClientFactory.createSpellCheckClient(out.toArray(new ServerInfos[0]), null);
            spellCheckClients.put(spellCheckCommand, client);
        }

        return client;
    }

    public SpellCheckClient spellCheckClient() throws IllegalArgumentException {
        if (defaultSpellCheckCommand == null)
            throw new IllegalArgumentException("No spellCheck Command configured");
        return spellCheckClient(defaultSpellCheckCommand);
    }

    public SuggestClient suggestClient(String suggestCmd)
    {
        if (!suggestCmd.startsWith("/")) {
            suggestCmd = "/" + suggestCmd;
        }
        SuggestClient client = suggestClients.get(suggestCmd);
        if (client == null) {
            // Each suggest server's URL path becomes the command exactly, with no suffix.
            List<ServerInfos> out = new ArrayList<ServerInfos>();
            for (ServerInfos sio : serversInfos) {
                out.add(overridePath(sio, suggestCmd));
            }
            client = SuggestClientFactory.createSuggestClient(out.toArray(new ServerInfos[0]), null);
            suggestClients.put(suggestCmd, client);
        }

        return client;
    }

    public SuggestClient suggestClient() throws IllegalArgumentException {
        if (defaultSuggestCommand == null) {
            throw new IllegalArgumentException("No suggest Command configured");
        }
        return suggestClient(defaultSuggestCommand);
    }

    public DictionaryClient dictionaryClient(String dictCmd)
    {
        if (!dictCmd.startsWith("/")) {
            dictCmd = "/" + dictCmd;
        }
        DictionaryClient client = dictionaryClients.get(dictCmd);
        if (client == null) {
            // Each dictionary server's URL path becomes the command exactly, with no suffix.
            List<ServerInfos> out = new ArrayList<ServerInfos>();
            for (ServerInfos sio : serversInfos) {
                out.add(overridePath(sio, dictCmd));
            }
            client = DictionaryClientFactory.createDictionaryClient(out.toArray(new ServerInfos[0]), null);
            dictionaryClients.put(dictCmd, client);
        }

        return client;
    }

    public DictionaryClient dictionaryClient() throws IllegalArgumentException {
        if (defaultDictionaryCommand == null) {
            throw new IllegalArgumentException("No dictionary Command configured");
        }
        return dictionaryClient(defaultDictionaryCommand);
    }

    /**
     * There is no default field or no-argument form for introspection, so a command must always be
     * passed.
     */
    public IntrospectionClient introspectionClient(String introspectionCommand)
        throws IllegalArgumentException
    {
        if (!introspectionCommand.startsWith("/"))
            introspectionCommand = "/" + introspectionCommand;
        IntrospectionClient client = introspectionClients.get(introspectionCommand);
        if (client == null) {
            try {
                client =
                    SearchClientFactory.createIntrospectionClient(overridePaths(serversInfos,
                        introspectionCommand + "/introspection"));
                introspectionClients.put(introspectionCommand, client);
            }
            catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
        }

        return client;

    }

    /**
     * The setters only store the value, which is read at the next no-argument call. Changing a
     * default later makes later calls use or create another cached client, and the earlier client
     * stays in its map.
     */
    public void setDefaultDocumentFetchCommand(String documentFetchCommand) {
        this.defaultFetchCommand = documentFetchCommand;
    }

    public void setDefaultPreviewCommand(String previewCommand) {
        this.defaultPreviewCommand = previewCommand;
    }

    public void setDefaultSearchCommand(String searchCommand) {
        this.defaultSearchCommand = searchCommand;
    }

    public void setDefaultSecurityCommand(String securityCommand) {
        this.defaultSecurityCommand = securityCommand;
    }

    public void setDefaultSpellCheckCommand(String spellCheckCommand) {
        this.defaultSpellCheckCommand = spellCheckCommand;
    }

    public void setDefaultSuggestCommand(String defaultSuggestCmd)
    {
        this.defaultSuggestCommand = defaultSuggestCmd;
    }

    public void setDefaultDictionaryCommand(String defaultDictCmd)
    {
        this.defaultDictionaryCommand = defaultDictCmd;
    }

    public void setDefaultThumbnailsCommand(String thumbnailsCommand)
    {
        this.defaultThumbnailCommand = thumbnailsCommand;
    }

    /**
     * Descriptor class which is uses as a key in fetch client map. Supports hash-code and equals fields.
     */
    static class FetchDescriptor {
        /**
         * fetchClient stores these already slash-prefixed. They must not change while the
         * descriptor is a map key, because hashCode reads them.
         */
        String fetchCommand;
        String previewCommand;
        String thumbnailsCommand;

        /**
         * Builds fetch descriptor object.
         */
        FetchDescriptor(String fetchCommand, String previewCommand, String thumbnailsCommand)
        {
            this.fetchCommand = fetchCommand;
            this.previewCommand = previewCommand;
            this.thumbnailsCommand = thumbnailsCommand;
        }

        @Override
        public int hashCode() {
            // Combines the fields in order with multiplier 31, counting null as 0. With all three
            // null the result is 31*(31*(31*1+0)+0)+0 = 29791.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((fetchCommand == null) ? 0 : fetchCommand.hashCode());
            result = prime * result + ((previewCommand == null) ? 0 : previewCommand.hashCode());
            result =
                prime * result
                    + ((thumbnailsCommand == null) ? 0 : thumbnailsCommand.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Because this compares classes instead of using instanceof, an instance of a subclass
            // never equals a plain FetchDescriptor.
            if (getClass() != obj.getClass())
                return false;
            FetchDescriptor other = (FetchDescriptor) obj;
            // Each field is compared null-safely and all three must match, the same fields
            // hashCode uses, so equal keys always hash equally.
            if (fetchCommand == null) {
                if (other.fetchCommand != null)
                    return false;
            }
            else if (!fetchCommand.equals(other.fetchCommand))
                return false;
            if (previewCommand == null) {
                if (other.previewCommand != null)
                    return false;
            }
            else if (!previewCommand.equals(other.previewCommand))
                return false;
            if (thumbnailsCommand == null) {
                if (other.thumbnailsCommand != null)
                    return false;
            }
            else if (!thumbnailsCommand.equals(other.thumbnailsCommand))
                return false;
            return true;
        }
    }
}
