// Stand-in for GPUImage's filter: instead of a shader it holds a 4x5 colour matrix; with none the
// picture shows as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
    final float[] colorMatrix;

    public GPUImageFilter() {
        this(null);
    }

    public GPUImageFilter(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
