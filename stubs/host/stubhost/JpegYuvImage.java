/*
 * JpegYuvImage: a stand-in for the device's JPEG encoder behind android.graphics.YuvImage.compressToJpeg, which
 * Robolectric leaves native and empty (it writes no bytes). CameraActivity compresses the captured NV21 frame with
 * it before the face comparison. This shadow encodes the NV21 rectangle as a real JPEG with javax.imageio.
 * Registered for every Robolectric run in src/test/resources/robolectric.properties (shadows=).
 */
package stubhost;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class JpegYuvImage {
    @RealObject private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect r, int quality, OutputStream out) throws IOException {
        byte[] d = real.getYuvData();
        int w = real.getWidth(), n = w * real.getHeight();
        BufferedImage im = new BufferedImage(r.width(), r.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < r.height(); y++)
            for (int x = 0; x < r.width(); x++) {
                int px = r.left + x, py = r.top + y, uv = n + py / 2 * w + px / 2 * 2;
                int l = d[py * w + px] & 255, v = (d[uv] & 255) - 128, u = (d[uv + 1] & 255) - 128;
                im.setRGB(x, y, clamp(l + 1.402 * v) << 16 | clamp(l - 0.344 * u - 0.714 * v) << 8 | clamp(l + 1.772 * u));
            }
        ImageWriter jw = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam p = jw.getDefaultWriteParam();
        p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        p.setCompressionQuality(quality / 100f);
        jw.setOutput(ImageIO.createImageOutputStream(out));
        jw.write(null, new IIOImage(im, null, null), p);
        jw.dispose();
        return true;
    }

    private static int clamp(double c) {
        return (int) Math.max(0, Math.min(255, Math.round(c)));
    }
}
