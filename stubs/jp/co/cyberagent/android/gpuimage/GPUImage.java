// Stand-in for GPUImage's renderer class: only the scale type that the app names.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {
    public enum ScaleType {
        CENTER_INSIDE
    }
}
