package app.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pocket.convenient.flashlight.R;

/**
 * Draws a timeline for the list: one line, a dot or icon for each attached child, and an end
 * marker with a label after the last child.
 */
public class IndicatorDecoration extends RecyclerView.ItemDecoration {
    
            // Context dan context terkait
            public Context context;
            
            // Gaya indikator, termasuk atribut-atributnya
            public Style style;
    
    /**
     * The paints are reconfigured from style on every call to onDraw, so style changes show at the
     * next draw. textBounds keeps the label size from the last draw, and getItemOffsets reads it.
     */
    public Paint textPaint;
    public Rect textBounds;
    public Paint linePaint;
    public Drawable dotDrawable;
    public Paint dotPaint;

    public IndicatorDecoration(Context context, Style style) {
                // Constructor untuk membuat IndicatorDecoration dengan Context dan Style
                this.context = context;
                this.style = style;
                // Inisialisasi objek-objek yang digunakan untuk menggambar indikator
                this.textPaint = new Paint();
                this.textBounds = new Rect();
                this.linePaint = new Paint();
                
                this.dotPaint = new Paint();
                this.dotPaint.setAntiAlias(true);
            }

            /**
             * Sizes are used directly as pixels, with no density scaling. A mode other than 1
             * draws dots, and an orientation other than VERTICAL takes the horizontal path.
             */
            public static class Style {
                // Gaya indikator dengan atribut-atribut seperti mode, orientasi, offset, warna, ukuran, dll.
                public int mode = 0; // 0 = dot, 1 = icon
                public int orientation = LinearLayoutManager.VERTICAL;
                public int startOffset = 40;
                public int itemSpacing = 20;
                public int paddingStart = 20;
                public int paddingEnd = 20;
                public int lineWidth = 4;
                public int lineColor = Color.WHITE;
                public int dotOffset = 20;
                public int dotRadius = 5;
                public int dotColor = Color.WHITE;
                public String label = "END";
                public int textColor = Color.WHITE;
                public int textSize = 18;
                public int labelMargin = 10;
                public int endMargin = 30;
                public boolean centerDots = false;
            }

            @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        
                // This is loaded before the child loop because every icon-mode branch below
                // dereferences dotDrawable.
                if (style.mode == 1) { // if mode is icon

                    // Buat icon dengan Drawable dari resource
                    dotDrawable = ContextCompat.getDrawable(this.context, R.drawable.dot);
                }
                // Mengatur warna teks dan ukuran teks untuk label indikator.
                textPaint.setColor(style.textColor);
                // Paint text size is in pixels. getTextBounds further down relies on this size
                // already being set.
                textPaint.setTextSize(style.textSize);
                
            
                // Mengatur warna garis dan ketebalan garis untuk indikator.
                linePaint.setColor(style.lineColor);
                linePaint.setStrokeWidth(style.lineWidth);
                
            
                // Mengatur warna titik untuk indikator.
                
                dotPaint.setColor(style.dotColor);
                
                

