/*
 * Plays a junk-clearing animation in a custom view in four stages. First a bin bitmap rises from
 * below the center and fades in. Then icons of running processes and of file types fly along
 * curves into its opening, the bin shakes, and finally it sinks and fades out. startAnimation
 * loads the flying icons, clears the phase flags and chains animators so that each stage's end
 * callback sets a flag and starts the next stage. The animators only store progress in fields;
 * onDraw reads those fields and flags and keeps requesting frames until the fade-out ends, while
 * item positions come from wall-clock time measured from startTime.
 */
package com.torteren.cleaner2020.wid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cache.manager.ProcessManager;
import cache.data.ProcessInfo;
import core.cleaner.app.util.BitmapUtils;

import com.torteren.cleaner2020.R;
import com.torteren.cleaner2020.base.App;

import java.util.List;
import java.util.Random;

/**
 * 垃圾箱动效
 */
public class DustbinView extends View {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 垃圾箱图片
     */
    private Bitmap dustbinBitmap;
    /**
     * 绘图工具
     */
    private Paint paint;
    /**
     * 绘图矩阵
     */
    private Matrix dustbinMatrix;
    /**
     * 控件宽高
     */
    private int viewWidth, viewHeight;
    /**
     * 图片宽高
     */
    private int bitmapWidth, bitmapHeight;
    /**
     * 起降动画时长
     */
    private int dropDuration = 1000;
    /**
     * 垃圾动画时长
     */
    private int itemDuration = 1000;
    /**
     * 摇晃动画时长
     */
    private int shakeDuration = 300;
    /**
     * 摇晃效果系数
     */
    private int rotateFactor = 10;
    /**
     * 摇晃重复次数
     */
    private int repeatCount = 2;
    /**
     * Y轴偏移量
     */
    private int offsetY;
    /**
     * 透明度
     */
    private int alpha;
    /**
     * 起降进度
     */
    private float dropProgress;
    /**
     * 动画进度
     */
    float itemProgress;
    /**
     * 旋转进度
     */
    float rotateProgress;
    /**
     * 恢复进度
     */
    float restoreProgress;
    /**
     * 降落阶段是否结束
     */
    boolean dropEnded;
    /**
     * 落物阶段是否结束
     */
    boolean itemsEnded;
    /**
     * 摇晃阶段是否结束
     */
    boolean shakeEnded;
    /**
     * 恢复阶段是否结束
     */
    boolean restoreEnded;
    /**
     * 动效开始时间
     */
    private long startTime;
    /**
     * 落物画笔数组
     */
    private Paint[] itemPaints;
    /**
     * 落物矩阵
     */
    private Matrix itemMatrix;
    /**
     * 起降动画
     */
    private AnimatorSet dropAnimatorSet;
    /**
     * 动画监听器
     */
    AnimationListener animationListener;
    /**
     * 重置动画集合
     */
    AnimatorSet restoreAnimatorSet;
    /**
     * 落物列表
     */
    private DustbinItem[] items;
    /**
     * 文件类型图标数组
     */
    private int[] fileIcons = {
            R.drawable.type_unknown,
            R.drawable.type_note,
            R.drawable.type_config,
            R.drawable.type_html,
            R.drawable.type_xml,
            R.drawable.type_note,
            R.drawable.type_pdf,
            R.drawable.type_package,
            R.drawable.type_pic,
            R.drawable.type_music,
            R.drawable.type_video,
            R.drawable.type_apk
    };

    /**
     * Chains into the three-argument constructor, so every construction path runs init.
     */
    public DustbinView(Context context) {
        this(context, null);
    }

    public DustbinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DustbinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init loads the bin bitmap once, so bitmapWidth and bitmapHeight stay fixed and are used
        // for centering and for the shake pivot.
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // 初始化图片
        dustbinBitmap = BitmapUtils.getBitmap(context, R.drawable.icon_junk_dustbin);
        bitmapWidth = dustbinBitmap.getWidth();
        bitmapHeight = dustbinBitmap.getHeight();

        // 初始化矩阵
        dustbinMatrix = new Matrix();
        itemMatrix = new Matrix();

