/*
 * Stand-in for the Play billing service, which no registry here serves: only the members that
 * BaseActivity and SettingActivity call. It always answers unpaid; nothing in the app can buy the
 * upgrade, and only a test's own call to setPurchasedForTest changes the answer.
 */
package billing;

import android.app.Activity;

public class ProUpgradeManager {

    private static boolean purchasedForTest = false;

    private final ProUpgradeListener listener;

    public ProUpgradeManager(Activity activity, ProUpgradeListener listener) {
        this.listener = listener;
    }

    /** For tests only: what the stand-in answers from now on. */
    public static void setPurchasedForTest(boolean purchased) {
        purchasedForTest = purchased;
    }

    /** Reports the purchase state to the listener. */
    public void refresh() {
        if (isPurchased()) {
            listener.onPurchased();
        } else {
            listener.onNotPurchased();
        }
    }

    public boolean isPurchased() {
        return purchasedForTest;
    }

    /** The billing flow cannot run here: the upgrade stays unpaid. */
    public void purchasePro() {
        listener.onNotPurchased();
    }

    public void release() {
    }

    public interface ProUpgradeListener {

        void onPurchased();

        void onNotPurchased();
    }
}
