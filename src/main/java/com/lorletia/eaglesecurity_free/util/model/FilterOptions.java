package com.lorletia.eaglesecurity_free.util.model;

import java.io.Serializable;
import java.util.List;

public class FilterOptions implements Serializable {

    public void setRating(Double rating) {

    }

    public void setPage(Integer page) {

    }

    public void setQuery(String query) {

    }

    public void setFilters(List<FilterItem> filters) {

    }

    public void setMinRating(Double minRating) {

    }

    public void setLimit(Integer limit) {

    }

    public void setSort(String sort) {

    }

    public void setMaxRating(Double maxRating) {

    }

    public void setOffset(Integer offset) {

    }

    public void setTimeout(Integer timeout) {

    }
}
