// Stand-in for cn.jarlen.photoedit.operate.OperateUtils (photo-edit library, not served): makes text
// items for an OperateView and loads an image file scaled down to fit a layout.
package cn.jarlen.photoedit.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;

public class OperateUtils {

    private final Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * A text item placed at x, y inside the view (y is the text's baseline, kept inside the view).
     * The stand-in takes the quadrant hint as given and places the text by x and y alone.
     */
    public TextObject getTextObject(String text, OperateView operateView, int quadrant, int x, int y) {
        int maxY = operateView.getHeight() > 0 ? operateView.getHeight() : Integer.MAX_VALUE;
        return new TextObject(text, x, Math.min(y, maxY));
    }

    /** Decodes the image file, scaled down so that it fits the layout (or the screen before layout). */
    public Bitmap compressionFiller(String filePath, View contentView) {
        int w = contentView.getWidth();
        int h = contentView.getHeight();
        if (w <= 0 || h <= 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int sample = 1;
        if (w > 0 && h > 0) {
            while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
                sample *= 2;
            }
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(filePath, opts);
    }
}
