package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

import licensing.LicenseVerifier;
import licensing.SaltedObfuscator;
import licensing.StoredPolicy;
import licensing.VerificationListener;

public final class LicenseActivator extends LicenseChecker {
    /**
     * Set by checkLicense before verification starts; the callback and listener classes read it
     * without a null check, so checkLicense must run first.
     */
    static EasyUbnt instance;
    // Salt for obfuscating the stored license response
    private static final byte[] SALT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private VerificationListener callback;
    private LicenseVerifier client;

    @Override
    public final void checkLicense(EasyUbnt paramEasyUbnt) {
        instance = paramEasyUbnt;
        this.callback = new LicenseCallback(this);
        instance.connection = new ProgressDialogHelper(instance, instance.getString(R.string.activating_license)).show();
        // Fallback when no device identifier is available
        String str = "UNKTRE";
        try {
            // If the identifier lookup throws KeyValidationException2, the fallback string above is
            // kept.
            String localObject = android.support.v4.b.a.getDeviceIdentifier(paramEasyUbnt);
            str = (String) localObject;
        } catch (KeyValidationException2 ignored) {
        }

        this.client = new LicenseVerifier(paramEasyUbnt, new StoredPolicy(paramEasyUbnt, new SaltedObfuscator(SALT, paramEasyUbnt.getPackageName(), str)), "YOUR_BASE64_LICENSE_PUBLIC_KEY");
        this.client.verify(this.callback);
    }
}
