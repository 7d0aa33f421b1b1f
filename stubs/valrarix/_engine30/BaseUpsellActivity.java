// Stands in for the maker's engine (valrarix._engine30), which can't be had: shows the six upsell texts
// and a button to the store page of appPackage.
package valrarix._engine30;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class BaseUpsellActivity extends Activity {
    protected String appPackage;
    protected String upsellText1;
    protected String upsellText2;
    protected String upsellText3;
    protected String upsellText4;
    protected String upsellText5;
    protected String upsellText6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = newColumn(this);
        for (String text : new String[]{upsellText1, upsellText2, upsellText3, upsellText4, upsellText5, upsellText6}) {
            TextView view = new TextView(this);
            view.setText(text);
            column.addView(view);
        }
        addStoreButton(this, column, appPackage);
    }

    // A scrolling column as the activity's content.
    static LinearLayout newColumn(Activity activity) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        activity.setContentView(scroll);
        return column;
    }

    static void addStoreButton(Activity activity, LinearLayout column, String appPackage) {
        Button button = new Button(activity);
        button.setText("Get the full version");
        button.setOnClickListener(v -> activity.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage))));
        column.addView(button);
    }
}