                if (style.orientation == LinearLayoutManager.VERTICAL) {
                    
            
                    int top = recyclerView.getPaddingTop();
                    int measuredWidth = recyclerView.getMeasuredWidth();
                    int childCount = recyclerView.getChildCount();
                    // If there are no child views, do nothing
                    if (childCount == 0) {
                    
                } else {
                    
            
                    // Get last child and the one before it
                    View lastChild = recyclerView.getChildAt(childCount - 1);
                    // With a single child there is no previous one, so only the last child's
                    // bottom counts.
                    View firstChild = childCount > 1 ? recyclerView.getChildAt(childCount - 2) : null;
            
                    // Determine the bottom edge coordinate of the line
                    int lineBottom;
                    if (firstChild != null && firstChild.getBottom() > lastChild.getBottom()) {
                        lineBottom = firstChild.getBottom();
                    } else {
                        lineBottom = lastChild.getBottom();
                    }
                    // The line ends endMargin past whichever of the last two children reaches
                    // lower. For example, bottoms 300 and 340 with endMargin 30 end it at 370.
                    lineBottom += style.endMargin;
            
                    // The vertical line runs at half the measured width, from the top padding
                    // down.
                    canvas.drawLine(measuredWidth / 2, top, measuredWidth / 2, lineBottom, linePaint);
                }
            
                    // Every attached child gets a marker, including the last one. The end marker
                    // is drawn in addition.
                    int width = recyclerView.getMeasuredWidth();
                    int itemCount = recyclerView.getChildCount();
                    for (int i = 0; i < itemCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        
                            // In dot mode this is the dot's centre, and in icon mode it is the
                            // icon's top edge. With the defaults, a child top of 100 gives 120.
                            int center = child.getTop() + style.dotOffset;
                            int x;
                            
                            if (style.mode == 1) { // if mode is icon
                                
                                // Menggambar icon pada posisi yang ditentukan.
                                int bottom2 = center + dotDrawable.getIntrinsicHeight();
                                // The icon is centred on width / 2 using integer halves. Width 400
                                // with a 24 px icon gives 188..212, and an icon 25 px wide ends up
                                // 24 px wide.
                                int left = width / 2 - dotDrawable.getIntrinsicWidth() / 2;
                                int right = width / 2 + dotDrawable.getIntrinsicWidth() / 2;
                                dotDrawable.setBounds(left, center, right, bottom2);
                                dotDrawable.draw(canvas);
                                // x carries the icon's left edge, or the dot centre, to the end
                                // marker below.
                                x = left;
                            } else {
                            
                            // Menggambar titik pada posisi yang ditentukan.
                            int dotCenterX = width / 2;
                            x = dotCenterX;
                            if (style.centerDots) {
                                // Jika titik-titik akan ditampilkan di tengah
                                int dotCenterY = (child.getTop() + child.getBottom()) / 2;
                                canvas.drawCircle(dotCenterX, dotCenterY + style.dotOffset, style.dotRadius, dotPaint);
                            } else {
                                // Jika titik-titik akan ditampilkan di dekat item
                                canvas.drawCircle(dotCenterX, center, style.dotRadius, dotPaint);
                            }
                            }
                            
                            // Check if this is the last child
                            if (i == itemCount - 1) {
                                // Previous child view
                                View firstChildAtTop = recyclerView.getChildAt(i - 1);
        
                                // If firstChildAtTop is null, set it to the current child
                                if (firstChildAtTop == null) {
                                    firstChildAtTop = child;
                                }
        
                                int y = 0;
                                int markerBottom;
                                    // The marker's top is the lower of the last two bottoms plus
                                    // endMargin. markerBottom, which places the label, adds only
                                    // the icon height or dotRadius to that bottom.
                                    if (firstChildAtTop.getBottom() < child.getBottom()) {
                                        // The last child reaches further down, so place the end marker below it
                                        y = child.getBottom() + style.endMargin;
                                        markerBottom = child.getBottom() + (style.mode == 1 ? dotDrawable.getIntrinsicHeight() : style.dotRadius);
                                    } else {
                                        // Otherwise place it below the previous child
                                        y = firstChildAtTop.getBottom() + style.endMargin;
                                        markerBottom = firstChildAtTop.getBottom() + (style.mode == 1 ? dotDrawable.getIntrinsicHeight() : style.dotRadius);
                                    }
            
                                // Draw the end marker
                                if (style.mode == 1) {
                                    // If mode is icon, draw icon
                                    dotDrawable.setBounds(x, y, x + dotDrawable.getIntrinsicWidth(), y + dotDrawable.getIntrinsicHeight());
                                    dotDrawable.draw(canvas);
                                } else {
                                    // If mode is dot, draw dot
                                    canvas.drawCircle(x, y, style.dotRadius, dotPaint);
                                }
            
                                // Get text bounds for last item label
                                textPaint.getTextBounds(style.label, 0, style.label.length(), textBounds);
            
                                // Set the text size
                                textPaint.setTextSize(style.textSize);
            
                                // Draw the 'end' label at the last item
                                canvas.drawText(style.label, width / 2 - textBounds.width() / 2,
                                        markerBottom + style.endMargin + style.labelMargin + style.textSize, textPaint);
                }
        }
    } else {
        int left = recyclerView.getPaddingLeft();
        int measuredHeight = recyclerView.getMeasuredHeight();
        int childCount = recyclerView.getChildCount();
        // If there are no child views, do nothing
        if (childCount == 0) {
            
        } else {
            

            // Get last child and the one before it
            View lastChild = recyclerView.getChildAt(childCount - 1);
            View firstChild = childCount > 1 ? recyclerView.getChildAt(childCount - 2) : null;

            // Determine the right edge coordinate of the line
            int lineEnd;
            if (firstChild != null && firstChild.getRight() > lastChild.getRight()) {
                lineEnd = firstChild.getRight();
            } else {
                lineEnd = lastChild.getRight();
            }
            lineEnd += style.endMargin;
            

            // The horizontal line runs along half the measured height, from the left padding to
            // endMargin past the further right edge of the last two children.
            canvas.drawLine(left, measuredHeight / 2, lineEnd, measuredHeight / 2, linePaint);
        }

        int height = recyclerView.getMeasuredHeight();
        int itemCount = recyclerView.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = recyclerView.getChildAt(i);
            
                // In dot mode this is the dot's centre x: the child's left plus dotOffset.
                int center = child.getLeft() + style.dotOffset;
                int y;
                if (style.mode == 1) { // if mode is icon
                    // Draw the icon at the specified position
                    int right2 = center + dotDrawable.getIntrinsicWidth();
                    int top = height / 2 - dotDrawable.getIntrinsicWidth() / 2;
                    int bottom = height / 2 + dotDrawable.getIntrinsicWidth() / 2;
                    dotDrawable.setBounds(center, top, right2, bottom);
                    dotDrawable.draw(canvas);
                    y = top;
                } else {

                // Draw the dot at the specified position
                int dotCenterY = height / 2;
                y = dotCenterY;
                if (style.centerDots) {
                    // If the dots will be centered
                    int dotCenterX = (child.getLeft() + child.getRight()) / 2;
                    canvas.drawCircle(dotCenterX + style.dotOffset, dotCenterY, style.dotRadius, dotPaint);
                } else {
                    // If the dots will be displayed close to the item
                    canvas.drawCircle(center, dotCenterY, style.dotRadius, dotPaint);
                }
                }
                // Check if this is the last child
                if (i == itemCount - 1) {
                    // Previous child view
                    View firstChildAtTop = recyclerView.getChildAt(i - 1);

                    // If firstChildAtTop is null, set it to the current child
                    if (firstChildAtTop == null) {
                        firstChildAtTop = child;
                    }

                    int x = 0;
                    int markerEnd;
                    if (firstChildAtTop.getRight() < child.getRight()) {
                        // The last child reaches further right, so place the end marker after it
                        x = child.getRight() + style.endMargin;
                        markerEnd = child.getRight() + (style.mode == 1 ? dotDrawable.getIntrinsicWidth() : style.dotRadius);
                    } else {
                        // Otherwise place it after the previous child
                        x = firstChildAtTop.getRight() + style.endMargin;
                        markerEnd = firstChildAtTop.getRight() + (style.mode == 1 ? dotDrawable.getIntrinsicWidth() : style.dotRadius);
                    }

                    // Draw the end marker
                    if (style.mode == 1) {
                        // If mode is icon, draw icon
                        dotDrawable.setBounds(x, y, x + dotDrawable.getIntrinsicWidth(), y + dotDrawable.getIntrinsicHeight());
                        dotDrawable.draw(canvas);
                    } else {
                        // If mode is dot, draw dot
                        canvas.drawCircle(x, y, style.dotRadius, dotPaint);
                    } // Draw the 'end' label at the last item
                    // Get text bounds for last item label
                    textPaint.getTextBounds(style.label, 0, style.label.length(), textBounds);

                    // Set the text size
                    textPaint.setTextSize(style.textSize);
                    // The label starts endMargin, labelMargin and one text size past markerEnd.
                    // Its baseline is lowered by half the text height to centre it on the line.
                    canvas.drawText(style.label, markerEnd + style.endMargin + style.labelMargin + style.textSize, 
                    height / 2 + textBounds.height() / 2, textPaint);
                }
            }
        }
    }

            
            
            /**
             * Offsets leave room for what onDraw draws: a start gap for the first items, and extra
             * space after the last two positions for the end marker and label.
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Mendapatkan offset untuk setiap item dalam RecyclerView.
                int itemCount = parent.getAdapter().getItemCount();
                // Positions 0 and 1 are checked first. With two or fewer items the end spacing is
                // never added, and with three only the last item gets it.
                int position = parent.getChildAdapterPosition(view);
                
                if (style.orientation == LinearLayoutManager.VERTICAL) {
                    // Atur offset kiri, kanan, atas, dan bawah untuk setiap item.
                    outRect.left = style.paddingStart;
                    outRect.right = style.paddingEnd;
                    outRect.bottom = style.itemSpacing;
                    // The first item gets startOffset and the second twice that: 40 and 80 with
                    // the defaults.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = style.startOffset;
                    } else if (parent.getChildAdapterPosition(view) == 1) {
                        outRect.top = style.startOffset * 2;
                    } else if (parent.getAdapter() != null) {
                        // Tambahkan offset bawah tambahan untuk posisi akhir item.
                        if ((position == itemCount - 1) || (position == itemCount - 2)) {
                            // textBounds is only filled in onDraw, so before the first draw its
                            // height is 0. With the defaults this adds 20 + 30 + 10 + 18 + 5 = 83, plus
                            // outRect.height() and the label height.
                            outRect.bottom =
                                    outRect.height() + style.itemSpacing + style.endMargin + style.labelMargin + style.textSize + textBounds.height() + style.dotRadius;
                        }
                    }
                } else {
                    // Atur offset atas, bawah, dan kanan untuk setiap item.
                    outRect.top = style.paddingStart;
                    outRect.bottom = style.paddingEnd;
                    outRect.right = style.itemSpacing;
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = style.startOffset;
                    } else if (parent.getChildAdapterPosition(view) == 1) {
                        outRect.left = style.startOffset * 2;
                    } else if (parent.getAdapter() != null) {
                        // Tambahkan offset kanan tambahan untuk posisi akhir item.
                        if ((position == itemCount - 1) || (position == itemCount - 2)) {
                            // This mirrors the vertical case, using the label width instead of its
                            // height.
                            outRect.right =
                                    outRect.width() + style.itemSpacing + style.endMargin + style.labelMargin + style.textSize + textBounds.width() + style.dotRadius;
                        }
                    }
                }
            }
}
