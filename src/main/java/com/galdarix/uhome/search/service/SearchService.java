/*
 * Wraps the native search library as a singleton. The constructor sets MessageHub as the receiver
 * of user packages. send serializes a request to JSON and passes it to searchNetworkChange.
 * startSearch and stopSearch return the native int codes unchanged; SearchManager treats 0 as
 * success.
 */
package com.galdarix.uhome.search.service;

import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.messaging.MessageHub;
import com.galdarix.uhome.base.messaging.RequestHandler;

public class SearchService implements RequestHandler {

    private SearchService(){
        nativeSearch.setUserPackageReceive(MessageHub.getInstance());
    }

    @Override
    public int send(BasicReq basicReq) {
        String jsonStr = basicReq.buildJson();
        return nativeSearch.searchNetworkChange(jsonStr);
    }

    /**
     * Field initializers run before the constructor body, so this is set when the constructor uses
     * it.
     */
    private SearchNative nativeSearch = new SearchNative();

    public static SearchService getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static SearchService instance = new SearchService();
    }

    public int startSearch() {
        return nativeSearch.searchStart();
    }

    public int stopSearch() {
        return nativeSearch.searchStop();
    }
}