        // 初始化画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Only this paint's alpha changes later; updateDustbinMatrix sets it on every frame.
        paint.setColor(Color.WHITE);
    }

    /**
     * 绘制垃圾桶
     * @param canvas 画布
     */
    private void drawDustbin(Canvas canvas) {
        // The matrix is rebuilt from the current phase flags on every frame.
        updateDustbinMatrix();
        canvas.drawBitmap(dustbinBitmap, dustbinMatrix, paint);
        // Post-translate and post-rotate calls accumulate, so without this reset the offsets and
        // tilt would stack from frame to frame.
        dustbinMatrix.reset();
    }

    /**
     * 更新垃圾桶矩阵
     */
    private void updateDustbinMatrix() {
        // 掉落阶段
        if (!dropEnded) {
            // The phase flags turn true in order: dropEnded, itemsEnded, shakeEnded,
            // restoreEnded. While the drop runs, the bin rises from half a view height
            // below center and fades in. With viewHeight 800 and dropProgress 0.5, offsetY is 200
            // and alpha 127.
            offsetY = (int) ((1.0F - dropProgress) * viewHeight / 2.0F);
            alpha = (int) (255 * dropProgress);

        // 落物阶段
        } else if (!itemsEnded) {
            offsetY = 0;
            alpha = 255;

        // 摇晃阶段
        } else if (!shakeEnded) {
            offsetY = 0;
            alpha = 255;
            // Rotates about a pivot at the bitmap's horizontal center, two thirds of the way down:
            // move the pivot to the origin, rotate, move back. rotateProgress runs 0, -1, 0, 1, 0,
            // so with rotateFactor 10 the bin tilts between -10 and 10 degrees.
            dustbinMatrix.postTranslate(- bitmapWidth / 2, - bitmapHeight * 2 / 3);
            dustbinMatrix.postRotate(rotateProgress * rotateFactor);
            dustbinMatrix.postTranslate(bitmapWidth / 2, bitmapHeight * 2 / 3);

        // 恢复阶段
        } else if (! restoreEnded) {
            // restoreProgress runs 1 to 0, so the bin sinks by up to half the view height and
            // fades out. Once restoreEnded is true, the last offset and alpha are kept.
            offsetY = (int) ((1.0F - restoreProgress) * viewHeight / 2.0F);
            alpha = (int) (255 * restoreProgress);
        }

        // The vertical offset is applied after any rotation, so it moves the already tilted bin;
        // during the item and shake stages it is 0.
        paint.setAlpha(alpha);
        dustbinMatrix.postTranslate(0, offsetY);
    }

    /**
     * 绘制落物
     * @param canvas 画布
     */
    private void drawItems(Canvas canvas) {
        // Items are drawn only between the end of the rise and the end of the item stage.
        // dropEnded turns true only after startAnimation has filled items, so the array is not
        // read before then.
        if (!dropEnded || itemsEnded) return;
        // index moves in step with items so that each item uses the paint at the same position in
        // itemPaints.
        int index = -1;
        long currentTime = System.currentTimeMillis();

        // 遍历绘制item
        for (DustbinItem item : items) {
            index++;

            // Elapsed time of this item's own flight: the rise takes dropDuration, then the item
            // waits its random startDelay. Example: startDelay 400 and 1900 ms since startTime
            // give time 500, halfway through a 1000 ms flight.
            long time = currentTime - dropDuration - startTime - item.getStartDelay();
            // Outside the open range from 0 to itemDuration the item is skipped, so it is
            // invisible before its delay ends and after its flight.
            if (time > 0 && time < itemDuration) {

                // 生成落物出生地到垃圾桶口的曲线
                Path path = new Path();
                // The curve starts at y equal to state, which the constructor sets to 0, at the
                // left or right edge chosen there. It bends toward the item's random control point
                // and ends at the view's vertical center, half the item's width right of the
                // horizontal center.
                path.moveTo(item.startOffset, item.state);
                path.quadTo(item.getStartPoint().x, item.getStartPoint().y, viewWidth / 2 + item.getBitmap().getWidth() / 2, viewHeight / 2);

                PathMeasure measure = new PathMeasure(path, false);

                // 透明度
                item.alpha = (int) (255 - 255 * time / itemDuration);

                // 坐标xy
                float[] xy = new float[2];
                float[] tan = new float[2];
                // The distance along the curve grows in proportion to time, so the item moves at
                // an even speed over the path length; getPosTan also fills the unit tangent used
                // for the angle.
                measure.getPosTan(time * measure.getLength() / itemDuration, xy, tan);
                item.setX((int) xy[0]);
                item.setY((int) xy[1]);

                // 角度
                item.setAngle(Math.atan2(tan[1], tan[0]) * 180 / Math.PI);
                itemPaints[index].setAlpha(item.getAlpha());

                // 更新绘图矩阵
                itemMatrix.postRotate((float) item.getAngle());
                itemMatrix.postTranslate(item.getX(), item.getY());

                // 绘制图片
                canvas.drawBitmap(item.getBitmap(), itemMatrix, itemPaints[index]);
                // Reset so the next item's rotate and translate start from identity.
                itemMatrix.reset();
            }
        }
    }

    /**
     * 加载落物
     */
    private void loadItems() {
        // 加载应用图标列表
        List<ProcessInfo> list = ProcessManager.getInstance().getProcessList();

        // 初始化落物列表
        items = new DustbinItem[list.size() + fileIcons.length];

        // 加载图标并初始化
        for (int i=0; i<list.size();i++) {
            // Each app icon is rendered at 100 by 100 and then passed through transformBitmap
            // before becoming an item.
            Bitmap bitmap = BitmapUtils.drawableToBitmap(list.get(i).getIcon(), 100, 100);
            items[i] = new DustbinItem(BitmapUtils.transformBitmap(bitmap));
        }

        for (int i=0; i<fileIcons.length;i++) {
            Drawable drawable = ContextCompat.getDrawable(context, fileIcons[i]);
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawable, 100, 100);
            // Offset by list.size() so the file-type items follow the process items without
            // overlap.
            items[list.size() + i] = new DustbinItem(BitmapUtils.transformBitmap(bitmap));
        }

        // 初始化落物画笔数组
        itemPaints = new Paint[list.size() + fileIcons.length];
        for (int i=0;i<itemPaints.length;i++) {
            itemPaints[i] = new Paint();
            itemPaints[i].setAntiAlias(true);
            itemPaints[i].setDither(true);
            itemPaints[i].setFilterBitmap(true);
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // 重置掉落物
        loadItems();

        // 初始化动画信号量
        dropEnded = false;
        // Clearing all four flags puts updateDustbinMatrix back into the rise stage and drawItems
        // back into waiting. A false restoreEnded also restarts the redraw loop in onDraw.
        itemsEnded = false;
        shakeEnded = false;
        restoreEnded = false;

        // 动画开始时间
        startTime = System.currentTimeMillis();

        // 降落动画
        ValueAnimator dropAnimator = ObjectAnimator.ofFloat(0, 1);
        // Each call builds fresh animators and listeners. The shake listener reads the
        // restoreAnimatorSet field when the shake ends, which is after it is assigned below.
        ValueAnimator restoreAnimator = ObjectAnimator.ofFloat(1, 0);
        ValueAnimator dropReverseAnimator = ObjectAnimator.ofFloat(1, 0);
        ValueAnimator restoreReverseAnimator = ObjectAnimator.ofFloat(0, 1);

        // 掉落物动画
        ValueAnimator itemAnimator = ObjectAnimator.ofFloat(0, 1);

        // 摇晃动画
        ValueAnimator shakeAnimator = ObjectAnimator.ofFloat(0, -1, 0, 1, 0);

        // 设置动画时长
        dropAnimator.setDuration(dropDuration);
        restoreAnimator.setDuration(dropDuration);
        dropReverseAnimator.setDuration(dropDuration);
        restoreReverseAnimator.setDuration(dropDuration);
        // The item stage lasts twice itemDuration: up to itemDuration of random delay plus
        // itemDuration of flight.
        itemAnimator.setDuration(itemDuration * 2);
        shakeAnimator.setDuration(shakeDuration);

        // 起降动画集合
        dropAnimatorSet = new AnimatorSet();
        dropAnimatorSet.play(dropAnimator).with(dropReverseAnimator);
        dropAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting dropEnded before the item animator starts makes the next frame begin
                // drawing items. drawItems assumes this happens about dropDuration after
                // startTime.
                dropEnded = true;

                // 垃圾桶起降动画结束，紧接开始垃圾掉落动画
                itemAnimator.start();
                // onStart is sent when the items begin to fall, not when startAnimation is called.
                if (animationListener != null) {
                    animationListener.onStart();
                }
            }
        });
        // dropProgress runs 0 to 1 and drives the rise offset and fade-in in updateDustbinMatrix.
        dropAnimator.addUpdateListener(valueAnimator -> dropProgress = (Float) valueAnimator.getAnimatedValue());

        // 掉落物动画监听
        itemAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                itemsEnded = true;

                // 垃圾掉落动画结束后，紧接开始摇晃垃圾桶动画
                shakeAnimator.start();
            }
        });
        itemAnimator.addUpdateListener(valueAnimator -> itemProgress = (Float) valueAnimator.getAnimatedValue());
        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shakeEnded = true;
                // onShake fires after the last shake repetition, just before the fade-out starts.
                if (animationListener != null) {
                    animationListener.onShake();
                }

                // 垃圾桶摇晃结束后，紧接开始垃圾桶隐去动画
                restoreAnimatorSet.start();
            }
        });
        shakeAnimator.addUpdateListener(valueAnimator -> rotateProgress = (Float) valueAnimator.getAnimatedValue());
        // A repeat count of 2 plays the shake three times in all, so the stage lasts 3 × 300 = 900
        // ms before its end listener runs.
        shakeAnimator.setRepeatCount(repeatCount);

        // 隐去动画集合
        restoreAnimatorSet = new AnimatorSet();
        restoreAnimatorSet.play(restoreAnimator).with(restoreReverseAnimator);
        restoreAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                restoreEnded = true;
                // onEnd is the last callback of a run; restoreEnded, set just above, stops the
                // redraw loop in onDraw.
                if (animationListener != null) {
                    animationListener.onEnd();
                }
            }
        });
        restoreAnimator.addUpdateListener(valueAnimator -> restoreProgress = (Float) valueAnimator.getAnimatedValue());

        // 开始动画
        dropAnimatorSet.start();
        // onDraw stopped asking for frames when a previous run ended.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制垃圾桶
        canvas.save();
        // Moves the origin so the bitmap, drawn at the origin, is centered in the view; the matrix
        // then adds tilt and vertical offset relative to that point.
        canvas.translate(viewWidth / 2 - bitmapWidth / 2, viewHeight / 2 - bitmapHeight / 2);
        drawDustbin(canvas);
        canvas.restore();

        // 绘制落物
        drawItems(canvas);

        // The animators' update listeners only store values, so this self-invalidation is what
        // redraws each frame. It runs until the fade-out ends, including before the first
        // startAnimation, while restoreEnded is still false.
        if (!restoreEnded) invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both sizes are 0 until the first layout; the rise offset, the fade-out offset and the
        // items' end point all read them.
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * 垃圾掉落item类
     */
    private class DustbinItem {
        /**
         * Item的Bitmap
         */
        private Bitmap bitmap;
        /**
         * Item的初始坐标
         */
        private Point startPoint;
        /**
         * x坐标
         */
        private int x;
        /**
         * y坐标
         */
        private int y;
        /**
         * 状态
         */
        private int state;
        /**
         * 启动延时
         */
        private int startDelay;
        /**
         * 方向
         */
        private int direction;
        /**
         * 起始x坐标
         */
        private int startOffset;
        /**
         * 透明度
         */
        private int alpha;
        /**
         * 角度
         */
        private double angle;

        /**
         * 构造函数
         * @param bitmap 落物图片
         */
        public DustbinItem(Bitmap bitmap) {
            this.bitmap = bitmap;

            // Each item gets its own Random. startDelay falls in the range from 0 up to but not
            // including itemDuration, so every flight ends within twice itemDuration after the
            // rise.
            Random random = new Random();
            startDelay = random.nextInt(itemDuration);
            state = 0;
            alpha = 255;
            angle = 0;

            // 随机取整数，以确定屏幕左右
            if (random.nextInt(2) == 0) {
                // Direction 0 starts the item at x 0, and direction 1 at the screen's right edge.
                direction = 0;
                startOffset = 0;
            } else {
                direction = 1;
                startOffset = App.screenWidth;
            }

            // 随机产生曲线控制点坐标
            startPoint = new Point();
            startPoint.x = App.screenWidth / 2;
            // The control point sits at half the screen width, with y random in the top half of
            // the screen; it sets how far the curve bends before reaching the bin.
            startPoint.y = (int) ((random.nextFloat()) * 0.5 * App.screenHeight);
        }

        /**
         * 获取bitmap
         * @return Bitmap对象
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * 获取初始启动坐标
         * @return Point对象
         */
        public Point getStartPoint() {
            return startPoint;
        }

        /**
         * 获取初始延迟
         * @return 延迟时间
         */
        public int getStartDelay() {
            return startDelay;
        }

        /**
         * 获取角度
         * @return 角度
         */
        public double getAngle() {
            return angle;
        }

        /**
         * 获取x坐标
         * @return x轴坐标
         */
        public int getX() {
            return x;
        }

        /**
         * 获取y坐标
         * @return y轴坐标
         */
        public int getY() {
            return y;
        }

        /**
         * 获取透明度
         * @return 透明度
         */
        public int getAlpha() {
            return alpha;
        }

        /**
         * 设置x坐标
         * @param x x轴坐标
         */
        public void setX(int x) {
            this.x = x;
        }

        /**
         * 设置y坐标
         * @param y y轴坐标
         */
        public void setY(int y) {
            this.y = y;
        }

        /**
         * 设置角度
         * @param angle 角度
         */
        public void setAngle(double angle) {
            this.angle = angle;
        }
    }

    /**
     * 动画监听器接口
     */
    public interface AnimationListener {
        /**
         * 动画开始
         */
        void onStart();

        /**
         * 动画结束
         */
        void onEnd();

        /**
         * 动画重置
         */
        void onReset();

        /**
         * 摇晃动画
         */
        void onShake();

        /**
         * 动画完成
         */
        void onComplete();
    }

    /**
     * The listener is read only when a stage ends, so it may be set or replaced during a run. Null
     * is accepted because every call is guarded.
     */
    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

}
