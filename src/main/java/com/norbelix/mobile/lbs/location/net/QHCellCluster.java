/*
 * Converts Android telephony cell objects into the string keys, signal levels and hotspot records
 * that QHCluster works with. getHotspotKey accepts the legacy GsmCellLocation, CdmaCellLocation
 * and NeighboringCellInfo. It also accepts CellInfoGsm, CellInfoCdma and CellInfoLte from API 17
 * and CellInfoWcdma from API 18, and returns null for anything else or for unusable ids. getRssi
 * prefers a SignalStrength and falls back to the cell object, while makeHotspot attaches CDMA
 * base-station coordinates converted to degrees. setMccMnc must be called before building keys for
 * the types that carry no mcc and mnc of their own.
 */
package com.norbelix.mobile.lbs.location.net;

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
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.lang.reflect.Method;

public class QHCellCluster extends QHCluster {

    /**
     * Operator code used as the key prefix for GsmCellLocation, CdmaCellLocation,
     * NeighboringCellInfo and CellInfoCdma; while it is null, those types get no key.
     */
    private String mMccmnc;

    public CellLocation mCellLocation;

    public void setMccMnc(String mccmnc) {
        mMccmnc = mccmnc;
    }

    public String getMccMnc() {
        return mMccmnc;
    }

    /**
     * First calls the hidden getDbm through reflection and returns its value unless it is -1.
     * Otherwise, on GSM, it collects the TD-SCDMA and LTE readings, where -1 and above mean no
     * reading, and picks LTE, then TD-SCDMA, then the GSM asu converted to dBm. On CDMA, a -120 in
     * either CDMA or EVDO makes that one ignored; otherwise the lower value wins, so CDMA -85 and
     * EVDO -95 give -95.
     */
    private int signalStrength2Dbm(SignalStrength signalStrength) {
        int tdScdmaDbm = -1;
        int lteDbm = -1;
        int cdmaDbm = -1;
        int gsmDbm = -1;
        int evdoDbm = -1;
        boolean isGsm = signalStrength.isGsm();

        try {
            Method m0 = signalStrength.getClass().getDeclaredMethod("getDbm");
            if (m0 != null) {
                int v0 = (Integer) m0.invoke(signalStrength);
                if (v0 != -1) {
                    return v0;
                }
            }
        } catch (Exception e) {

        }

        // getDeclaredMethod throws when a method does not exist, so each probe has its own try and
        // a missing method leaves the -1 default.
        try {
            if (isGsm) {
                Method m = signalStrength.getClass().getDeclaredMethod(
                        "getTdScdmaDbm");
                if (m != null) {
                    tdScdmaDbm = (Integer) m.invoke(signalStrength);
                }
            }
        } catch (Exception e) {

        }
        try {
            if (isGsm) {
                Method m = null;
                // When getLteDbm is unavailable, the code falls back to getLteSignalStrength,
                // which gives an asu value; for example, asu 30 becomes 30*2-113 = -53.
                try {
                    m = signalStrength.getClass().getDeclaredMethod(
                            "getLteDbm");
                } catch (Exception e) {

                }
                if (m != null) {
                    lteDbm = (Integer) m.invoke(signalStrength);
                } else {
                    m = signalStrength.getClass().getDeclaredMethod(
                            "getLteSignalStrength");
                    if (m != null) {
                        int signalStrengthNum = (Integer) m
                                .invoke(signalStrength);
                        lteDbm = GsmSignalStrengthToDbm(signalStrengthNum);
                    }
                }
            }

        } catch (Exception e) {

        }

        cdmaDbm = signalStrength.getCdmaDbm();
        gsmDbm = GsmSignalStrengthToDbm(signalStrength.getGsmSignalStrength());
        evdoDbm = signalStrength.getEvdoDbm();

        if (isGsm) {
            // Example: LTE -1, TD-SCDMA -1 and GSM asu 20 fall through to the GSM value, 20*2-113
            // = -73.
            if (lteDbm >= -1) {
                if (tdScdmaDbm < -1) {
                    return tdScdmaDbm;
                }
                return gsmDbm;
            }
            return lteDbm;
        } else {
            int result = cdmaDbm;
            if (evdoDbm == -120) {
                result = cdmaDbm;
            } else if (cdmaDbm == -120) {
                result = evdoDbm;
            } else {
                if (cdmaDbm < evdoDbm) {
                    result = cdmaDbm;
                } else {
                    result = evdoDbm;
                }
            }
            return result;
        }

    }

