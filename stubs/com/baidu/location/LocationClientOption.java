// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): how LocationClient
// works. The stand-in uses the scan span and whether an address is wanted; it has only one
// coordinate system (Baidu lat/lng, as in the data file) and one positioning source.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes while started; 0 gives one fix per start or request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** "all" asks for the full address. */
	public void setAddrType(String addrType) {
		if ("all".equals(addrType)) needAddress = true;
	}
}
