// Stands in for the maker's engine (valrarix._engine30), which can't be had: the device camera is not
// rebuilt. Nothing implements this; this edition's renderer has no camera.
package valrarix._engine30;

public interface HardwareCamera {
    boolean isPreviewAvailable();
    boolean canZoom();
    void bindShader(ShaderProgram shader);
    void selectCamera(int index);
    void setLandscape(boolean landscape);
    void setPosition(float value);
    void setScale(float value);
    void startPreview();
    void stopPreview();
    void zoomIn();
    void zoomOut();
    void takePhoto();
    void update();
    void pause();
    void resume();
    void release();
}
