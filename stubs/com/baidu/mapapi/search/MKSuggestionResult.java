/*
 * Stand-in for the Baidu search SDK's MKSuggestionResult (the map service can't be had here): the
 * answer to a keyword suggestion search, which the app never starts.
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
    private final ArrayList<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

    public ArrayList<MKSuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
