// Stands in for the maker's engine (valrarix._engine30), which can't be had: the renderer is not
// rebuilt. It keeps shaders, textures and meshes by name, the bound texture and the transform, and
// draws nothing.
package valrarix._engine30;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RenderContext {
    public final Shaders shaders = new Shaders();
    public final Textures textures = new Textures();
    public final Meshes meshes = new Meshes();
    public final float[] transform = new float[16];
    public final float[] committedTransform = new float[16];
    private final float[] product = new float[16];
    private ShaderProgram currentShader;

    public static class Shaders {
        private final Map<String, ShaderProgram> programs = new HashMap<>();

        public ShaderProgram create(String name, String vertexShader, String pixelShader) {
            ShaderProgram program = new ShaderProgram();
            programs.put(name, program);
            return program;
        }

        public ShaderProgram createWithDefines(String name, String vertexShader, String pixelShader, String defines) {
            return create(name, vertexShader, pixelShader);
        }

        public ShaderProgram get(String name) {
            return programs.get(name);
        }
    }

    public static class Textures {
        public final Map<String, Bitmap> loaded = new HashMap<>();
        public String bound;

        // A path that starts with / is a file; any other name is a scene's PNG in the assets.
        public void load(String path, boolean mipmaps, boolean repeat) {
            Bitmap bitmap = null;
            try (InputStream in = path.startsWith("/")
                    ? new FileInputStream(path)
                    : AppContext.getContext().getAssets().open(path + ".png")) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("engine", "No texture " + path);
            }
            loaded.put(path, bitmap);
        }

        public void bind(String name) {
            if (!loaded.containsKey(name)) {
                load(name, false, false);
            }
            bound = name;
        }

        public void unloadAll() {
            loaded.clear();
            bound = null;
        }
    }

    public static class Meshes {
        private final Map<String, Mesh> meshes = new HashMap<>();

        Meshes() {
            meshes.put("plane_rendertarget", new Mesh());
        }

        public Mesh get(String name) {
            return meshes.get(name);
        }
    }

    public RenderContext() {
        resetTransform();
    }

    public void setRenderTarget(RenderTarget target, int face, boolean clear) {
    }

    public void resetTransform() {
        Matrix.setIdentityM(transform, 0);
    }

    public void applyMatrix(Matrix4 matrix) {
        Matrix.multiplyMM(product, 0, transform, 0, matrix.values, 0);
        System.arraycopy(product, 0, transform, 0, 16);
    }

    public void commitTransform() {
        System.arraycopy(transform, 0, committedTransform, 0, 16);
    }

    public void useShader(ShaderProgram shader) {
        currentShader = shader;
    }

    public ShaderProgram getCurrentShader() {
        return currentShader;
    }

    public void drawMesh(Mesh mesh) {
    }
}
