/*
 * Builds and draws the triangle mesh for a kaleidoscope. It generates one facet's positions and
 * texture coordinates, copies them into every other facet slot (mirrored on odd slots and turned
 * into place) and uploads the result into two GL array buffers. rebuild must run before draw,
 * because draw reads the buffer names and counts that rebuild stores. Until then both counts are
 * zero and draw issues zero vertices. Two facets use the strip layout of buildRingVertices; more
 * facets use the wedges of buildFacetVertices.
 */
package valrarix.kaleidoscope_free;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_STATIC_DRAW;
import static android.opengl.GLES20.GL_TRIANGLES;

import valrarix._engine30.GL20;
import valrarix._engine30.RenderContext;
import valrarix._engine30.ShaderProgram;
import valrarix._engine30.Utility;
import valrarix._engine30.Vector3;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class FacetMesh {
    /**
     * GL buffer name with three floats per vertex (x, y and a z left at zero). It stays zero until
     * the first rebuild.
     */
    private int vertexBuffer;
    private int texCoordBuffer;
    /**
     * Rings added beyond the requested count. rings below already includes them.
     */
    private int padding;
    /**
     * Total facet count, mirrored copies included.
     */
    private int facets;
    /**
     * Ring count after padding, which is what rebuild's early return compares against.
     */
    private int rings;

    /**
     * Returns triangles, not vertices, so callers multiply by three. A wedge facet has one
     * triangle in ring 0 and two in each later ring: rings 5 and facets 8 give 5*8*2 - 8 = 72. The
     * two-facet strip layout has two triangles in every ring, so nothing is subtracted.
     */
    private int vertexCount() {
        int count = rings * facets * 2;
        if (facets > 2) {
            return count - facets;
        }
        return count;
    }

    // Rotates the 2D point stored at startPosition by the given angle in degrees.
    private static void rotateVertex(float angle, float[] coords, int startPosition) {
        // This is 180/π, so dividing by it converts degrees to radians. Example: angle 90 turns
        // (1, 0) into about (0, 1), a counter-clockwise turn for positive angles.
        final float degreesPerRadian = 57.295776f;
        double rAngle = angle / degreesPerRadian;
        float sinAngle = (float) Math.sin(rAngle);
        float cosAngle = (float) Math.cos(rAngle);
        float x = coords[startPosition];
        float y = coords[startPosition + 1];
        coords[startPosition] = cosAngle * x - sinAngle * y;
        coords[startPosition + 1] = cosAngle * y + x * sinAngle;
    }

    /**
     * Fills only the first facet, from index 0 of both arrays. Ring widths use the requested count
     * (rings - padding), so the padded rings reach past size. Requested 3 gives rings 5 and width
     * 2/3 for size 2, and the last ring reaches radius 10/3.
     */
    private void buildFacetVertices(float size, float[] vertices, float[] texCoords) {
        float ringSize = size / (rings - padding);
        // Negative wedge angle, for example -45 for 8 facets. Each wedge edge is the negative x
        // axis turned by this angle through Vector3.rotate.
        float fangle = -360.0f / facets;
        Vector3 position1 = new Vector3();
        Vector3 position2 = new Vector3();
        Vector3 position3 = new Vector3();
        Vector3 position4 = new Vector3();
        // Negative, so texture radii grow toward negative x, the same direction as the positions.
        float texRingSize = -1.0f / (rings - padding);
        Vector3 texture1 = new Vector3();
        Vector3 texture2 = new Vector3();
        Vector3 texture3 = new Vector3();
        Vector3 texture4 = new Vector3();
        Vector3 texMiddle = new Vector3();
        int index = 0;
        for (int ring = 0; ring < rings; ring++) {
            float ringHeight = ring * ringSize;
            // position1 and position2 are the outer corners, position4 and position3 the inner
            // ones. In ring 0 both inner corners sit at the origin.
            position1.set(-(ringHeight + ringSize), 0.0f, 0.0f);
            position4.set(-ringHeight, 0.0f, 0.0f);
            position2.copyFrom(position1);
            position2.rotate(fangle);
            position3.copyFrom(position4);
            position3.rotate(fangle);

            boolean mirrored = 0 < ring % 2;
            float texRingHeight = ring * texRingSize;
            // As the writes below show, texture1, texture3, texture4 and texture2 pair with
            // position1, position2, position3 and position4. The (0.7, 0.5) shift then moves the
            // wedge into texture space.
            texture1.set(texRingHeight + texRingSize, 0.0f, 0.0f);
            texture2.set(texRingHeight, 0.0f, 0.0f);
            texture3.copyFrom(texture1);
            texture3.rotate(fangle);
            texture4.copyFrom(texture2);
            texture4.rotate(fangle);
            texture1.add(0.7f, 0.5f, 0.0f);
            texture2.add(0.7f, 0.5f, 0.0f);
            texture3.add(0.7f, 0.5f, 0.0f);
            texture4.add(0.7f, 0.5f, 0.0f);

            // Align this ring's inner edge with the previous ring's outer edge
            if (ring != 0) {
                float tx = texture2.x + texture4.x;
                tx /= 2.0f;
                float ty = texture2.y + texture4.y;
                ty /= 2.0f;
                // texMiddle still holds the previous ring's outer-edge midpoint. Shifting all four
                // corners by this difference puts this ring's inner-edge midpoint on it, so
                // neighbouring rings sample a continuous strip.
                float tx2 = texMiddle.x - tx;
                float ty2 = texMiddle.y - ty;
                texture1.add(tx2, ty2, 0.0f);
                texture2.add(tx2, ty2, 0.0f);
                texture3.add(tx2, ty2, 0.0f);
                texture4.add(tx2, ty2, 0.0f);
            }

            // Mirror the outer edge across the inner edge on odd rings
            if (mirrored) {
                float t1x = texture1.x + texture3.x;
                t1x /= 2.0f;
                float t1y = texture1.y + texture3.y;
                t1y /= 2.0f;
                float t2x = texture2.x + texture4.x;
                t2x /= 2.0f;
                float t2y = texture2.y + texture4.y;
                t2y /= 2.0f;
                // Adding twice the outer-to-inner midpoint offset to the outer corners moves the
                // outer edge to the far side of the inner edge, folding the sample back. The inner
                // corners stay where the alignment put them.
                float x = (t2x - t1x) * 2.0f;
                float y = (t2y - t1y) * 2.0f;
                texture1.add(x, y, 0.0f);
                texture3.add(x, y, 0.0f);
            }

            // Recorded after any mirroring, so the next ring aligns to the outer edge actually
            // used here.
            float tx1 = (texture1.x + texture3.x) / 2.0f;
            float ty1 = (texture1.y + texture3.y) / 2.0f;
            texMiddle.set(tx1, ty1, 0.0f);
            vertices[index * 3] = position1.x;
            vertices[(index * 3) + 1] = position1.y;
            texCoords[index * 2] = texture1.x;
            texCoords[(index * 2) + 1] = texture1.y;
            index++;

            vertices[index * 3] = position2.x;
            vertices[(index * 3) + 1] = position2.y;
            texCoords[index * 2] = texture3.x;
            texCoords[(index * 2) + 1] = texture3.y;
            index++;

            vertices[index * 3] = position3.x;
            vertices[(index * 3) + 1] = position3.y;
            texCoords[index * 2] = texture4.x;
            texCoords[(index * 2) + 1] = texture4.y;
            index++;

            // Ring 0's inner corners coincide, so its quad is the single triangle above. Each
            // later ring adds the triangle (rotated inner, inner, outer). That makes 3 vertices
            // for ring 0 and 6 per later ring, matching rebuild's per-facet count.
            if (ring != 0) {
                vertices[index * 3] = position3.x;
                vertices[(index * 3) + 1] = position3.y;
                texCoords[index * 2] = texture4.x;
                texCoords[(index * 2) + 1] = texture4.y;
                index++;

                vertices[index * 3] = position4.x;
                vertices[(index * 3) + 1] = position4.y;
                texCoords[index * 2] = texture2.x;
                texCoords[(index * 2) + 1] = texture2.y;
                index++;

                vertices[index * 3] = position1.x;
                vertices[(index * 3) + 1] = position1.y;
                texCoords[index * 2] = texture1.x;
                texCoords[(index * 2) + 1] = texture1.y;
                index++;
            }
        }
    }

    private void uploadBuffer(RenderContext renderer, int id, float[] buffer) {
        // position(0) rewinds the buffer after put, so glBufferData reads from the first float
        // rather than the end.
        FloatBuffer attr = Utility.newFloatBuffer(buffer.length);
        attr.put(buffer);
        attr.position(0);
        GL20.gl.glBindBuffer(GL_ARRAY_BUFFER, id);
        // The size is in bytes: Float.SIZE is 32 bits, so each float adds 4 bytes.
        GL20.gl.glBufferData(GL_ARRAY_BUFFER, buffer.length * Float.SIZE / 8, attr, GL_STATIC_DRAW);
        GL20.gl.glBindBuffer(GL_ARRAY_BUFFER, 0);
    }

    /**
     * Builds the two-facet layout: rings vertical strips, each 2*size tall, stacked toward
     * negative x from the origin. Here size is divided by the padded count, so rings 5 with size 2
     * gives strips 0.4 wide that end at x = -2.
     */
    private void buildRingVertices(float size, float[] vertices, float[] texCoords) {
        float ringSize = size / rings;
        // Each strip samples u from this value to 1.0. With rings 5 that is 0.8 to 1.0.
        float vertexTexinset = 1.0f - 1.0f / rings;
        int index = 0;
        for (int i = 0; i < rings; i++) {
            float x1 = i * -ringSize;
            float x2 = -ringSize + x1;
            float y1 = -size;
            float y2 = size;
            // Odd strips swap the two u values, so neighbouring strips show the slice mirrored and
            // meet at matching edges. v runs from 0 at y = -size to 1 at y = size.
            boolean oddRing = 0 < i % 2;
            vertices[index * 3] = x2;
            vertices[(index * 3) + 1] = y1;
            texCoords[index * 2] = oddRing ? 1.0f : vertexTexinset;
            texCoords[(index * 2) + 1] = 0.0f;
            index++;

            vertices[index * 3] = x2;
            vertices[(index * 3) + 1] = y2;
            texCoords[index * 2] = oddRing ? 1.0f : vertexTexinset;
            texCoords[(index * 2) + 1] = 1.0f;
            index++;

            vertices[index * 3] = x1;
            vertices[(index * 3) + 1] = y2;
            texCoords[index * 2] = oddRing ? vertexTexinset : 1.0f;
            texCoords[(index * 2) + 1] = 1.0f;
            index++;

            vertices[index * 3] = x1;
            vertices[(index * 3) + 1] = y2;
            texCoords[index * 2] = oddRing ? vertexTexinset : 1.0f;
            texCoords[(index * 2) + 1] = 1.0f;
            index++;

            vertices[index * 3] = x1;
            vertices[(index * 3) + 1] = y1;
            texCoords[index * 2] = oddRing ? vertexTexinset : 1.0f;
            texCoords[(index * 2) + 1] = 0.0f;
            index++;

            vertices[index * 3] = x2;
            vertices[(index * 3) + 1] = y1;
            texCoords[index * 2] = oddRing ? 1.0f : vertexTexinset;
            texCoords[(index * 2) + 1] = 0.0f;
            index++;
        }
    }

    /**
     * Uses whichever shader the renderer currently has, so the caller must select one first.
     * vertexCount() is in triangles, hence the factor of three.
     */
    public void draw(RenderContext renderer) {
        ShaderProgram shaderProgram = renderer.getCurrentShader();
        shaderProgram.setAttributeBuffer(0, vertexBuffer);
        shaderProgram.setAttributeBuffer(4, texCoordBuffer);
        GL20.gl.glDrawArrays(GL_TRIANGLES, 0, vertexCount() * 3);
        GL20.gl.glBindBuffer(GL_ARRAY_BUFFER, 0);
    }

    /**
     * Regenerates geometry only when the facet count or padded ring count differs, so calling it
     * every frame is cheap. An odd positive facetCount throws before any field changes.
     */
    public void rebuild(RenderContext renderer, float size, int facetCount, int ringCount) {
        if (facetCount % 2 > 0) {
            throw new RuntimeException("Can't create with and odd number of facets.");
        }

        int minPadding = 2;
        // padding = max(ringCount - 2, 2). Example: 3 requested rings become 5; 6 become 10. The
        // comparison below uses the padded count, so an unchanged request is a no-op.
        padding = ringCount - minPadding;
        padding = Math.max(padding, minPadding);
        ringCount += padding;

        if (facetCount == facets && ringCount == rings) {
            return;
        }

        // The fields are set before vertexCount and the builders read them. The old buffer names
        // are still stored at this point, so releaseBuffers frees that pair.
        facets = facetCount;
        rings = ringCount;

        // On the first call both names are zero, which glDeleteBuffers silently ignores.
        releaseBuffers(renderer);

        IntBuffer buffer = Utility.newIntBuffer(2);
        GL20.gl.glGenBuffers(2, buffer);
        vertexBuffer = buffer.get(0);
        texCoordBuffer = buffer.get(1);

        int vcount = vertexCount() * 3;
        float[] vertexBufferData = new float[vcount * 3];
        float[] texBufferData = new float[vcount * 2];

        int vcountPerFacet;
        // Must equal what the builder writes for one facet. Example: rings 5 gives 30 in the strip
        // layout and 27 in the wedge layout.
        if (2 == facetCount) {
            vcountPerFacet = (rings * 2 * 3);
            buildRingVertices(size, vertexBufferData, texBufferData);
        } else {
            vcountPerFacet = (rings * 2 * 3) - 3;
            buildFacetVertices(size, vertexBufferData, texBufferData);
        }

        // Copy the first facet into every other slot, mirroring odd facets and rotating each into place
        for (int i = 1; i < facets; i++) {
            int start = i * vcountPerFacet;
            int end = start + vcountPerFacet;

            // Slot 0 is never changed in this loop, so every copy starts from the unturned first
            // facet. Texture coordinates are copied unchanged, so all facets sample the same
            // region.
            System.arraycopy(vertexBufferData, 0, vertexBufferData, start * 3, vcountPerFacet * 3);
            System.arraycopy(texBufferData, 0, texBufferData, start * 2, vcountPerFacet * 2);

            boolean mirrored = 0 < i % 2;
            float mX = mirrored ? -1.0f : 1.0f;
            // Facets come in pairs sharing one rotation step. For 8 facets: i=1 is mirrored at 0°,
            // i=2 is at -90°, and i=3 is mirrored at -90°. When facetCount is not a multiple of 4
            // (e.g. 6), mirrored copies turn a further -60°.
            float angle = -360.0f / (facets / 2) * (i / 2);
            // With 6 facets the step is -120, so slots 1 to 5 get -60, -120, -180, -240 and -300.
            if (mirrored && facetCount % 4 > 0) {
                angle += -360.0f / facetCount;
            }

            for (int v = start; v < end; v++) {
                // Mirroring negates x only. With two facets there is no turn, so slot 1 is slot 0
                // reflected onto positive x.
                vertexBufferData[v * 3] *= mX;
                if (facets > 2) {
                    rotateVertex(angle, vertexBufferData, v * 3);
                }
            }
        }

        uploadBuffer(renderer, vertexBuffer, vertexBufferData);
        uploadBuffer(renderer, texCoordBuffer, texBufferData);
    }

    /**
     * Deletes both current GL buffers in one call by packing their names into a two-int buffer.
     */
    public void releaseBuffers(RenderContext renderer) {
        IntBuffer buffer = Utility.newIntBuffer(2);
        buffer.put(0, vertexBuffer);
        buffer.put(1, texCoordBuffer);
        GL20.gl.glDeleteBuffers(2, buffer);
    }
}
