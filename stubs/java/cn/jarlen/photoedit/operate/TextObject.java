// Stand-in for cn.jarlen.photoedit.operate.TextObject (photo-edit library, not served): one piece of
// text with its colour, size and position, drawn onto the image by OperateView.
package cn.jarlen.photoedit.operate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class TextObject {

    private String text;
    private int color = Color.BLACK;
    private float textSize = 40f;
    float x;
    float y;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public TextObject(String text, float x, float y) {
        this.text = text;
        this.x = x;
        this.y = y;
        commit();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /** Applies the text, colour and size set so far and measures the text's box. */
    public void commit() {
        paint.setColor(color);
        paint.setTextSize(textSize);
        String t = text == null ? "" : text;
        Rect r = new Rect();
        paint.getTextBounds(t, 0, t.length(), r);
        float width = Math.max(paint.measureText(t), r.width());
        bounds.set(x, y + r.top, x + width, y + Math.max(r.bottom, 1));
    }

    void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
        bounds.offset(dx, dy);
    }

    boolean contains(float px, float py) {
        return bounds.contains(px, py);
    }

    RectF getBounds() {
        return bounds;
    }

    void draw(Canvas canvas) {
        canvas.drawText(text == null ? "" : text, x, y, paint);
    }
}
