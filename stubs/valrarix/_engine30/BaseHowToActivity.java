// Stands in for the maker's engine (valrarix._engine30), which can't be had: tells how to set the live
// wallpaper, with a button to the chooser and, for a free app, one to the full edition's store page.
package valrarix._engine30;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseHowToActivity extends Activity {
    protected String appPackage;
    protected boolean isFree;
    protected int appNameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = BaseUpsellActivity.newColumn(this);
        TextView text = new TextView(this);
        text.setText(getString(appNameId) + "\n\nTo set the live wallpaper, press the button below, pick "
                + getString(appNameId) + " from the list and press Set wallpaper.");
        column.addView(text);
        Button chooser = new Button(this);
        chooser.setText("Set live wallpaper");
        chooser.setOnClickListener(v -> startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)));
        column.addView(chooser);
        if (isFree) {
            BaseUpsellActivity.addStoreButton(this, column, appPackage);
        }
    }
}
