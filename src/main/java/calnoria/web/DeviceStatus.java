/*
 * A mutable status record that device clients fill in. rows holds InfoRow entries and alerts is
 * another list; every boxed field stays null until a client sets it, so readers must check for
 * null.
 */
package calnoria.web;

import java.util.ArrayList;

public final class DeviceStatus {

	public ArrayList rows;
	public String essid;
	public Integer quality;
	public Integer stationCount;
	public Integer noise;
	public Integer ccq;
	public Long rxBytes;
	public Long lanRxBytes;
	public Long txBytes;
	public Long lanTxBytes;
	
	public Float txRate;
	public Float rxRate;
	public Integer rxFrequency;
	public Integer txFrequency;
	public Integer rxCapacity;
	public Integer txCapacity;
	public Integer rxPower0;
	public Integer rxPower1;
	public Integer remoteRxPower0;
	public Integer remoteRxPower1;
	public Integer rxPower;
	public String firmwareVersion;
	
	public ArrayList alerts;
	
	public DeviceStatus() {
		rows = new ArrayList();
		alerts = new ArrayList();
	}

}
