/*
 * Gson fills recommendList from the JSON key of that name.
 */
package com.obtetix.lib.kika.model;

import java.util.List;

/** The recommendations of one channel. */
public class RecommendList {
    public List<Recommend> recommendList;
}
