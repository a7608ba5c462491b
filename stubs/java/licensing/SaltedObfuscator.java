// Stand-in for the store's licence-verification library (its obfuscator); it keeps nothing.
package licensing;

public class SaltedObfuscator {
    public SaltedObfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
