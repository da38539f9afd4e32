// Stand-in for GPUImage's filter: instead of a shader it holds a 4x5 colour matrix; with none the
// picture shows as it is.
package jp.co.cyberagent.android.gpuimage;

public class v {
    final float[] colorMatrix;

    public v() {
        this(null);
    }

    public v(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
