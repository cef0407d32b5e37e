/*
 * Collects the current cell network data for the device: operator codes, the serving cell's area
 * and cell ids, and a list of neighboring cells with signal strength. getTelephonyData reads them
 * from TelephonyManager only when the coarse-location permission is held and a SIM is present. In
 * every other case it returns an object whose strings are null and whose neighbor list is empty.
 */
package com.quavivik.journalbi.journal.model;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.core.BiDeviceInfo;

public class BITelephonyData {

	@SerializedName("mcc")
	private String mMCC; // 移动国家代码

	@SerializedName("mnc")
	private String mMNC;

	/**
	 * Empty string when the cell location is unavailable, and null when it was never read.
	 */
	@SerializedName("cid")
	private String mCID; // 基站

	@SerializedName("lac")
	private String mLAC; // 位置区

	@SerializedName("neighboring")
	private List<BITelephonyNeighboringData> mNeighboringList = new ArrayList<BITelephonyNeighboringData>();

	public String getMCC() {
		return mMCC;
	}

	public void setMCC(String mCC) {
		this.mMCC = mCC;
	}

	public String getMNC() {
		return mMNC;
	}

	public void setMNC(String mNC) {
		this.mMNC = mNC;
	}

	public String getCID() {
		return mCID;
	}

	public void setCID(String cID) {
		this.mCID = cID;
	}

	public String getLAC() {
		return mLAC;
	}

	public void setLAC(String lAC) {
		this.mLAC = lAC;
	}

	public List<BITelephonyNeighboringData> getNeighboringList() {
		return mNeighboringList;
	}

	public void setNeighboringList(List<BITelephonyNeighboringData> neighboringList) {
		this.mNeighboringList = neighboringList;
	}

	// CHECKSTYLE:OFF
	public static BITelephonyData getTelephonyData(Context context) {
		// Created up front so the method always returns a non-null object, even when permission or
		// SIM checks skip all reading.
		BITelephonyData data = new BITelephonyData();

		if (BiDeviceInfo.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			if (tm != null && TelephonyManager.SIM_STATE_ABSENT != tm.getSimState()) {
				String operator = tm.getNetworkOperator();

				// The first three characters are taken as MCC and the rest as MNC, so "46000"
				// gives "460" and "00". Strings shorter than four characters leave both fields
				// null.
				if (operator.length() >= 4) {
					data.setMCC(operator.substring(0, 3));
					data.setMNC(operator.substring(3));
				}

				switch (tm.getPhoneType()) {
				case TelephonyManager.PHONE_TYPE_GSM:
					GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
					data.setLAC(gsmCellLocation != null ? String.valueOf(gsmCellLocation.getLac()) : "");
					data.setCID(gsmCellLocation != null ? String.valueOf(gsmCellLocation.getCid()) : "");
					break;
				case TelephonyManager.PHONE_TYPE_CDMA:
					CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm.getCellLocation();
					// For CDMA, the network id fills the LAC field.
					data.setLAC(cdmaCellLocation != null ? String.valueOf(cdmaCellLocation.getNetworkId()) : "");
					// The base station id is integer-divided by 16, for example 1234 becomes 77.
					data.setCID(cdmaCellLocation != null ? String.valueOf(cdmaCellLocation.getBaseStationId() / 16)
							: "");
					break;
				// For these phone types, and for unknown ones, LAC and CID stay null.
				case TelephonyManager.PHONE_TYPE_NONE:
					break;
				case TelephonyManager.PHONE_TYPE_SIP:
					break;
				default:
					break;
				}

				List<NeighboringCellInfo> cells = tm.getNeighboringCellInfo();

				// The neighbor list is replaced only when the platform returns a list; otherwise
				// the initial empty list is kept.
				if (cells != null) {
					List<BITelephonyNeighboringData> neighboringList = new ArrayList<BITelephonyNeighboringData>();
					for (NeighboringCellInfo cell : cells) {
						// The signal value is converted with 2 × rssi − 113, the GSM mapping from
						// ASU to dBm, so rssi 20 becomes −73.
						neighboringList.add(new BITelephonyNeighboringData(cell.getCid(), cell.getLac(), cell
								.getRssi() * 2 - 113));
					}
					data.setNeighboringList(neighboringList);
				}
			}
		}

		return data;
	}

	// CHECKSTYLE:ON
}
