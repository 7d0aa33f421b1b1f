// Stands in for the maker's engine (valrarix._engine30), which can't be had: the application Context.
package valrarix._engine30;

import android.content.Context;

public final class AppContext {
    private static Context context;

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int id) {
        return context.getString(id);
    }

    public static boolean getBoolean(int id) {
        return context.getResources().getBoolean(id);
    }
}
