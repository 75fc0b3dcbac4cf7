/*
 * Base reader for cell conversion: it copies the identity and signal fields of each CDMA, GSM, LTE
 * and WCDMA CellInfo into a typed Cell with an attached SignalStrength2. It also builds the device
 * CellGroup that the API 24 and 26 readers inherit through getPreviousReader. buildSignalStrength
 * supplies the ASU, dBm and level entries common to all types, and each converter then adds its
 * own type-specific entries. Values are copied as the platform returns them, with no range checks,
 * so any platform placeholder for an unavailable field is stored unchanged.
 */
package com.lorletia.eaglesecurity_free.security.cell2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import com.lorletia.eaglesecurity_free.R;
import com.lorletia.eaglesecurity_free.security.cell.CellGroup;
import com.lorletia.eaglesecurity_free.security.cell.SignalStrength2;
import com.lorletia.eaglesecurity_free.security.cell.tower.Cell;
import com.lorletia.eaglesecurity_free.security.cell.tower.CdmaCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.GsmCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.LteCell;
import com.lorletia.eaglesecurity_free.security.cell.tower.WcdmaCell;
import com.lorletia.eaglesecurity_free.util.enums.telephony.DataActivity;
import com.lorletia.eaglesecurity_free.util.enums.telephony.DataConnectionState;
import com.lorletia.eaglesecurity_free.util.enums.telephony.NetworkType;
import com.lorletia.eaglesecurity_free.util.enums.telephony.PhoneCallState;
import com.lorletia.eaglesecurity_free.util.enums.telephony.PhoneType;
import com.lorletia.eaglesecurity_free.util.enums.telephony.SimState;

public class CellInfoReaderApi18 extends CellInfoReader {


