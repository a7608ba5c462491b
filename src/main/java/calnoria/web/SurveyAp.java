package calnoria.web;

import com.lorvarel.easyubnt.CipherType;
import com.lorvarel.easyubnt.SecurityType;

public final class SurveyAp
  implements Comparable<Object>
{
  public String bssid;
  public int channel;
  public int channelWidth;
  public String country = null;
  public CipherType encryption;
  public Boolean enabled = Boolean.valueOf(true);
  public String key;
  public String mode;
  public String region = null;
  public int signal;
  public SecurityType security;
  public String ssid;
  public String vendor;
  public int frequency;
  public int channelNumber;
  public String mtikName;
  public String radioMode;

  public SurveyAp()
  {
    this.key = "";
  }

  public SurveyAp(String ssid, String bssid, SecurityType security, String channel, String mode, String signal, String vendor, CipherType encryption)
  {
    super();
    this.ssid = ssid;
    this.bssid = bssid;
    this.security = security;
    this.channel = Integer.valueOf(channel).intValue();
    this.channelWidth = this.channel;
    this.mode = mode;
    this.encryption = encryption;
    this.vendor = vendor;
    this.key = null;
    this.signal = ((int)(1000.0F * Float.parseFloat(signal)));
  }

  public SurveyAp(String ssid, String bssid, SecurityType security, String channel, String mode, String signal, String vendor, String country, String extraField, String otherField, String region, CipherType encryption)
  {
    super();
    this.ssid = ssid;
    this.bssid = bssid;
    this.security = security;
    this.channel = Integer.valueOf(channel).intValue();
    this.channelWidth = this.channel;
    this.mode = mode;
    this.signal = ((int)(1000.0F * Float.parseFloat(signal)));
    this.vendor = vendor;
    this.country = country;
    this.encryption = encryption;
    this.region = region;
    this.key = null;
  }

  @Override
  public final int compareTo(Object other)
  {
    int i;
    if (other == null)
    {
      i = 1;
    }
    else
    {
      if (!(other instanceof SurveyAp))
        throw new ClassCastException("A site survey ap object expected.");
      if (((this.bssid == null) && (((SurveyAp)other).bssid != null)) || ((this.bssid != null) && (!this.bssid.equals(((SurveyAp)other).bssid))))
        i = (this.bssid == null) ? -1 : (((SurveyAp)other).bssid == null) ? 1 : this.bssid.compareTo(((SurveyAp)other).bssid);
      else
        if (((this.ssid == null) && (((SurveyAp)other).ssid != null)) || ((this.ssid != null) && (!this.ssid.equals(((SurveyAp)other).ssid))))
          i = (this.ssid == null) ? -1 : (((SurveyAp)other).ssid == null) ? 1 : this.ssid.compareTo(((SurveyAp)other).ssid);
        else
          if (this.signal != ((SurveyAp)other).signal)
            i = (this.signal < ((SurveyAp)other).signal) ? -1 : 1;
          else if (this.security != ((SurveyAp)other).security)
            i = (this.security == null) ? -1 : (((SurveyAp)other).security == null) ? 1 : this.security.compareTo(((SurveyAp)other).security);
          else
            i = 0;
    }
    return i;
  }

    @Override
    public final boolean equals(Object other)
    {
        boolean bool = true;
      if (other == null)
      {
        bool = false;
      }
      else if (!(other instanceof SurveyAp))
      {
          bool = false;
      }
      else if (((this.bssid == null) && (((SurveyAp)other).bssid != null)) || ((this.bssid != null) && (!this.bssid.equals(((SurveyAp)other).bssid))))
      {
          bool = false;
      }
      else if (((this.ssid == null) && (((SurveyAp)other).ssid != null)) || ((this.ssid != null) && (!this.ssid.equals(((SurveyAp)other).ssid))))
      {
          bool = false;
      }
      else if ((this.signal != ((SurveyAp)other).signal) || (this.security != ((SurveyAp)other).security))
      {
          bool = false;
      }

      return bool;
    }
}
