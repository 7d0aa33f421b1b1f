// Stands in for the maker's engine (valrarix._engine30), which can't be had: a string by its id.
package valrarix._engine30;

public final class ResourceStrings {
    public static String get(int id) {
        return AppContext.getString(id);
    }
}
