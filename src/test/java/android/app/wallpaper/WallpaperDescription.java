// Robolectric 4.18.1's wallpaper shadow names this SDK 36 class; on SDK 35 it must exist to load.
package android.app.wallpaper;

/**
 * Has no members, since only the class itself must resolve.
 */
public final class WallpaperDescription {
}
