package com.lorletia.eaglesecurity_free.entity;

/**
 * One line of the service log: what was switched and when, in epoch milliseconds.
 */
public class ServiceLog {

    private String log;
    private long time;

    public ServiceLog(String log, long time) {
        this.log = log;
        this.time = time;
    }

    public String getLog() {
        return log;
    }

    public long getTime() {
        return time;
    }
}
