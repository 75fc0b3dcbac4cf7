/*
 * Runs a home-screen widget that shows the current GSM cell ID, location area code and signal
 * strength, and records each cell it sees in a database. onUpdate reads the current cell location,
 * swaps any earlier listener for a new CellStateListener and draws the values once. After that,
 * the listener's callbacks write the shared fields cellID, lac and strength and call update(),
 * which redraws every widget of this provider and consults DBHelper. A cell that checkLegalCell
 * rejects raises a notification. onDisabled unregisters the listener.
 */
package com.lorletia.eaglesecurity_free;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.RemoteViews;

import com.lorletia.eaglesecurity_free.entity.Cell;
import com.lorletia.eaglesecurity_free.utils.DBHelper;

public class Widget extends AppWidgetProvider {

    TelephonyManager telephonyManager;
    GsmCellLocation location;
    /**
     * Shared with CellStateListener: onUpdate and onCellLocationChanged write cellID and lac, and
     * update() reads them. Both stay 0 until a GSM location is seen.
     */
    int cellID;
    int lac;
    /**
     * Written only by onSignalStrengthsChanged, so the first draw in onUpdate shows 0 unless a
     * signal callback has already run on this instance.
     */
    int strength;
    NotificationManager nm;
    DBHelper dbHelper;
    AppWidgetManager widgetManager;
    int[] ids;
    Context mContext;
    PhoneStateListener phoneStateListener = new PhoneStateListener();
    // Each broadcast gets a new Widget, so the one registered listener is kept here for the next
    // update and for onDisabled to remove.
    static CellStateListener cellStateListener;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        mContext = context;
        widgetManager = appWidgetManager;
        // All of this provider's widgets, since the one listener below redraws them all.
        ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget.class));
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_layout);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without service or location permission there is no cell location; only a GSM one has a
        // cell ID and a LAC.
        CellLocation cellLocation = telephonyManager.getCellLocation();
        location = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
        // Unregisters the listener left by an earlier update before registering a fresh one, so
        // one listener receives callbacks. Without this, each update would add another.
        if (cellStateListener != null)
            telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_NONE);
        cellStateListener = new CellStateListener();
        // The listener's callbacks call update() with mContext, widgetManager and ids, so those
        // fields are set above, before registering.
        telephonyManager.listen(cellStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION);
        // With no GSM location, cellID and lac keep their earlier values, which are 0 on a new
        // instance.
        if (location != null) {
            cellID = location.getCid();
            lac = location.getLac();
        }

        // These are bare numbers, while update() puts labels such as "cell ID: " on the same
        // views.
        remoteViews.setTextViewText(R.id.cell_id, String.valueOf(cellID));
        remoteViews.setTextViewText(R.id.cell_area_code, String.valueOf(lac));
        remoteViews.setTextViewText(R.id.strength, String.valueOf(strength));
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last widget goes away and stops the telephony callbacks, so no more
        // redraws or database writes follow.
        if (cellStateListener != null)
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(cellStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private void update(Context context, AppWidgetManager appWidgetManager,
                        int[] appWidgetIds) {
        // A fixed id makes each new unknown-cell notification replace the one before instead of
        // adding another.
        int mNotificationId = 1;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_layout);
        remoteViews.setTextViewText(R.id.cell_id, "cell ID: " + String.valueOf(cellID));
        remoteViews.setTextViewText(R.id.cell_area_code, "lac: " + String.valueOf(lac));
        remoteViews.setTextViewText(R.id.strength, "signal strength: " + String.valueOf(strength));
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        // The first call only creates the helper, so the cell seen then is neither checked nor
        // stored. Checks start with the next callback.
        if (dbHelper == null) {
            dbHelper = new DBHelper(context, AppDataStorage.DATABASE_VERSION);
        } else {
            // When checkLegalCell rejects the cell, a notification carrying the cell ID is posted
            // and the cell is saved with 0 as the last argument. Otherwise it is saved with 1.
            if (!dbHelper.checkLegalCell(cellID)) {
                Notification.Builder mBuilder =
                        new Notification.Builder(mContext)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setContentTitle("Unknown CELL")
                                .setContentText(String.valueOf(cellID));
                NotificationManager mNotifyMgr =
                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.notify(mNotificationId, mBuilder.build());
                dbHelper.updateCell(new Cell(cellID, lac, telephonyManager.getNetworkOperatorName(), 0));
            } else
                dbHelper.updateCell(new Cell(cellID, lac, telephonyManager.getNetworkOperatorName(), 1));
        }
    }

    /**
     * Non-static, so its callbacks write the fields of the Widget that registered it and redraw
     * with that instance's context and ids.
     */
    private class CellStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // The raw GSM value is stored and shown without scaling.
            strength = signalStrength.getGsmSignalStrength();
            update(mContext, widgetManager, ids);
        }

        @Override
        public void onCellLocationChanged(CellLocation cellLocation) {
            super.onCellLocationChanged(cellLocation);
            // Other location types are ignored, keeping the last GSM cellID and lac.
            if (!(cellLocation instanceof GsmCellLocation))
                return;
            cellID = ((GsmCellLocation) cellLocation).getCid();
            lac = ((GsmCellLocation) cellLocation).getLac();
            update(mContext, widgetManager, ids);
        }
    }


}
