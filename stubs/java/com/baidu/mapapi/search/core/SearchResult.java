// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.core.SearchResult (no registry serves the
// SDK): a search answer and its error code (names spelled as the SDK spells them).
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_ROURE_ADDR
    }
}
