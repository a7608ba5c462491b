/*
 * Mutable record of one station's radio and traffic figures; equality depends only on macAddress.
 */
package calnoria.web;

public final class StationInfo
{
  /**
   * txBitRate, rxBitRate, mac, idleTime, lastIp, linkDistance, receivedBytes and transmittedBytes
   * are set by no constructor and stay null until a caller assigns them.
   */
  public String ipAddress;
  public Integer channel;
  public Long txBitRate;
  public Integer bestRssi;
  public Float txRate;
  public Long rxBitRate;
  public Long rxByteCounter;
  public String stationName;
  public String macAddress;
  public Integer noise;
  public Integer quality;
  public Integer rssi;
  public Long connectedTime;
  public Float rxRate;
  public Long txBytes;
  public Long txByteCounter;
  public String mac;
  public Long idleTime;
  public String lastIp;
  public Integer linkDistance;
  public Long receivedBytes;
  public Long transmittedBytes;

  /**
   * Full form that fills every counter and link detail; bestRssi starts equal to rssi.
   */
  public StationInfo(String macAddress, int rssi, int noise, int quality, float rxRate, float txRate, long connectedTime, long txBytes, long txByteCounter, long rxByteCounter, String ipAddress, String stationName, int channel)
  {
    this.macAddress = macAddress;
    this.rssi = Integer.valueOf(rssi);
    this.noise = Integer.valueOf(noise);
    this.quality = Integer.valueOf(quality);
    this.rxRate = Float.valueOf(rxRate);
    this.txRate = Float.valueOf(txRate);
    this.connectedTime = Long.valueOf(connectedTime);
    this.txBytes = Long.valueOf(txBytes);
    this.txByteCounter = Long.valueOf(txByteCounter);
    this.rxByteCounter = Long.valueOf(rxByteCounter);
    this.ipAddress = ipAddress;
    this.stationName = stationName;
    this.channel = Integer.valueOf(channel);
    this.bestRssi = Integer.valueOf(rssi);
  }

  /**
   * Short form, which takes txRate before rxRate, the reverse of the full constructor. quality,
   * connectedTime, both byte counters, ipAddress, stationName and channel are left null, and noise
   * may be null.
   */
  public StationInfo(String macAddress, int rssi, Integer noise, float txRate, float rxRate, long txBytes)
  {
    this.macAddress = macAddress;
    this.rssi = Integer.valueOf(rssi);
    this.noise = noise;
    this.quality = null;
    this.rxRate = Float.valueOf(rxRate);
    this.txRate = Float.valueOf(txRate);
    this.connectedTime = null;
    this.txBytes = Long.valueOf(txBytes);
    this.txByteCounter = null;
    this.rxByteCounter = null;
    this.ipAddress = null;
    this.stationName = null;
    this.channel = null;
    this.bestRssi = Integer.valueOf(rssi);
  }

  @Override
  public final boolean equals(Object other)
  {
    boolean result = false;
    if ((other != null) && ((other instanceof StationInfo)))
    {
      // Only MAC addresses are compared, so two readings of the same station are equal whatever
      // their other values.
      result = this.macAddress.equals(((StationInfo)other).macAddress);
    }
    return result;
  }
}
