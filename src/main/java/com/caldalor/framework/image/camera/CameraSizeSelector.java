/*
 * Chooses a preview size and a picture size with matching aspect ratio from the device's supported
 * lists. Both lists are sorted largest first, then every preview and picture pair is tried. The
 * first matching pair is kept as a fallback. A later matching pair replaces it only when both
 * sizes are at least the preferred size and the pair's ratio is no farther from the target.
 */
package com.caldalor.framework.image.camera;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机尺寸选择器<br/>
 */
public final class CameraSizeSelector {

    /**
     * Fields are package-private and mutable; chooseSizes updates one instance in place instead of
     * allocating a new pair for each better match.
     */
    public static class SizePair {
        Camera.Size previewSize;
        Camera.Size pictureSize;
        float aspectRatio;


        public SizePair(Camera.Size previewSize, Camera.Size pictureSize, float aspectRatio) {
            this.previewSize = previewSize;
            this.pictureSize = pictureSize;
            this.aspectRatio = aspectRatio;
        }
    }

    /**
     * 从支持的预览尺寸和图片尺寸中选出宽高比相同的一对尺寸。<br/>
     * 在两者都不小于期望尺寸的组合中，选择宽高比最接近期望宽高比的一对；
     * 没有这样的组合时返回第一对宽高比相同的尺寸；一对都没有时返回null。
     */
    public static SizePair chooseSizes(Camera.Parameters params, int preferredWidth, int preferredHeight) {

        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();

        SizePair sizePair = null;
        SizeComparator sizeComparator = new SizeComparator();

        // Sorting largest first means that, with the <= tie rule below, the smallest qualifying
        // pair wins. For a 1280x720 target with 1920x1080 and 1280x720 offered in both lists, the
        // result is 1280x720 for both preview and picture.
        Collections.sort(supportedPreviewSizes, sizeComparator);
        Collections.sort(supportedPictureSizes, sizeComparator);

        // For example, 1280x720 gives 1.778.
        float targetAspectRatio = (preferredWidth / (float) preferredHeight);

        for (Camera.Size previewSize : supportedPreviewSizes) {
            float previewAspectRatio = previewSize.width / (float) previewSize.height;
            for (Camera.Size pictureSize : supportedPictureSizes) {
                float pictureAspectRatio = pictureSize.width / (float) pictureSize.height;
                // Ratios within 0.01 count as equal: 1920x1080 and 1280x720 both give 1.778 and
                // match, while 1600x1200 at 1.333 does not.
                if (Math.abs(previewAspectRatio - pictureAspectRatio) < 0.01f) {
                    if (sizePair == null) {
                        // 宽高比相同，直接赋值
                        sizePair = new SizePair(previewSize, pictureSize, previewAspectRatio);
                    } else {
                        // 宽高比相同，此处应该为2个尺寸都比想要获取的尺寸大的基础上来判断
                        if (previewSize.width >= preferredWidth && previewSize.height >= preferredHeight && pictureSize.width >= preferredWidth && pictureSize.height >= preferredHeight) {
                            // 选择宽高比更接近期望宽高比的尺寸
                            if (Math.abs(previewAspectRatio - targetAspectRatio) <= Math.abs(sizePair.aspectRatio - targetAspectRatio)) {
                                sizePair.previewSize = previewSize;
                                sizePair.pictureSize = pictureSize;
                                sizePair.aspectRatio = previewAspectRatio;
                            }
                        }
                    }
                }
            }
        }
        return sizePair;
    }

    /**
     * 相机尺寸比较器<br/>
     */
    private static class SizeComparator implements Comparator<Camera.Size> {

        /**
         * 比较相机尺寸：先按照宽度排序，大的在前面；宽度一样，再按照高度排序，大的在前面
         *
         * @param size 尺寸1
         * @param size1 尺寸2
         * @return size排在前面时返回-1，尺寸相同时返回0，否则返回1
         */
        @Override
        public int compare(Camera.Size size, Camera.Size size1) {
            if (size.width == size1.width && size.height == size1.height) {
                return 0;
            }
            // Equal sizes have already returned 0, so the >= on height acts as a strict
            // greater-than here.
            if ((size.width > size1.width) || ((size.width == size1.width) && (size.height >= size1.height))) {
                return -1;
            }
            return 1;
        }
    }
}
