// Stand-in for the store's licence-verification library (its obfuscator); it only holds its arguments.
package licensing;

public class SaltedObfuscator {
    final byte[] salt;
    final String packageName;
    final String deviceId;

    public SaltedObfuscator(byte[] salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
