// Stand-in for cn.jarlen.photoedit.operate.OperateView (photo-edit library, not served): a View that
// shows an image with text items drawn over it. A tap on a text calls the listener, a drag moves
// it; save() drops the selection frame so that drawing the view gives the image with its texts.
package cn.jarlen.photoedit.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OperateView extends View {

    public interface MyListener {
        void onClick(TextObject tObject);
    }

    private final Bitmap bgBmp;
    private final int type;
    private final List<TextObject> items = new ArrayList<TextObject>();
    private boolean multiAdd;
    private MyListener listener;
    private TextObject selected;
    private float lastX;
    private float lastY;
    private boolean moved;
    private final Paint framePaint = new Paint();

    public OperateView(Context context, Bitmap bgBmp, int type) {
        super(context);
        this.bgBmp = bgBmp;
        this.type = type;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2f);
    }

    /** 1 for a template background, 0 for a photo, as given by the caller. */
    public int getType() {
        return type;
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void setOnListener(MyListener listener) {
        this.listener = listener;
    }

    public void addItem(TextObject item) {
        if (!multiAdd) {
            items.clear();
        }
        items.add(item);
        selected = item;
        invalidate();
    }

    /** Removes the last added text; true when no text is left. */
    public boolean remove() {
        if (!items.isEmpty()) {
            TextObject last = items.remove(items.size() - 1);
            if (last == selected) {
                selected = null;
            }
            invalidate();
        }
        return items.isEmpty();
    }

    /** Removes every text that reads {@code text}; true when no text is left. */
    public boolean remove(String text) {
        for (int i = items.size() - 1; i >= 0; i--) {
            TextObject item = items.get(i);
            if (text == null ? item.getText() == null : text.equals(item.getText())) {
                items.remove(i);
                if (item == selected) {
                    selected = null;
                }
            }
        }
        invalidate();
        return items.isEmpty();
    }

    /** Ends editing: no text stays selected, so the view draws only the image and its texts. */
    public void save() {
        selected = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgBmp != null) {
            canvas.drawBitmap(bgBmp, 0, 0, null);
        }
        for (TextObject item : items) {
            item.draw(canvas);
        }
        if (selected != null) {
            canvas.drawRect(selected.getBounds(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (items.get(i).contains(x, y)) {
                        selected = items.get(i);
                        break;
                    }
                }
                lastX = x;
                lastY = y;
                moved = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (Math.abs(dx) > 2 || Math.abs(dy) > 2 || moved) {
                        moved = true;
                        selected.moveBy(dx, dy);
                        lastX = x;
                        lastY = y;
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (selected != null && !moved && listener != null) {
                    listener.onClick(selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
