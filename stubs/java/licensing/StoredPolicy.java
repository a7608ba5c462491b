// Stand-in for the store's licence-verification library (its stored policy); it keeps nothing.
package licensing;

import android.content.Context;

public class StoredPolicy {
    public StoredPolicy(Context context, SaltedObfuscator obfuscator) {
    }
}
