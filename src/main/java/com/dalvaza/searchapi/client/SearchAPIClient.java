package com.dalvaza.searchapi.client;

import com.dalvaza.dictionaryapi.client.DictionaryClient;
import com.dalvaza.fetchapi.client.FetchClient;
import com.dalvaza.searchapi.xmlv10.client.SearchAPIVersion;
import com.dalvaza.searchapi.xmlv10.client.SearchClient;
import com.dalvaza.securityapi.client.SecurityClient;
import com.dalvaza.spellcheckapi.client.SpellCheckClient;
import com.dalvaza.suggestapi.client.SuggestClient;

/**
 * One entry point for every client of a server: each client addresses the command given (a path
 * under the server's root URL), or the default command set for its kind. Clients are built once
 * per command, then reused.
 */
public interface SearchAPIClient
{
    /**
     * Sets the version of the search clients built afterwards.
     */
    public void setSearchAPIVersion(SearchAPIVersion version);

    /**
     * @throws IllegalArgumentException if a default fetch, preview or thumbnail command is missing
     */
    public FetchClient fetchClient() throws IllegalArgumentException;

    public FetchClient fetchClient(
        String documentFetchCommand, String previewCommand, String imagePreviewerCommand)
        throws IllegalArgumentException;

    public SearchClient searchClient(String searchCommand) throws IllegalArgumentException;

    /**
     * @throws IllegalArgumentException if no default search command is set
     */
    public SearchClient searchClient() throws IllegalArgumentException;

    public SecurityClient securityClient(String securityCommand) throws IllegalArgumentException;

    public SecurityClient securityClient() throws IllegalArgumentException;

    public SpellCheckClient spellCheckClient(String spellCheckCommand)
        throws IllegalArgumentException;

    public SpellCheckClient spellCheckClient() throws IllegalArgumentException;

    public SuggestClient suggestClient(String suggestCmd);

    public SuggestClient suggestClient() throws IllegalArgumentException;

    public DictionaryClient dictionaryClient(String dictCmd);

    public DictionaryClient dictionaryClient() throws IllegalArgumentException;

    public IntrospectionClient introspectionClient(String introspectionCommand)
        throws IllegalArgumentException;

    public void setDefaultDocumentFetchCommand(String documentFetchCommand);

    public void setDefaultPreviewCommand(String previewCommand);

    public void setDefaultSearchCommand(String searchCommand);

    public void setDefaultSecurityCommand(String securityCommand);

    public void setDefaultSpellCheckCommand(String spellCheckCommand);

    public void setDefaultSuggestCommand(String defaultSuggestCmd);

    public void setDefaultDictionaryCommand(String defaultDictCmd);

    public void setDefaultThumbnailsCommand(String thumbnailsCommand);
}
