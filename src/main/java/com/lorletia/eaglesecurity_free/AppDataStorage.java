/*
 * Application subclass that every activity reaches through getApplicationContext. It holds
 * preference and extra key names, the database version passed to DBHelper, and in-memory lists of
 * apps grouped by camera, microphone or both. The lists live only as long as the process, and
 * nothing here persists them.
 */
package com.lorletia.eaglesecurity_free;

import android.app.Application;

import com.lorletia.eaglesecurity_free.entity.App;

import java.util.ArrayList;
import java.util.List;

public class AppDataStorage extends Application {

    public static final String PARAM_NAME = "param_name";
    public static final String START_ON_LOAD = "start_on_load";
    public static final String NOTIFICATION = "notification";
    public static final String SERVICE_LOG_TIME = "time";
    public static final String SERVICE_LOG_TEXT = "text";

    public static final String NETWORK_OPERATOR = "network_operator";
    public static final String NETWORK_COUNTRY_ISO = "network_country_iso";
    public static final String SIM_OPERATOR = "sim_operator";
    public static final String SIM_COUNTRY_ISO = "sim_country_iso";
    public static final String SIM_OPERATOR_NAME = "sim_operator_name";
    public static final String CELL_ID = "cell_id";
    public static final String CELL_LAC = "cell_lac";
    public static final String IS_SEND = "is_send";
    public static final String TIME = "time";
    public static final String IS_LEGAL = "is_legal";
    public static final String STRENGTH = "strength";
    public static final String OPERATOR_NAME = "operator_name";
    public static final String BS_COUNT = "bs_count";
    public static final String SPY_BS_COUNT = "spy_bs_count";

    public static final String TODAY_BS_COUNT = "today_bs_count";
    public static final String TODAY_SPY_BS_COUNT = "today_spy_bs_count";

    public static final String VIBRO = "vibro";
    public static final String SOUND = "sound";
    public static final String SHOW_ICON = "icon_indicator";
    public static final String VALUE = "value";
    public static final String COLOR = "color";

    /**
     * Passed to DBHelper by CellModuleActivity as the schema version.
     */
    public static final Integer DATABASE_VERSION = 2;

    private int startHour;

    /**
     * Null until a setter runs, and the getters then return a new empty list on each call, so
     * adding to that result stores nothing. The setters keep the caller's list itself rather than
     * a copy made here.
     */
    private List<App> cameraApps;
    private List<App> micApps;
    private List<App> cameraAndMicApps;

    public List<App> getCameraApps() {
        return cameraApps != null ? cameraApps : new ArrayList<App>();
    }

    public void setCameraApps(List<App> cameraApps) {
        this.cameraApps = cameraApps;
    }

    public List<App> getMicApps() {
        return micApps != null ? micApps : new ArrayList<App>();
    }

    public void setMicApps(List<App> micApps) {
        this.micApps = micApps;
    }

    public List<App> getCameraAndMicApps() {
        return cameraAndMicApps != null ? cameraAndMicApps : new ArrayList<App>();
    }

    public void setCameraAndMicApps(List<App> cameraAndMicApps) {
        this.cameraAndMicApps = cameraAndMicApps;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    /**
     * Always six hours after startHour, with no wrap at 24: a start of 20 gives 26.
     */
    public int getEndHour(){
        return startHour+6;
    }
}
