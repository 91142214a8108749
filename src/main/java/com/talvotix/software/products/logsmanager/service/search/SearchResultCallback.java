package com.talvotix.software.products.logsmanager.service.search;

/**
 * Receives results of ReaderSearchServiceInLogNoText.search on the thread that ran the search.
 */
public interface SearchResultCallback {

   /**
    * Search complete, search result available via internal parameter search result.
    * 
    * @param searchResult
    */
   void onSearchComplete(SearchResult searchResult);
}
