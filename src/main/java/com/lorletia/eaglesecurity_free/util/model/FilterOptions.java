/*
 * Serializable set of list query options: a text query, rating and rating bounds, paging by page,
 * limit and offset, a sort key, a list of FilterItem criteria and a timeout, each set through its
 * own setter.
 */
package com.lorletia.eaglesecurity_free.util.model;

import java.io.Serializable;
import java.util.List;

public class FilterOptions implements Serializable {
    /**
     * All fields are boxed or reference types, so an option never set stays null instead of
     * defaulting to 0. The setters store values as given with no range checks, e.g. setLimit(-1)
     * keeps -1.
     */
    private Double rating;
    private Integer page;
    private String query;
    private List<FilterItem> filters;
    private Double minRating;
    private Integer limit;
    private String sort;
    private Double maxRating;
    private Integer offset;
    private Integer timeout;

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setFilters(List<FilterItem> filters) {
        this.filters = filters;
    }

    public void setMinRating(Double minRating) {
        this.minRating = minRating;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setMaxRating(Double maxRating) {
        this.maxRating = maxRating;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
}
