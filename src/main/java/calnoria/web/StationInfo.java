package calnoria.web;

public final class StationInfo
{
  public String bssid;
  public Integer channel;
  public Long firstSeen;
  public Integer frequency;
  public Float distance;
  public Long lastSeen;
  public Long lastUpdate;
  public String mode;
  public String name;
  public Integer noise;
  public Integer quality;
  public Integer rssi;
  public Long rxBytes;
  public Float txPower;
  public Long txBytes;
  public Long uptime;
  public String mac;
  public Long idleTime;
  public String lastIp;
  public Integer linkDistance;
  public Long receivedBytes;
  public Long transmittedBytes;

  public StationInfo(String name, int rssi, int noise, int quality, float txPower, float distance, long rxBytes, long txBytes, long uptime, long lastUpdate, String bssid, String mode, int channel)
  {
    this.name = name;
    this.rssi = Integer.valueOf(rssi);
    this.noise = Integer.valueOf(noise);
    this.quality = Integer.valueOf(quality);
    this.txPower = Float.valueOf(txPower);
    this.distance = Float.valueOf(distance);
    this.rxBytes = Long.valueOf(rxBytes);
    this.txBytes = Long.valueOf(txBytes);
    this.uptime = Long.valueOf(uptime);
    this.lastUpdate = Long.valueOf(lastUpdate);
    this.bssid = bssid;
    this.mode = mode;
    this.channel = Integer.valueOf(channel);
    this.frequency = Integer.valueOf(rssi);
  }

  public StationInfo(String name, int rssi, Integer noise, float distance, float txPower, long txBytes)
  {
    this.name = name;
    this.rssi = Integer.valueOf(rssi);
    this.noise = noise;
    this.quality = null;
    this.txPower = Float.valueOf(txPower);
    this.distance = Float.valueOf(distance);
    this.rxBytes = null;
    this.txBytes = Long.valueOf(txBytes);
    this.uptime = null;
    this.lastUpdate = null;
    this.bssid = null;
    this.mode = null;
    this.channel = null;
    this.frequency = Integer.valueOf(rssi);
  }

  @Override
  public final boolean equals(Object other)
  {
    boolean result = false;
    if ((other != null) && ((other instanceof StationInfo)))
    {
      result = this.name.equals(((StationInfo)other).name);
    }
    return result;
  }
}
