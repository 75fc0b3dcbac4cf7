/*
 * Wraps device-policy and ringer calls in one process-wide helper. init stores a context and
 * builds the admin ComponentName, and requestAdmin sends the user to the system screen that grants
 * admin rights. The camera and encryption setters then act through DevicePolicyManager, and the
 * ringer setter through AudioManager. init must run before getInstance is used, because
 * getInstance returns null until then and every instance method reads the stored context.
 */
package com.lorletia.eaglesecurity_free.util;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class DeviceAdminHelper {
    private static DeviceAdminHelper instance;
    private Context context;
    private ComponentName adminComponent;

    /**
     * Created directly rather than by the system. It is used only for getWho and getManager, which
     * build the receiver's ComponentName and fetch DevicePolicyManager from a passed context.
     */
    EagleDeviceAdmin deviceAdmin = new EagleDeviceAdmin();

    public static void init(Context context){
        // Only the first call takes effect, so a later init with another context is ignored.
        if(instance == null){
            instance = new DeviceAdminHelper();
            instance.setContext(context);
        }
    }

    public static DeviceAdminHelper getInstance(){
        return instance;
    }

    public AudioManager getAudioManager(){
        return (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void requestAdmin(Activity activity){
        requestAdmin(activity, false);
    }

    public void requestAdmin(Activity activity, boolean okResult){
        ComponentName cn = getAdminComponent();
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Press 'Activate' at the bottom of this screen");
        // With okResult false the screen starts for result with request code 1, so
        // onActivityResult learns whether admin was granted. With true, no result comes back.
        if(!okResult)
            activity.startActivityForResult(intent, 1);
        else
            activity.startActivity(intent);
    }

    public void setContext(Context c){
        context = c;
        // Built from the stored context, so isAdminActive and requestAdmin both target the
        // EagleDeviceAdmin receiver.
        adminComponent = new ComponentName(c, com.lorletia.eaglesecurity_free.util.EagleDeviceAdmin.class);
    }

    public void setCameraDisabled(boolean disabled){
        // DevicePolicyManager throws SecurityException here unless this receiver is an active
        // admin, so check isAdminActive first.
        getDevicePolicyManager().setCameraDisabled(deviceAdmin.getWho(context), disabled);
    }

    public void setSilentMode(boolean enabled){
        AudioManager audioManager = getAudioManager();
        // Passing false always restores RINGER_MODE_NORMAL, not whatever mode was set before
        // silencing.
        audioManager.setRingerMode(enabled ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
    }

    public boolean isCameraDisabled(){
        return getDevicePolicyManager().getCameraDisabled(deviceAdmin.getWho(context));
    }

    public ComponentName getAdminComponent() {
        return adminComponent;
    }

    public void setStorageEncryption(boolean encrypted){
        DevicePolicyManager dpm = getDevicePolicyManager();
        dpm.setStorageEncryption(deviceAdmin.getWho(context), encrypted);
    }

    public DevicePolicyManager getDevicePolicyManager(){
        return (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public boolean isAdminActive(){
        return deviceAdmin.getManager(context).isAdminActive(adminComponent);
    }

    /**
     * Clears camera and storage encryption policy, which also needs active admin rights, and turns
     * the ringer back from silent.
     */
    public void resetRestrictions(){
        // The calls run in this order, and if one throws, the ones after it are skipped.
        setCameraDisabled(false);
        setStorageEncryption(false);
        setSilentMode(false);
    }
}
