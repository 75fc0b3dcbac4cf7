/*
 * Base for server responses, carrying only a status string.
 */
package com.lorletia.eaglesecurity_free.util.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    /**
     * Defaults to "SUCCESS", so an object built without a status value reports success.
     */
    protected String status = "SUCCESS";

    public String getStatus() {
        return status;
    }
}
