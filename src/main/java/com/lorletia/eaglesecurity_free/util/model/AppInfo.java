/*
 * Serializable app entry as delivered in AppListResponse, holding a label, url, type and an
 * optional version range. The version bounds are boxed Integers, so either bound can be null. type
 * has a getter but no setter in this class.
 */
package com.lorletia.eaglesecurity_free.util.model;

import java.io.Serializable;

public class AppInfo implements Marker, Serializable {
    protected String label;

    protected String url;

    protected Integer minVersion;

    protected Integer maxVersion;

    protected String type;

    public String getType() {
        return type;
    }

    public void setMaxVersion(Integer maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getMaxVersion() {
        return maxVersion;
    }

    public String getUrl() {
        return url;
    }

    public Integer getMinVersion() {
        return minVersion;
    }
}
