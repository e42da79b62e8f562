/*
 * Draws a sales funnel from a list of SaleLoudouBean entries. Each entry but the last becomes a
 * colored trapezoid labelled with its name and formatted amount, and the last entry becomes a
 * rectangle under the funnel with its label below it. setCoordinate supplies the list and the
 * geometry, then triggers a new layout and a redraw. onMeasure sizes the height from that geometry
 * using the shape code from caluateNum, and drawtixing turns amounts into band widths and heights
 * through caluate. Every amount string must parse as a float, or measuring and drawing throw.
 */
package com.day.likecrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.day.likecrm.common.entity.NumberBean;
import com.day.likecrm.common.entity.SaleLoudouBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FunnelView extends View {
    /**
     * Entries in funnel order, set only through setCoordinate and read by both measuring and
     * drawing; while null nothing is drawn and onMeasure uses a fixed five-band height.
     */
    private List<SaleLoudouBean> mList;
    /**
     * Band colors as packed ARGB ints for Paint.setColor, chosen by index in panduan; one5 to one8
     * repeat the values of one1 to one4, and one11 colors the last entry's rectangle and its
     * label.
     */
    private int one1 = -5057946;
    private int one2 = -16595768;
    private int one3 = -346542;
    private int one4 = -8338582;
    private int one5 = -5057946;
    private int one6 = -16595768;
    private int one7 = -346542;
    private int one8 = -8338582;
    private int one9 = -9423817;
    private int one10 = -1119213;
    private int one11 = -634020;
    /**
     * Geometry from setCoordinate: x4 and x3 are the left and right x of the funnel's top edge, x5
     * is the total inset of each side across all bands in the even layout, y2 is the top y and y3
     * the base band height.
     */
    float x3 = 0;
    float x4 = 0;
    float x5 = 0;
    float y2 = 0;
    float y3 = 0;
    /**
     * Label text size in pixels; it also sets the vertical gap between a band's name and its
     * amount.
     */
    int size = 18;
    private Context context;

    public FunnelView(Context context) {
        super(context);
        this.context = context;
    }

    public FunnelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // The height depends on the shape code from caluateNum, while the width spec is passed
        // straight through as the measured width.
        if (mList != null) {
            int aa = caluateNum();
            // Code 0 (no nonzero totals, or every share strictly between 0.1 and 0.15) gives one
            // y3 per entry plus one text line and 20 px; e.g. y2 20, y3 60, 4 entries and size 18
            // give 20+240+18+20 = 298.
            if (aa == 0) {
                setMeasuredDimension(widthMeasureSpec, (int) (y2 + y3 * mList.size() + size + 20));
            } else if (aa == 888) {
                setMeasuredDimension(widthMeasureSpec, (int) (y2 + y3 * 0.1 * mList.size() * mList.size() + y3) + 20);
            } else if (aa == 688) {
                setMeasuredDimension(widthMeasureSpec, (int) (y2 + (mList.size() - 1) * (y3 * 0.1) * mList.size() + y3 + y3 * 0.15 * mList.size()));
            } else {
                setMeasuredDimension(widthMeasureSpec, (int) (y2 + y3 * mList.size() + y3 * caluateNum()));
            }
            Log.i("wocao", "============================="+(y2 + y3 * mList.size()+ y3 * (caluateNum())+ size)+"  "+caluateNum());
        } else {
            // With no list yet, space is reserved for five bands plus a label line.
            setMeasuredDimension(widthMeasureSpec, (int) (y2 + 5 * y3 + size + 4));
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is built on each draw because drawtixing changes its color and text size as
        // it goes.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        drawtixing(canvas, paint);

    }

    /**
     * Builds one NumberBean per entry holding its band's bottom corners (x1 and x2 at y1) and top
     * corners (x4 and x3 at y2), then paints every entry but the last as a trapezoid and the last
     * as a rectangle. Lists with fewer than two entries draw nothing.
     */
    private void drawtixing(Canvas canvas, Paint paint) {
        List<NumberBean> mNumberList = new ArrayList<NumberBean>();
        if (mList != null && mList.size() >= 2) {
            // sumlast leaves out the last entry; if it or the full sum is zero the even layout is
            // used, so a list where only the last entry has an amount still gets equal bands.
            float sumlast = 0;
            for (int i = 0; i < mList.size() - 1; i++) {
                sumlast = sumlast + Float.parseFloat(mList.get(i).amount);
            }

            float sum = 0;
            for (int j = 0; j < mList.size(); j++) {
                sum = sum + Float.parseFloat(mList.get(j).amount);
            }

            for (int i = 0; i < mList.size(); i++) {
                NumberBean bean = new NumberBean();
                int a = mList.size();
                // Even layout: each band is y3 tall and narrows by x5/(a-1) on each side. Lists
                // with fewer than two entries are not drawn, so a-1 is never zero here.
                if (sum == 0 || sumlast == 0) {
                    bean.x1 = x4 + (x5 / (a - 1)) * (i + 1);
                    bean.x2 = x3 - (x5 / (a - 1)) * (i + 1);
                    bean.x3 = x3 - (x5 / (a - 1)) * i;
                    bean.x4 = x4 + (x5 / (a - 1)) * i;
                    bean.y1 = y2 + (i + 1) * y3;
                    bean.y2 = y2 + i * y3;
                } else {
                    // Proportional layout: band i insets each side by x5 times its clamped share
                    // and is that share times y3 times the entry count tall; e.g. with 3 entries a
                    // share of 0.12 gives a band 0.36*y3 tall that narrows by 0.12*x5 per side.
                    if (i == 0) {
                        bean.x1 = x4 + x5 * caluate(i, sum);
                        bean.x2 = x3 - x5 * caluate(i, sum);
                        bean.x3 = x3;
                        bean.x4 = x4;
                        bean.y1 = y2 + caluate(i, sum) * y3 * a;
                        bean.y2 = y2;
                    } else {
                        // ab adds up the insets of the bands before i, which gives this band's top
                        // edge, and ac also includes band i, which gives its bottom edge, so
                        // consecutive bands share an edge exactly.
                        float ab = 0;
                        float ac = 0;
                        for (int j = 0; j < i; j++) {
                            ab = ab + x5 * caluate(j, sum);
                        }
                        for (int j = 0; j < i + 1; j++) {
                            ac = ac + x5 * caluate(j, sum);
                        }
                        bean.x1 = x4 + ac;
                        bean.x2 = x3 - ac;
                        bean.x3 = x3 - ab;
                        bean.x4 = x4 + ab;

                        // aa and bb do the same for heights: aa is this band's top offset from y2
                        // and bb is its bottom offset.
                        float aa = 0;
                        float bb = 0;
                        for (int j = 0; j < i; j++) {
                            aa = aa + caluate(j, sum) * y3 * a;
                        }
                        for (int j = 0; j < i + 1; j++) {
                            bb = bb + caluate(j, sum) * y3 * a;
                        }
                        bean.y1 = y2 + bb;
                        bean.y2 = y2 + aa;
                    }
                }
                mNumberList.add(bean);
            }

            // Only entries 0 to n-2 become trapezoids; the last entry's bean is used only for its
            // top y when the rectangle is drawn.
            for (int i = 0; i < mList.size() - 1; i++) {
                paint.setColor(panduan(i));
                Path path = new Path();
                path.moveTo(mNumberList.get(i).x1, mNumberList.get(i).y1);// 此点为多边形的起点
                path.lineTo(mNumberList.get(i).x2, mNumberList.get(i).y1);
                path.lineTo(mNumberList.get(i).x3, mNumberList.get(i).y2);
                path.lineTo(mNumberList.get(i).x4, mNumberList.get(i).y2);

                path.close(); // 使这些点构成封闭的多边形
                canvas.drawPath(path, paint);

                paint.setTextSize(size);
                paint.setColor(Color.WHITE);

                // Label widths are truncated to int and halved with integer division to center
                // each label on the midpoint of the band's top edge.
                int textlength = (int) paint.measureText(mList.get(i).name);
                int textlengths = (int) paint.measureText("¥" + getDanwei(Double.parseDouble(mList.get(i).amount)));

                float x1 = mNumberList.get(i).x1;
                float x2 = mNumberList.get(i).x2;
                float x3s = mNumberList.get(i).x3;
                float x4s = mNumberList.get(i).x4;
                float y1s = mNumberList.get(i).y1;
                float y2s = mNumberList.get(i).y2;

                // The name's baseline sits at the band's vertical middle, and the amount is drawn
                // one text size plus 2 px lower.
                canvas.drawText(mList.get(i).name, (x3s - x4s) / 2 + x4s - textlength / 2, (y1s - y2s) / 2 + y2s, paint);
                canvas.drawText("¥" + getDanwei(Double.parseDouble(mList.get(i).amount)), (x3s - x4s) / 2 + x4s - textlengths / 2,
                        (y1s - y2s) / 2 + y2s + size + 2, paint);

            }

            // The last entry becomes a rectangle as wide as the bottom edge of the final
            // trapezoid; it starts at the last bean's top y, which equals that trapezoid's bottom,
            // and is y3 tall.
            paint.setColor(one11);

            Path path4 = new Path();
            float xx = mNumberList.get(mList.size() - 2).x1;
            float xxx = mNumberList.get(mList.size() - 2).x2;
            // This local y2 shadows the field; the y3 used below is still the field.
            float y2 = mNumberList.get(mList.size() - 1).y2;
            float y21 = mNumberList.get(mList.size() - 1).y2;
            canvas.drawRect(xx, y2, xxx, y21 + y3, paint);
            path4.close();
            paint.setTextSize(size);
            // The label uses the rectangle's own color, and its baseline is one text size below
            // the rectangle's bottom, so it reads under the box rather than on it.
            paint.setColor(one11);
            int a  = mList.size() - 1;
            int textlength4 = (int) paint.measureText(mList.get(a).name + " ¥" + getDanwei(Double.parseDouble(mList.get(a).amount)));
            canvas.drawText(mList.get(a).name + " ¥" + getDanwei(Double.parseDouble(mList.get(a).amount)), (xxx - xx) / 2 + xx - textlength4 / 2,
                    mNumberList.get(mList.size() - 1).y2 + y3 + size, paint);
        }
    }

    /**
     * Returns entry i's share of sum, clamped to between 0.1 and 0.15, so no band is thinner or
     * wider than those fractions of the scale. Every share is recomputed on each call. Example:
     * amounts 5, 12 and 83 give 0.1, 0.12 and 0.15. drawtixing calls it only when sum is nonzero.
     */
    private float caluate(int i, float sum) {
        List<Float> listBili = new ArrayList<Float>();
        for (int j = 0; j < mList.size(); j++) {
            float bili = Float.parseFloat(mList.get(j).amount) / sum;
            listBili.add(bili);
        }
        if (listBili.get(i) <= 0.1) {
            return (float) 0.1;
        } else if (listBili.get(i) >= 0.15) {
            return (float) 0.15;
        } else {
            return listBili.get(i);
        }
    }

    /**
     * Classifies the list for onMeasure. It returns 0 when the amounts before the last, or all the
     * amounts, total zero. Otherwise it returns 888 if the last share exceeds 0.15, 688 if any
     * share is 0.15 or more, and else the number of shares at or below 0.1, which is 0 when every
     * share lies strictly between the bounds. Examples: 5, 12, 83 give 888, and 40, 30, 25, 5 give
     * 688.
     */
    private int caluateNum() {
        boolean isBig = false;
        int aa = 0;
        float sumlast = 0;
        for (int i = 0; i < mList.size() - 1; i++) {
            sumlast = sumlast + Float.parseFloat(mList.get(i).amount);
        }

        if (sumlast == 0) {
            aa = 0;
        } else {
            float sum = 0;
            for (int j = 0; j < mList.size(); j++) {
                sum = sum + Float.parseFloat(mList.get(j).amount);
            }
            if (sum == 0) {
                aa = 0;
            } else {
                List<Float> listBili = new ArrayList<Float>();
                for (int j = 0; j < mList.size(); j++) {
                    float bili = Float.parseFloat(mList.get(j).amount) / sum;
                    listBili.add(bili);
                }
                for (int i = 0; i < listBili.size(); i++) {
                    if (listBili.get(i) <= 0.1) {
                        aa++;
                    } else if (listBili.get(i) >= 0.15) {
                        isBig = true;
                    }
                }
                if (listBili.get(listBili.size() - 1) > 0.15) {
                    aa = 888;
                } else if (isBig) {
                    aa = 688;
                }
            }
        }
        return aa;
    }

    /**
     * Maps a band index to its color: indexes 0 to 9 take one1 to one10 in order, and any other
     * index falls back to one1.
     */
    private int panduan(int i) {
        int a = 0;
        if (i == 0) {
            a = one1;
        } else if (i == 1) {
            a = one2;
        } else if (i == 2) {
            a = one3;
        } else if (i == 3) {
            a = one4;
        } else if (i == 4) {
            a = one5;
        } else if (i == 5) {
            a = one6;
        } else if (i == 6) {
            a = one7;
        } else if (i == 7) {
            a = one8;
        } else if (i == 8) {
            a = one9;
        } else if (i == 9) {
            a = one10;
        } else {
            a = one1;
        }
        return a;
    }

    /**
     * Stores the geometry and keeps the given list by reference, then requests both a redraw and a
     * new measure, because the view's height depends on the list contents.
     */
    public void setCoordinate(float x3, float x4, float x5, float y2, float y3, int size, List<SaleLoudouBean> mList) {
        this.x3 = x3;
        this.x4 = x4;
        this.x5 = x5;
        this.y2 = y2;
        this.y3 = y3;
        this.size = size;
        this.mList = mList;
        postInvalidate();
        requestLayout();
    }

    /**
     * Formats an amount with two decimals and a unit. Amounts below 10000 use 元; amounts below
     * 100000000 are divided by 10000 and use 万; larger amounts are divided by 100000000 and use 亿.
     * Example: 123456 gives 12.35万. Zero is handled separately because the ###.00 pattern alone
     * would print it as .00.
     */
    private String getDanwei(double money) {
        DecimalFormat df = new DecimalFormat("###.00");
        String danwei = "";
        if (money < 10000) {
            if(money==0){
                danwei = "0.00元";
            }else{
                danwei = df.format(money) + "元";
            }
        } else if (money >= 10000 && money < 100000000) {
            danwei = df.format(money / 10000) + "万";
        } else if (money >= 100000000) {
            danwei = df.format(money / 100000000) + "亿";
        }
        return danwei;
    }
}
