// Stand-in for BadgeView's QBadgeView: draws a red number badge (hidden at 0, "99+" above 99) at the
// top-right corner of its target view, in the target's overlay.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View targetView;
    private int badgeNumber;
    private float offsetX;
    private float offsetY;
    private boolean showShadow;

    /** Drawn over the target; its bounds follow the target's size. */
    private final Drawable badgeDrawable = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
    }

    public Badge bindTarget(View target) {
        targetView = target;
        badgeDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.getOverlay().add(badgeDrawable);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                badgeDrawable.setBounds(0, 0, right - left, bottom - top);
            }
        });
        return this;
    }

    private void drawBadge(Canvas canvas, Rect bounds) {
        if (badgeNumber == 0) {
            return;
        }
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        float height = paint.getTextSize() + 6 * density;
        float width = Math.max(height, paint.measureText(text) + 8 * density);
        RectF badge = new RectF(bounds.right - offsetX - width, bounds.top + offsetY,
                bounds.right - offsetX, bounds.top + offsetY + height);
        paint.setColor(0xFFE84E40);
        if (showShadow) {
            paint.setShadowLayer(density, 0, density, 0x55000000);
        }
        canvas.drawRoundRect(badge, height / 2, height / 2, paint);
        paint.clearShadowLayer();
        paint.setColor(Color.WHITE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, badge.centerX(), badge.centerY() - (fm.ascent + fm.descent) / 2, paint);
    }

    @Override
    public Badge setBadgeNumber(int number) {
        badgeNumber = number;
        badgeDrawable.invalidateSelf();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        badgeDrawable.invalidateSelf();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        badgeDrawable.invalidateSelf();
        return this;
    }

    @Override
    public View getTargetView() {
        return targetView;
    }
}