    /**
     * A SignalStrength argument takes priority, and the cell object is then ignored.
     * Integer.MAX_VALUE, the platform's value for unavailable, becomes -1 on both paths.
     */
    @Override
    @SuppressLint("NewApi")
    public int getRssi(Object cellInfo, Object signalStrength) {

        if (signalStrength != null && signalStrength instanceof SignalStrength) {
            int rssi = signalStrength2Dbm((SignalStrength) signalStrength);
            return rssi == Integer.MAX_VALUE ? -1 : rssi;
        }

        int rssi = -1;
        if (cellInfo != null) {
            if (cellInfo instanceof NeighboringCellInfo) {
                // The NeighboringCellInfo value is returned as the platform gives it, without the
                // asu-to-dBm conversion.
                rssi = ((NeighboringCellInfo) cellInfo).getRssi();
            } else if (Build.VERSION.SDK_INT >= 17) {
                if (cellInfo instanceof CellInfoGsm) {
                    CellSignalStrengthGsm signalGsm = ((CellInfoGsm) cellInfo)
                            .getCellSignalStrength();
                    if (signalGsm != null) {
                        rssi = signalGsm.getDbm();
                    }
                } else if (cellInfo instanceof CellInfoCdma) {
                    CellSignalStrengthCdma signalGsm = ((CellInfoCdma) cellInfo)
                            .getCellSignalStrength();
                    if (signalGsm != null) {
                        rssi = signalGsm.getDbm();
                    }
                } else if (cellInfo instanceof CellInfoLte) {
                    CellSignalStrengthLte signalGsm = ((CellInfoLte) cellInfo)
                            .getCellSignalStrength();
                    if (signalGsm != null) {
                        rssi = signalGsm.getDbm();
                    }
                } else if (Build.VERSION.SDK_INT >= 18) {
                    if (cellInfo instanceof CellInfoWcdma) {
                        CellSignalStrengthWcdma signalGsm = ((CellInfoWcdma) cellInfo)
                                .getCellSignalStrength();
                        if (signalGsm != null) {
                            rssi = signalGsm.getDbm();
                        }
                    }
                }
            }
        }
        return rssi == Integer.MAX_VALUE ? -1 : rssi;
    }

