/*
 * Turns an Android CellInfo into a flat cell-tower record. The constructor picks identity and
 * signal fields by cell type (GSM, CDMA, LTE or WCDMA), maps unavailable values to -1 and marks
 * CDMA with type 99. valid() rejects records whose area or cell ids are missing or masked to
 * 0xffff. toString renders a record as a comma-separated line whose layout depends on the type.
 */
package com.norbelix.mobile.lbs.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;

import java.util.Locale;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TowerInfo {
    public int mcc = -1;// Mobile country code
    public int mnc = -1;// Mobile network code
    public int lac = -1;// Location area code
    public int cid = -1;// Cell id
    public int rss = -1;// Signal strength: ASU level, dBm for CDMA
    public float lat = 0.0f;// Latitude
    public float lng = 0.0f;// Longitude
    public int tpe = 103;// Type: 99 for CDMA, 103 otherwise
    /**
     * Read by toString to pick the ASU-to-dBm formula, and by valid() to drop the upper bound on
     * cid.
     */
    private boolean lte = false;// True for an LTE cell

    public TowerInfo(final CellInfo cellInfo) {
        int apiVersion = Build.VERSION.SDK_INT;
        if (cellInfo instanceof CellInfoGsm) {
            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
            CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
            tpe = 103;
            mcc = Conv(cellIdentityGsm.getMcc());
            mnc = Conv(cellIdentityGsm.getMnc());
            // Conv turns an unavailable value into -1, and -1 & 0xffff is 65535, which valid()
            // rejects through its < 0xffff bound.
            lac = Conv(cellIdentityGsm.getLac()) & 0xffff;
            cid = Conv(cellIdentityGsm.getCid()) & 0xffff;
            CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
            rss = cellSignalStrengthGsm.getAsuLevel();
        } else if (cellInfo instanceof CellInfoCdma) {
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
            CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
            // CDMA has no mcc, so it stays -1; system id, network id and base station id fill mnc,
            // lac and cid, and the signal is stored in dBm rather than ASU.
            tpe = 99;
            lat = (float) cellIdentityCdma.getLatitude();
            lng = (float) cellIdentityCdma.getLongitude();
            mnc = Conv(cellIdentityCdma.getSystemId());
            lac = Conv(cellIdentityCdma.getNetworkId());
            cid = Conv(cellIdentityCdma.getBasestationId());
            CellSignalStrengthCdma cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
            rss = cellSignalStrengthCdma.getCdmaDbm();
        } else if (cellInfo instanceof CellInfoLte) {
            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
            CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
            tpe = 103;
            lte = true;
            mcc = Conv(cellIdentityLte.getMcc());
            mnc = Conv(cellIdentityLte.getMnc());
            lac = Conv(cellIdentityLte.getTac());
            // The LTE cell id is not masked to 16 bits, so valid() checks only that it is
            // positive.
            cid = Conv(cellIdentityLte.getCi());
            CellSignalStrengthLte cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
            rss = cellSignalStrengthLte.getAsuLevel();
        }
        // A separate if rather than another else branch; a WCDMA CellInfo matches none of the
        // earlier types, so fields are never set twice. Any other CellInfo leaves every field at
        // its default, which valid() rejects.
        if (apiVersion >= 18 && cellInfo instanceof CellInfoWcdma) {
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
            CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
            tpe = 103;
            mcc = Conv(cellIdentityWcdma.getMcc());
            mnc = Conv(cellIdentityWcdma.getMnc());
            lac = Conv(cellIdentityWcdma.getLac()) & 0xffff;
            cid = Conv(cellIdentityWcdma.getCid()) & 0xffff;
            CellSignalStrengthWcdma cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
            rss = cellSignalStrengthWcdma.getAsuLevel();
        }
    }

    @Override
    public String toString() {
        if (tpe == 103) {
            // Converts the ASU level to dBm as ASU - 140 for LTE, otherwise as 2 * ASU - 113,
            // e.g. ASU 20 gives -73.
            return String.format("%d,%d,%d,%d,%d",
                    mcc, mnc, lac, cid, lte ? rss - 140 : rss * 2 - 113);
        }
        // The CDMA line puts a fixed 3 after mcc, rss already in dBm and the coordinates to five
        // decimals; Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%d,3,%d,%d,%d,%.5f,%.5f",
                mcc, mnc, lac, cid, rss, lat, lng);
    }

    public boolean valid() {
        if (lte) {
            // For LTE, lac 1 to 65534 with any positive cid passes; for example, tac 12345 and ci
            // 200000 is valid.
            return (lac > 0 && lac < 0xffff && cid > 0);
        }
        if (tpe == 103) {
            // GSM and WCDMA ids were masked to 16 bits, so 0xffff here means the value was
            // unavailable.
            return (lac > 0 && lac < 0xffff && cid > 0 && cid < 0xffff);
        }
        // CDMA needs only positive network and base station ids.
        return (lac > 0 && cid > 0);
    }

    private int Conv(int i) {
        // Integer.MAX_VALUE is the value the platform getters return when a field is unavailable.
        return i == Integer.MAX_VALUE ? -1 : i;
    }
}
