/*
 * Sets the package, the free-edition flag and the app name before the base how-to screen is
 * created.
 */
package valrarix.kaleidoscope_free;

import android.os.Bundle;

import valrarix._engine30.BaseHowToActivity;

public class HowToActivity extends BaseHowToActivity {
    @Override
    public void onCreate(Bundle bundle) {
        appPackage = "valrarix.kaleidoscope";
        isFree = true;
        // isFree is set to true just above, so app_name is the string chosen.
        if (isFree) {
            appNameId = R.string.app_name;
        } else {
            appNameId = R.string.app_name_paid;
        }

        super.onCreate(bundle);
    }
}
