/*
 * Stores an edited value in one configuration row and mirrors it into a paired key, so both keys
 * of each pair hold the same value: the two psk keys, the two ssid keys and the two country code
 * keys.
 */
package com.lorvarel.easyubnt;

/**
 * Callback that stores an edited config value
 *
 */
final class ConfigValueEditListener implements StringCallback
{
    /**
     * Parent screen
     */
    private ConfigurationUploadScreen screen;
    /**
     * Current index
     */
    private int index;

    /**
     * Constructor
     * @param $screen
     * @param $index
     */
    ConfigValueEditListener(ConfigurationUploadScreen $screen, int $index)
    {
        this.screen = $screen;
        this.index = $index;
    }

    @Override
    public void accept(String $string)
    {
        // The key is matched ignoring case here, but indexOfKey matches exactly, so a partner key
        // stored in different case is not found and is skipped.
        String[] row = this.screen.adapter.getRow(this.index);
        // For example, editing "wireless.1.ssid" to "Net" also sets
        // "wpasupplicant.profile.1.network.1.ssid" to "Net" when that row exists.
        if (row[0].equalsIgnoreCase("aaa.1.wpa.psk")) {
            this.screen.adapter.updateValue(this.screen.adapter.indexOfKey("wpasupplicant.profile.1.network.1.psk"), $string);
        } else if (row[0].equalsIgnoreCase("wpasupplicant.profile.1.network.1.psk")) {
            this.screen.adapter.updateValue(this.screen.adapter.indexOfKey("aaa.1.wpa.psk"), $string);
        } else if (row[0].equalsIgnoreCase("wpasupplicant.profile.1.network.1.ssid")) {
            this.screen.adapter.updateValue(this.screen.adapter.indexOfKey("wireless.1.ssid"), $string);
        } else if (row[0].equalsIgnoreCase("wireless.1.ssid")) {
            this.screen.adapter.updateValue(this.screen.adapter.indexOfKey("wpasupplicant.profile.1.network.1.ssid"), $string);
        } else if (row[0].equalsIgnoreCase("radio.1.countrycode")) {
            this.screen.adapter.updateValue(this.screen.adapter.indexOfKey("radio.countrycode"), $string);
        } else if (row[0].equalsIgnoreCase("radio.countrycode")) {
            this.screen.adapter.updateValue(this.screen.adapter.indexOfKey("radio.1.countrycode"), $string);
        }
        // The edited row itself is always updated, after its partner, at the index stored when
        // editing began.
        this.screen.adapter.updateValue(this.index, $string);
    }
}
