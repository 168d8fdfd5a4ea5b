// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.TransitRouteResult (no registry
// serves the SDK). The app only receives it in a callback it leaves empty; the stand-in never sends it.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
