// Stand-in for the store's licence-verification library (its callback), which can't be had here.
package licensing;

public interface VerificationListener {
    void onSuccess();

    void onError(int errorCode);

    void onFailure();
}
