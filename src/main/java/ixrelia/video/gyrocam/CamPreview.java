package ixrelia.video.gyrocam;

import android.hardware.Camera;

import java.util.List;

public class CamPreview {


    private static final double epsilon = 0.17;

    /**
     * Keeps the smallest size whose aspect ratio is within 0.17 of width/height. For width/height
     * 1.78, 1280x720 (1.78) qualifies and 640x480 (1.33) does not. "Smaller" means strictly
     * smaller in both dimensions, so ties depend on list order. An empty list gives null.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height){
        Camera.Size preferiblSize = null;
        double ratio = (double) width / height;
    /*Iterates all the camera sizes to find those whose aspect ratio is close to the screen's.
    Among them, the smaller one (smaller in both height and width) is kept.*/

        for (Camera.Size size : sizes){
            double aRatio = (double) size.width / size.height;
            if (Math.abs(ratio - aRatio) < epsilon){
                if (preferiblSize != null){
                    if (preferiblSize.height > size.height && preferiblSize.width > size.width)
                        preferiblSize = size;
                }
                else
                    preferiblSize = size;
            }
        }
    /*If no size fits the aspect ratio, the same comparison is done over all sizes.*/
        if (preferiblSize == null){
            for (Camera.Size size : sizes){
                if (preferiblSize != null){
                    if (preferiblSize.height > size.height && preferiblSize.width > size.width)
                        preferiblSize = size;
                }
                else
                    preferiblSize = size;
            }

        }
        return preferiblSize;
    }

    public static boolean containsSize(List<Camera.Size> sizes, Camera.Size size){
        boolean contains = false;
        for (Camera.Size aSize : sizes) {
            if (aSize.width == size.width && aSize.height == size.height){
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Uses the same strict both-dimensions rule as above. An empty list gives null.
     */
    public static Camera.Size getSmallestSize(List<Camera.Size> sizes){
        Camera.Size size = null;
        for (Camera.Size aSize : sizes) {
            if (size != null){
                if (size.height > aSize.height && size.width > aSize.width)
                    size = aSize;
            }
            else
                size = aSize;
        }
        return size;
    }

}
