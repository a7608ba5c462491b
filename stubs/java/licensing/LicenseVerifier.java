// Stand-in for the store's licence-verification library, which can't be had here.
// verify always reports a failure to the listener; it never reports success.
package licensing;

import android.content.Context;

public class LicenseVerifier {
    public LicenseVerifier(Context context, StoredPolicy policy, String publicKey) {
    }

    public void verify(VerificationListener listener) {
        listener.onFailure();
    }
}
