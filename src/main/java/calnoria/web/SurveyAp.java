/*
 * One access point found by a site survey. compareTo orders entries by essid, then mac, then
 * frequencyMhz, then security, with null sorting first. equals tests the same four fields, so
 * sorting and equality look at the same identity of an entry.
 */
package calnoria.web;

import com.lorvarel.easyubnt.CipherType;
import com.lorvarel.easyubnt.SecurityType;

public final class SurveyAp
  implements Comparable<Object>
{
  public String essid;
  public int signalDbm;
  public int bestSignal;
  public String country = null;
  public CipherType encryption;
  /**
   * Field initializers run in every constructor, so enabled starts true and country and apName
   * start null.
   */
  public Boolean enabled = Boolean.valueOf(true);
  public String key;
  public String noise;
  public String apName = null;
  public int frequencyMhz;
  public SecurityType security;
  public String mac;
  public String vendor;
  public int frequency;
  public int channelNumber;
  public String mtikName;
  public String radioMode;

  /**
   * Empty entry for callers to fill; key starts as an empty string here but as null in the other
   * two constructors.
   */
  public SurveyAp()
  {
    this.key = "";
  }

  public SurveyAp(String mac, String essid, SecurityType security, String signalDbm, String noise, String frequencyMhz, String vendor, CipherType encryption)
  {
    super();
    this.mac = mac;
    this.essid = essid;
    this.security = security;
    // signalDbm must be a decimal integer string such as "-67", or NumberFormatException is
    // thrown; bestSignal starts at the same value.
    this.signalDbm = Integer.valueOf(signalDbm).intValue();
    this.bestSignal = this.signalDbm;
    this.noise = noise;
    this.encryption = encryption;
    this.vendor = vendor;
    this.key = null;
    // The frequency string is multiplied by 1000 and truncated toward zero, so "5.5" becomes 5500.
    // frequency and channelNumber are never set by a constructor.
    this.frequencyMhz = ((int)(1000.0F * Float.parseFloat(frequencyMhz)));
  }

  /**
   * Same as the shorter form plus country and apName; extraField and otherField are accepted but
   * not stored.
   */
  public SurveyAp(String mac, String essid, SecurityType security, String signalDbm, String noise, String frequencyMhz, String vendor, String country, String extraField, String otherField, String apName, CipherType encryption)
  {
    super();
    this.mac = mac;
    this.essid = essid;
    this.security = security;
    this.signalDbm = Integer.valueOf(signalDbm).intValue();
    this.bestSignal = this.signalDbm;
    this.noise = noise;
    this.frequencyMhz = ((int)(1000.0F * Float.parseFloat(frequencyMhz)));
    this.vendor = vendor;
    this.country = country;
    this.encryption = encryption;
    this.apName = apName;
    this.key = null;
  }

  @Override
  public final int compareTo(Object other)
  {
    int result;
    // A null argument sorts this entry after it.
    if (other == null)
    {
      result = 1;
    }
    else
    {
      // Any other type is rejected with ClassCastException instead of being ordered.
      if (!(other instanceof SurveyAp))
        throw new ClassCastException("A site survey ap object expected.");
      // Ties move down the keys: essid, then mac, then frequencyMhz, then security. At each step a
      // null value sorts first and non-null values use their own compareTo, so "alpha" precedes
      // "beta", and with equal essid and mac, 2412 precedes 5180.
      if (((this.essid == null) && (((SurveyAp)other).essid != null)) || ((this.essid != null) && (!this.essid.equals(((SurveyAp)other).essid))))
        result = (this.essid == null) ? -1 : (((SurveyAp)other).essid == null) ? 1 : this.essid.compareTo(((SurveyAp)other).essid);
      else
        if (((this.mac == null) && (((SurveyAp)other).mac != null)) || ((this.mac != null) && (!this.mac.equals(((SurveyAp)other).mac))))
          result = (this.mac == null) ? -1 : (((SurveyAp)other).mac == null) ? 1 : this.mac.compareTo(((SurveyAp)other).mac);
        else
          if (this.frequencyMhz != ((SurveyAp)other).frequencyMhz)
            result = (this.frequencyMhz < ((SurveyAp)other).frequencyMhz) ? -1 : 1;
          else if (this.security != ((SurveyAp)other).security)
            result = (this.security == null) ? -1 : (((SurveyAp)other).security == null) ? 1 : this.security.compareTo(((SurveyAp)other).security);
          else
            result = 0;
    }
    return result;
  }

    @Override
    public final boolean equals(Object other)
    {
        boolean equal = true;
      if (other == null)
      {
        equal = false;
      }
      else if (!(other instanceof SurveyAp))
      {
          equal = false;
      }
      else if (((this.essid == null) && (((SurveyAp)other).essid != null)) || ((this.essid != null) && (!this.essid.equals(((SurveyAp)other).essid))))
      {
          equal = false;
      }
      else if (((this.mac == null) && (((SurveyAp)other).mac != null)) || ((this.mac != null) && (!this.mac.equals(((SurveyAp)other).mac))))
      {
          equal = false;
      }
      else if ((this.frequencyMhz != ((SurveyAp)other).frequencyMhz) || (this.security != ((SurveyAp)other).security))
      {
          // Frequency and security must match too; security is compared by reference here, as in
          // the first check of compareTo.
          equal = false;
      }

      return equal;
    }
}
