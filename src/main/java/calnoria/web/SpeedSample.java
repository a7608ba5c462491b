/*
 * Holds one sample of LAN and WLAN receive and transmit rates. The constructor takes the LAN
 * values first, unlike the field order.
 */
package calnoria.web;

public final class SpeedSample
{
  public float wlanTx;
  public float lanRx;
  public float wlanRx;
  public float lanTx;

  public SpeedSample(float lanRx, float lanTx, float wlanRx, float wlanTx)
  {
    this.lanRx = lanRx;
    this.lanTx = lanTx;
    this.wlanRx = wlanRx;
    this.wlanTx = wlanTx;
  }
}