    /**
     * Key formats: legacy GSM and neighboring cells give mccmnc,lac,cid, so mMccmnc 00101 with lac
     * 4321 and cid 1234 gives 00101,4321,1234. CDMA gives mccmnc,sid,nid,bid. The newer GSM, WCDMA
     * and LTE types take the ids from their own identity and give mcc,mnc,lac,cid or
     * mcc,mnc,tac,ci. Every id must pass isValidId, and a pair of zero location and cell ids is
     * rejected.
     */
    @Override
    @SuppressLint("NewApi")
    public String getHotspotKey(Object cellinfo) {
        if (cellinfo == null)
            return null;

        if (cellinfo instanceof GsmCellLocation) {
            if (mMccmnc == null)
                return null;
            GsmCellLocation cellLocation = (GsmCellLocation) cellinfo;
            int cid = cellLocation.getCid();
            int lac = cellLocation.getLac();
            if (!(isValidId(cid) && isValidId(lac)))
                return null;
            if (cid == 0 && lac == 0)
                return null;
            return mMccmnc + "," + lac + "," + cid;
        } else if (cellinfo instanceof CdmaCellLocation) {
            if (mMccmnc == null)
                return null;
            CdmaCellLocation cellLocation = (CdmaCellLocation) cellinfo;
            int sid = cellLocation.getSystemId();
            int nid = cellLocation.getNetworkId();
            int bid = cellLocation.getBaseStationId();
            if (!(isValidId(sid) && isValidId(nid) && isValidId(bid)))
                return null;
            if (sid == 0 && nid == 0 && bid == 0)
                return null;
            return mMccmnc + "," + sid + "," + nid + "," + bid;
        } else if (cellinfo instanceof NeighboringCellInfo) {
            if (mMccmnc == null)
                return null;
            NeighboringCellInfo cellLocation = (NeighboringCellInfo) cellinfo;
            int cid = cellLocation.getCid();
            int lac = cellLocation.getLac();
            if (!(isValidId(cid) && isValidId(lac)))
                return null;
            if (cid == 0 && lac == 0)
                return null;
            return mMccmnc + "," + lac + "," + cid;
        } else if (Build.VERSION.SDK_INT >= 17 && cellinfo instanceof CellInfoGsm) {
            // mcc and mnc come from the identity as separate fields, so this key does not use
            // mMccmnc and has one more comma-separated part than the GsmCellLocation form.
            CellIdentityGsm cellLocation = ((CellInfoGsm) cellinfo)
                    .getCellIdentity();
            int mcc = cellLocation.getMcc();
            int mnc = cellLocation.getMnc();
            int lac = cellLocation.getLac();
            int cid = cellLocation.getCid();
            if (!(isValidId(mcc) && isValidId(mnc) && isValidId(lac) && isValidId(cid)))
                return null;
            if (cid == 0 && lac == 0)
                return null;
            return mcc + "," + mnc + "," + lac + "," + cid;
        } else if (Build.VERSION.SDK_INT >= 17 && cellinfo instanceof CellInfoCdma) {
            if (mMccmnc == null)
                return null;
            CellIdentityCdma cellLocation = ((CellInfoCdma) cellinfo)
                    .getCellIdentity();
            int sid = cellLocation.getSystemId();
            int nid = cellLocation.getNetworkId();
            int bid = cellLocation.getBasestationId();
            if (!(isValidId(sid) && isValidId(nid) && isValidId(bid)))
                return null;
            if (sid == 0 && nid == 0 && bid == 0)
                return null;
            return mMccmnc + "," + sid + "," + nid + "," + bid;
        } else if (Build.VERSION.SDK_INT >= 17 && cellinfo instanceof CellInfoLte) {
            CellIdentityLte cellLocation = ((CellInfoLte) cellinfo)
                    .getCellIdentity();
            int mcc = cellLocation.getMcc();
            int mnc = cellLocation.getMnc();
            int tac = cellLocation.getTac();
            int ci = cellLocation.getCi();
            if (!(isValidId(mcc) && isValidId(mnc) && isValidId(tac) && isValidId(ci)))
                return null;
            if (ci == 0 && tac == 0)
                return null;
            return mcc + "," + mnc + "," + tac + "," + ci;
        } else if (Build.VERSION.SDK_INT >= 18 &&
                cellinfo instanceof CellInfoWcdma) {
            CellIdentityWcdma cellLocation = ((CellInfoWcdma) cellinfo)
                    .getCellIdentity();
            int mcc = cellLocation.getMcc();
            int mnc = cellLocation.getMnc();
            int lac = cellLocation.getLac();
            int cid = cellLocation.getCid();
            if (!(isValidId(mcc) && isValidId(mnc) && isValidId(lac) && isValidId(cid)))
                return null;
            if (cid == 0 && lac == 0)
                return null;
            return mcc + "," + mnc + "," + lac + "," + cid;
        }
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public QHHotspot makeHotspot(Object cellInfo, long time, String bssid,
                                 int level) {
        QHCellHotspot hotspot = new QHCellHotspot(cellInfo, bssid, time, level);
        // CDMA base station coordinates are in quarter seconds of arc
        if(cellInfo instanceof CdmaCellLocation) {
            CdmaCellLocation cellLocation = (CdmaCellLocation) cellInfo;
            int lat = cellLocation.getBaseStationLatitude();
            int lng = cellLocation.getBaseStationLongitude();
            // Integer.MAX_VALUE means the coordinate is unavailable. Multiplying by 90/1296000
            // gives degrees, so 576000 becomes 40.0. Unavailable coordinates are stored as 0,0,
            // which still marks the hotspot as having a position.
            if (lat != Integer.MAX_VALUE && lng != Integer.MAX_VALUE)
                hotspot.setLatlng(lat * 90.0 / 1296000.0,
                        lng * 90.0 / 1296000.0);
            else
                hotspot.setLatlng(0, 0);
        }
        else {
            // CellInfoCdma from API 17 carries the same kind of coordinates and gets the same
            // conversion.
            if (Build.VERSION.SDK_INT >= 17 &&
                    cellInfo instanceof CellInfoCdma) {
                CellIdentityCdma cellLocation = ((CellInfoCdma) cellInfo)
                        .getCellIdentity();
                int lat = cellLocation.getLatitude();
                int lng = cellLocation.getLongitude();
                if (lat != Integer.MAX_VALUE && lng != Integer.MAX_VALUE)
                    hotspot.setLatlng(lat * 90.0 / 1296000.0,
                            lng * 90.0 / 1296000.0);
                else
                    hotspot.setLatlng(0, 0);
            }
        }
        // isCdma is true exactly when setLatlng ran above, so creating any CDMA hotspot clears the
        // inherited mScanHotspotInfos collection.
        if (hotspot.isCdma()) {
            mScanHotspotInfos.clear();
        }
        return hotspot;
    }

    /**
     * Converts a GSM asu reading to dBm as asu*2-113, so 15 gives -83; 99, the standard unknown
     * value, and -1 both return -1.
     */
    private int GsmSignalStrengthToDbm(int signalStrength) {
        if (signalStrength == 99)
            signalStrength = -1;

        if (signalStrength != -1) {
            signalStrength = signalStrength * 2 - 113;
        }

        return signalStrength;
    }

    /**
     * Rejects -1, Integer.MAX_VALUE and 0xFFFFFFF. A value of 0 passes here; callers reject only
     * the case where both the location id and the cell id are 0.
     */
    private static boolean isValidId(int id) {
        return (id != -1 && id != Integer.MAX_VALUE && id != 0xFFFFFFF);
    }

}
