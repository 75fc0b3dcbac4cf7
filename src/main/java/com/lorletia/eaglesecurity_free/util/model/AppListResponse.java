/*
 * Response body for the app list request: the status inherited from BaseResponse plus an apps
 * list, which stays null when absent.
 */
package com.lorletia.eaglesecurity_free.util.model;

import java.io.Serializable;
import java.util.List;

public class AppListResponse extends BaseResponse implements Serializable {

    protected List<AppInfo> apps;

    public List<AppInfo> getApps() {
        return apps;
    }
}
