// Stand-in for the store's licence-verification library (its stored policy); it only holds its arguments.
package licensing;

import android.content.Context;

public class StoredPolicy {
    final Context context;
    final SaltedObfuscator obfuscator;

    public StoredPolicy(Context context, SaltedObfuscator obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