    @Override
    public int getApiLevel() {
        return Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Adds data activity, the voicemail alpha tag and the device id to the API 14 field set. These
     * reads need the phone-state permission at runtime, which the annotation does not grant.
     */
    @Override
    @SuppressLint("MissingPermission")
    public CellGroup collectDeviceInfo(TelephonyManager telephonyManager) {


        CellGroup phoneInfo = new CellGroup();

        final String DeviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
        final boolean IsRoaming = telephonyManager.isNetworkRoaming();
        final PhoneCallState CallState = PhoneCallState.fromId(telephonyManager.getCallState());
        final DataConnectionState DataState = DataConnectionState.fromId(telephonyManager.getDataState());
        final DataActivity DataActivity = com.lorletia.eaglesecurity_free.util.enums.telephony.DataActivity.fromId(telephonyManager.getDataActivity());
        final String NetworkOperator = telephonyManager.getNetworkOperator();
        final String NetworkCountryISO = telephonyManager.getNetworkCountryIso();
        final String NetworkOperatorName = telephonyManager.getNetworkOperatorName();
        final NetworkType NetworkType = com.lorletia.eaglesecurity_free.util.enums.telephony.NetworkType.fromId(telephonyManager.getNetworkType());

        final PhoneType PhoneType = com.lorletia.eaglesecurity_free.util.enums.telephony.PhoneType.fromId(telephonyManager.getPhoneType());

        final String SimCountryISO = telephonyManager.getSimCountryIso() ;
        final String SimOperator = telephonyManager.getSimOperator();
        final String SimOperatorName = telephonyManager.getSimOperatorName();
        final String SimSerialNumber = telephonyManager.getSimSerialNumber();
        final SimState simState = SimState.fromId(telephonyManager.getSimState());

        final String SubscriberId = telephonyManager.getSubscriberId();
        final String VoiceMailAlphaTag = telephonyManager.getVoiceMailAlphaTag();
        final String VoiceMailNumber = telephonyManager.getVoiceMailNumber();

        final String DeviceId = telephonyManager.getDeviceId();

        // The software version goes in under two keys, cp_softwareVersion and
        // cp_DeviceSoftwareVersion, so both hold the same string.
        phoneInfo.setValue(R.string.cp_softwareVersion,DeviceSoftwareVersion);
        phoneInfo.setValue(R.string.cp_isRoaming,IsRoaming);
        phoneInfo.setValue(R.string.cp_CallState,CallState.getName());
        phoneInfo.setValue(R.string.cp_DataActivity,DataActivity.getName());
        phoneInfo.setValue(R.string.cp_DataState,DataState.getName());
        phoneInfo.setValue(R.string.cp_DeviceSoftwareVersion,DeviceSoftwareVersion);
        phoneInfo.setValue(R.string.cp_NetworkOperator,NetworkOperator);
        phoneInfo.setValue(R.string.cp_NetworkCountryIso,NetworkCountryISO);
        phoneInfo.setValue(R.string.cp_NetworkOperatorName,NetworkOperatorName);
        phoneInfo.setValue(R.string.cp_NetworkType,NetworkType.getName());
        phoneInfo.setValue(R.string.cp_PhoneType,PhoneType.getName());
        phoneInfo.setValue(R.string.cp_SimCountryIso,SimCountryISO);
        phoneInfo.setValue(R.string.cp_SimOperator,SimOperator);
        phoneInfo.setValue(R.string.cp_SimOperatorName,SimOperatorName);
        phoneInfo.setValue(R.string.cp_SimSerialNumber,SimSerialNumber);
        phoneInfo.setValue(R.string.cp_SimState,simState.getName());
        phoneInfo.setValue(R.string.cp_SubscriberId,SubscriberId);
        phoneInfo.setValue(R.string.cp_VoiceMailAlphaTag,VoiceMailAlphaTag);
        phoneInfo.setValue(R.string.cp_VoiceMailNumber,VoiceMailNumber);
        // Keep this under cp_DeviceId: the API 26 reader removes exactly this key from the group
        // it gets back.
        phoneInfo.setValue(R.string.cp_DeviceId,DeviceId);

        return phoneInfo;

    }

    /**
     * Reads only the three getters defined on the abstract CellSignalStrength, so it works for
     * every subtype. The radio type is fixed through the constructor. Callers add their own
     * entries to the returned object before they attach it to the cell.
     */
    protected SignalStrength2 buildSignalStrength(CellSignalStrength cellSignalStrength, Cell.RadioType radioType) {

        SignalStrength2 s = new SignalStrength2(radioType);

        final int AsuLevel = cellSignalStrength.getAsuLevel();
        final int Dbm = cellSignalStrength.getDbm();
        final int Level = cellSignalStrength.getLevel();

        s.setValue(R.string.cp_AsuLevel,AsuLevel);
        s.setValue(R.string.cp_Dbm,Dbm);
        s.setValue(R.string.cp_Level,Level);

        return s;
    }

    /**
     * A CDMA cell gets its base station, system and network ids and the position the base station
     * reports. Its signal gets separate CDMA and EVDO readings.
     */
    @Override
    protected Cell convertCdma(CellInfoCdma cellInfo) {
        Cell cellTower = new CdmaCell();

        final CellIdentityCdma Identity = cellInfo.getCellIdentity();
        final int BasestationId = Identity.getBasestationId();
        final int SystemID = Identity.getSystemId();
        final int NetworkId = Identity.getNetworkId();
        final int Longitude = Identity.getLongitude();
        final int Latitude = Identity.getLatitude();

        cellTower.setValue(R.string.cp_BasestationId,BasestationId);
        cellTower.setValue(R.string.cp_SystemID,SystemID);
        cellTower.setValue(R.string.cp_NetworkId,NetworkId);
        cellTower.setValue(R.string.cp_CdmaLongitude,Longitude);
        cellTower.setValue(R.string.cp_CdmaLatitude,Latitude);

        final CellSignalStrengthCdma cellSignalStrength = cellInfo.getCellSignalStrength();

        //CDMA-specific information

        SignalStrength2 oss = buildSignalStrength(cellSignalStrength, Cell.RadioType.CDMA);
        // Sets the same type the constructor already received from buildSignalStrength. The GSM,
        // LTE and WCDMA converters repeat this step.
        oss.setRadioType(Cell.RadioType.CDMA);

        // EVDO values are read from the same signal object as the CDMA ones and set without any
        // condition, so every CDMA cell carries all four EVDO keys.
        final int CdmaDbm = cellSignalStrength.getCdmaDbm();
        final int CdmaEcio = cellSignalStrength.getCdmaEcio();
        final int CdmaLevel = cellSignalStrength.getCdmaLevel();
        final int EvdoDbm = cellSignalStrength.getEvdoDbm();
        final int EvdoEcio = cellSignalStrength.getEvdoEcio();
        final int EvdoLevel = cellSignalStrength.getEvdoLevel();
        final int EvdoSnr = cellSignalStrength.getEvdoSnr();

        oss.setValue(R.string.cp_CdmaDbm,CdmaDbm);
        oss.setValue(R.string.cp_CdmaEcio,CdmaEcio);
        oss.setValue(R.string.cp_CdmaLevel,CdmaLevel);

        oss.setValue(R.string.cp_EvdoDbm,EvdoDbm);
        oss.setValue(R.string.cp_EvdoEcio,EvdoEcio);
        oss.setValue(R.string.cp_EvdoLevel,EvdoLevel);
        oss.setValue(R.string.cp_EvdoSnr,EvdoSnr);

        cellTower.setSignal(oss);

        return cellTower;
    }

    /**
     * A GSM cell gets only CID, LAC, MCC and MNC plus the three common signal entries. The API 24
     * and 26 readers add ARFCN, BSIC and timing advance on top of this result.
     */
    @Override
    protected Cell convertGsm(CellInfoGsm cellInfo) {
        Cell cellTower = new GsmCell();

        ///////////////////////////////////////////
        //Identity
        ///////////////////////////////////////////
        CellIdentityGsm Identity = cellInfo.getCellIdentity();
        int CID = Identity.getCid();
        int LAC = Identity.getLac();
        int MCC = Identity.getMcc();
        int MNC = Identity.getMnc();

        cellTower.setValue(R.string.cp_CID, CID);
        cellTower.setValue(R.string.cp_LAC,LAC);
        cellTower.setValue(R.string.cp_MCC,MCC);
        cellTower.setValue(R.string.cp_MNC,MNC);

        ///////////////////////////////////////////
        //Signal strength
        ///////////////////////////////////////////
        CellSignalStrength cellSignalStrength = cellInfo.getCellSignalStrength();
        SignalStrength2 oss = buildSignalStrength(cellSignalStrength, Cell.RadioType.GSM);
        oss.setRadioType(Cell.RadioType.GSM);

        cellTower.setSignal(oss);

        return cellTower;
    }

    /**
     * LTE identity uses CI, PCI and TAC in place of the CID and LAC that GSM and WCDMA use.
     */
    @Override
    protected Cell convertLte(CellInfoLte cellInfo) {
        Cell cellTower = new LteCell();

        ///////////////////////////////////////////
        //Identity
        ///////////////////////////////////////////
        CellIdentityLte Identity = cellInfo.getCellIdentity();
        int CI = Identity.getCi();
        int MCC = Identity.getMcc();
        int MNC = Identity.getMnc();
        int PCI = Identity.getPci();
        int TAC = Identity.getTac();

        cellTower.setValue(R.string.cp_CI,CI);
        cellTower.setValue(R.string.cp_MCC,MCC);
        cellTower.setValue(R.string.cp_MNC,MNC);
        cellTower.setValue(R.string.cp_PCI,PCI);
        cellTower.setValue(R.string.cp_TAC,TAC);

        ///////////////////////////////////////////
        //Signal strength
        ///////////////////////////////////////////
        CellSignalStrengthLte cellSignalStrength = cellInfo.getCellSignalStrength();
        SignalStrength2 oss = buildSignalStrength(cellSignalStrength, Cell.RadioType.LTE);
        oss.setRadioType(Cell.RadioType.LTE);

        // ASU, dBm and level are read again and stored under the same keys buildSignalStrength has
        // just written, followed by the LTE timing advance.
        final int AsuLevel = cellSignalStrength.getAsuLevel();
        final int Dbm = cellSignalStrength.getDbm();
        final int Level = cellSignalStrength.getLevel();

        oss.setValue(R.string.cp_AsuLevel,AsuLevel);
        oss.setValue(R.string.cp_Dbm,Dbm);
        oss.setValue(R.string.cp_Level,Level);
        oss.setValue(R.string.cp_TimingAdvance,cellSignalStrength.getTimingAdvance());

        cellTower.setSignal(oss);

        return cellTower;
    }



    /**
     * WCDMA identity is the GSM set plus PSC. The signal gets no entries beyond the common three,
     * which are written a second time here under the same keys.
     */
    @Override
    protected Cell convertWcdma(CellInfoWcdma cellInfo) {
        Cell cellTower = new WcdmaCell();

        ///////////////////////////////////////////
        //Identity
        ///////////////////////////////////////////
        CellIdentityWcdma Identity = cellInfo.getCellIdentity();
        int CID = Identity.getCid();
        int LAC = Identity.getLac();
        int MCC = Identity.getMcc();
        int MNC = Identity.getMnc();
        int PSC = Identity.getPsc();

        cellTower.setValue(R.string.cp_CID, CID);
        cellTower.setValue(R.string.cp_LAC,LAC);
        cellTower.setValue(R.string.cp_MCC,MCC);
        cellTower.setValue(R.string.cp_MNC,MNC);
        cellTower.setValue(R.string.cp_PSC,PSC);

        ///////////////////////////////////////////
        //Signal strength
        ///////////////////////////////////////////
        CellSignalStrengthWcdma cellSignalStrength = cellInfo.getCellSignalStrength();
        SignalStrength2 oss = buildSignalStrength(cellSignalStrength, Cell.RadioType.WCDMA);
        oss.setRadioType(Cell.RadioType.WCDMA);

        final int AsuLevel = cellSignalStrength.getAsuLevel();
        final int Dbm = cellSignalStrength.getDbm();
        final int Level = cellSignalStrength.getLevel();

        oss.setValue(R.string.cp_AsuLevel,AsuLevel);
        oss.setValue(R.string.cp_Dbm,Dbm);
        oss.setValue(R.string.cp_Level,Level);

        cellTower.setSignal(oss);


        return cellTower;
    }

}
