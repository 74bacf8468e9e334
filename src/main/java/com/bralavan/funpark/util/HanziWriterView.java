/*
 * Draws a character from its stroke outlines, fitted into the view by a matrix built from
 * Positioner, and runs one of three modes. setHanziBean turns the data into parallel lists of
 * strokes and paths. animateStrokes reveals the strokes one at a time, chaining each animator to
 * the next and tagging the chain with a generation so that stop silences any still running.
 * startWriting lets touches build a trace in the 1024 box, and strokeMatches checks that trace
 * against the next stroke. onDraw always lays the outline first and then the mode's strokes, so
 * every state change only needs invalidate.
 */
package com.bralavan.funpark.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.PathParser;

import com.bralavan.funpark.bean.HanziBean;
import com.bralavan.funpark.bean.Point;
import com.bralavan.funpark.bean.Positioner;
import com.bralavan.funpark.bean.Stroke;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.GeometryUtil;

/**
 * Shows a character (or letter) from its stroke data, animates its strokes in writing order, and
 * lets the child trace them: each trace is checked against the median of the next stroke and
 * kept when it follows it.
 */
public class HanziWriterView extends View {
    /**
     * Idle shows every stroke at rest. Animating shows the finished strokes plus the one in
     * progress. Writing shows the traced strokes plus the current trace.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_ANIMATING = 1;
    public static final int MODE_WRITING = 2;

    /** Largest mean distance, in the 1024 box, of a trace's points from the stroke's median. */
    public static final float MAX_AVERAGE_DISTANCE = 150;
    /** Largest distance of a trace's first and last points from the median's ends. */
    public static final float MAX_END_DISTANCE = 250;
    /** Shortest trace, as a share of the median's length. */
    public static final float MIN_LENGTH_RATIO = 0.35f;

    public interface OnAnimStrokeWriterStartListener {
        void onAnimStrokeWriterStart(int index);
    }

    public interface OnAnimStrokeWriterEndListener {
        /** complete is true after the last stroke. */
        void onAnimStrokeWriterEnd(int index, boolean complete);
    }

    public interface OnWriterEndListener {
        void onWriterEnd();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * strokes and paths are filled together, so position i of one belongs to position i of the
     * other. Both start empty.
     */
    public List<Stroke> strokes = Collections.emptyList();
    private List<Path> paths = Collections.emptyList();
    /**
     * Null until the first layout; onDraw and onTouchEvent do nothing while it is null.
     */
    public Positioner positioner;
    /** Maps the 1024 box (y up) onto the view; set with the view's size. */
    public final Matrix sceneMatrix = new Matrix();

    public int mode = MODE_IDLE;
    /**
     * The stroke being animated; meaningful only in MODE_ANIMATING.
     */
    public int animIndex;
    private float animProgress;
    private ValueAnimator animator;
    /** Counts started animations, so that callbacks of a cancelled one do nothing. */
    private int generation;
    /** Strokes the child has traced in the current pass. */
    public int writtenCount;
    /**
     * The points of the touch in progress, in the 1024 box; null when no touch is being traced.
     */
    private List<Point> trace;

    private int normalColor = Color.LTGRAY;
    private int animColor = Color.BLACK;
    private int writerColor = Color.BLACK;
    private int outlineColor = Color.LTGRAY;

    private OnAnimStrokeWriterStartListener strokeStartListener;
    private OnAnimStrokeWriterEndListener strokeEndListener;
    private OnWriterEndListener writerEndListener;

    public HanziWriterView(Context context) {
        this(context, null);
    }

    public HanziWriterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HanziWriterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The strokes at rest, before any animation or writing. */
    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setAnimColor(int color) {
        animColor = color;
        invalidate();
    }

    /** The child's traces and the strokes traced so far. */
    public void setWriterColor(int color) {
        writerColor = color;
        invalidate();
    }

    /**
     * The outline: the whole character drawn under everything as a guide (alpha 0 hides it). The
     * view's own background stays as the layout sets it.
     */
    @Override
    public void setBackgroundColor(int color) {
        outlineColor = color;
        invalidate();
    }

    public void setOnAnimStrokeWriterStartListener(OnAnimStrokeWriterStartListener listener) {
        strokeStartListener = listener;
    }

    public void setOnAnimStrokeWriterEndListener(OnAnimStrokeWriterEndListener listener) {
        strokeEndListener = listener;
    }

    public void setOnWriterEndListener(OnWriterEndListener listener) {
        writerEndListener = listener;
    }

    /**
     * Takes new stroke data from any thread; it replaces the shown character on the main thread
     * and stops what was running.
     */
    public void setHanziBean(HanziBean bean) {
        List<Stroke> newStrokes = new ArrayList<>();
        List<Path> newPaths = new ArrayList<>();
        // Only strokes present in both lists are used. Null data gives no strokes, which clears
        // the view once applied.
        int count = bean == null || bean.strokes == null || bean.medians == null
                ? 0 : Math.min(bean.strokes.size(), bean.medians.size());
        for (int i = 0; i < count; i++) {
            List<Point> median = new ArrayList<>();
            for (float[] p : bean.medians.get(i)) {
                median.add(new Point(p[0], p[1]));
            }
            // A stroke without median points is skipped together with its path, so the two lists
            // stay aligned. The original index i still goes into each Stroke, so radStrokes keeps
            // matching the data's numbering.
            if (median.isEmpty()) {
                continue;
            }
            boolean inRadical = bean.radStrokes != null && bean.radStrokes.contains(i);
            newStrokes.add(new Stroke(bean.strokes.get(i), densify(median), i, inRadical));
            newPaths.add(parsePath(bean.strokes.get(i)));
        }
        Runnable apply = () -> {
            stop();
            mode = MODE_IDLE;
            writtenCount = 0;
            strokes = newStrokes;
            paths = newPaths;
            invalidate();
        };
        // The lists are built on the calling thread and swapped in on the main thread, so onDraw
        // never sees them half filled.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply.run();
        } else {
            main.post(apply);
        }
    }

    /** Animates the strokes one after another; does nothing before stroke data has arrived. */
    public void animateStrokes() {
        if (strokes.isEmpty()) {
            return;
        }
        // stop raises the generation first, and the new chain then runs under that new value.
        stop();
        mode = MODE_ANIMATING;
        writtenCount = 0;
        animateStroke(0, generation);
    }

    /** Starts a writing pass from the first stroke. */
    public void startWriting() {
        stop();
        mode = MODE_WRITING;
        writtenCount = 0;
        invalidate();
    }

    /**
     * True when the traced points (in the 1024 box) follow the stroke: close to its median on
     * average, starting near its start, ending near its end, and long enough.
     */
    public boolean strokeMatches(Stroke stroke, List<Point> points) {
        // A single point has no direction or length to check.
        if (points.size() < 2) {
            return false;
        }
        // For a stroke whose getLength is 400, a trace must be at least 140 long. It must also
        // begin and end within 250 of the median's ends and lie on average within 150 of it.
        return stroke.averageDistance(points) <= MAX_AVERAGE_DISTANCE
                && GeometryUtil.distance(points.get(0), stroke.getFirstPoint()) <= MAX_END_DISTANCE
                && GeometryUtil.distance(points.get(points.size() - 1), stroke.getLastPoint()) <= MAX_END_DISTANCE
                && GeometryUtil.length(points) >= stroke.getLength() * MIN_LENGTH_RATIO;
    }

    private void stop() {
        // Raising the generation makes every pending callback of the old chain return early.
        // Cancelling alone would not do this, because cancel still calls onAnimationEnd.
        generation++;
        trace = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateStroke(int index, int gen) {
        animIndex = index;
        animProgress = 0;
        if (strokeStartListener != null) {
            strokeStartListener.onAnimStrokeWriterStart(index);
        }
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        // Longer strokes take longer: a stroke whose getLength is 500 animates for 800 ms.
        anim.setDuration(300 + (long) strokes.get(index).getLength());
        anim.addUpdateListener(a -> {
            animProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // A cancelled or replaced animation still ends here. A stale generation keeps it
                // from redrawing or chaining on.
                if (gen != generation) {
                    return;
                }
                animProgress = 1;
                invalidate();
                boolean last = index == strokes.size() - 1;
                if (!last) {
                    // The next stroke starts 200 ms later. The generation is checked again because
                    // stop may run during the pause.
                    main.postDelayed(() -> {
                        if (gen == generation) {
                            animateStroke(index + 1, gen);
                        }
                    }, 200);
                }
                // The end listener runs after the next stroke is scheduled, and last is true only
                // for the final stroke.
                if (strokeEndListener != null) {
                    strokeEndListener.onAnimStrokeWriterEnd(index, last);
                }
            }
        });
        animator = anim;
        anim.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The margin is 5% of the shorter side. Positioner converts screen points into the 1024
        // box.
        positioner = new Positioner(w, h, Math.min(w, h) * 0.05f);
        // Two screen points give Positioner's scale and offsets; the matrix is its inverse.
        Point origin = positioner.toScenePoint(new Point(0, 0));
        float scale = 1 / (positioner.toScenePoint(new Point(1, 0)).x - origin.x);
        // A box point (x, y) lands at ((x - origin.x) * scale, (origin.y - y) * scale), which
        // flips y and uses one scale for both axes. With 2 box units per pixel, scale is 0.5, so
        // the box point (origin.x + 100, origin.y - 100) lands at screen (50, 50).
        sceneMatrix.setValues(new float[]{scale, 0, -origin.x * scale, 0, -scale, origin.y * scale, 0, 0, 1});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false outside writing, before layout, or after the last stroke lets touches
        // pass to other views. With no strokes, 0 >= 0 also refuses them.
        if (mode != MODE_WRITING || positioner == null || writtenCount >= strokes.size()) {
            return false;
        }
        switch (event.getActionMasked()) {
            // Accepting the down event is what makes the view receive the rest of the gesture.
            case MotionEvent.ACTION_DOWN:
                trace = new ArrayList<>();
                addTracePoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no started trace, as after stop, is refused.
                if (trace == null) {
                    return false;
                }
                // Batched historical samples are added too, so fast movements keep all their
                // points.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addTracePoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addTracePoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (trace == null) {
                    return false;
                }
                addTracePoint(event.getX(), event.getY());
                List<Point> points = trace;
                trace = null;
                // A trace that fails leaves writtenCount unchanged, so the child tries the same
                // stroke again.
                if (strokeMatches(strokes.get(writtenCount), points)) {
                    writtenCount++;
                    // The end listener fires once, when the last stroke is traced; the guard above
                    // then ignores further touches.
                    if (writtenCount == strokes.size() && writerEndListener != null) {
                        writerEndListener.onWriterEnd();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops its trace without checking it.
                trace = null;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Each screen point is converted to the 1024 box straight away, so matching and drawing both
     * work in box units.
     */
    private void addTracePoint(float x, float y) {
        trace.add(positioner.toScenePoint(new Point(x, y)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (positioner == null || paths.isEmpty()) {
            return;
        }
        canvas.save();
        // After concat, every path is drawn in box units.
        canvas.concat(sceneMatrix);
        // The outline goes first so the mode's strokes cover it.
        drawStrokes(canvas, paths.size(), outlineColor);
        if (mode == MODE_IDLE) {
            drawStrokes(canvas, paths.size(), normalColor);
        } else if (mode == MODE_ANIMATING) {
            drawStrokes(canvas, animIndex, animColor);
            // The current stroke shows as far as a thick line along its median has reached.
            canvas.save();
            // The clip keeps the 256-wide line inside this stroke's own outline, so neighbouring
            // strokes are not painted.
            canvas.clipPath(paths.get(animIndex));
            linePaint.setColor(animColor);
            linePaint.setStrokeWidth(256);
            canvas.drawPath(partialMedian(strokes.get(animIndex).points, animProgress), linePaint);
            canvas.restore();
        } else {
            drawStrokes(canvas, writtenCount, writerColor);
            if (trace != null && !trace.isEmpty()) {
                linePaint.setColor(writerColor);
                linePaint.setStrokeWidth(40);
                // A share of 1 draws the whole trace as a 40-wide line.
                canvas.drawPath(partialMedian(trace, 1), linePaint);
            }
        }
        canvas.restore();
    }

    /**
     * Fills the first count outlines with one color.
     */
    private void drawStrokes(Canvas canvas, int count, int color) {
        fillPaint.setColor(color);
        for (int i = 0; i < count; i++) {
            canvas.drawPath(paths.get(i), fillPaint);
        }
    }

    /** The polyline through the points, cut at the given share of its length. */
    private static Path partialMedian(List<Point> points, float share) {
        // points.get(0) needs a non-empty list; the callers only pass non-empty medians and
        // traces.
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        // For (0,0), (10,0), (10,10) with share 0.75, the length is 20 and left is 15. The first
        // segment is drawn whole, leaving 5, and the second stops halfway, at (10,5).
        float left = GeometryUtil.length(points) * share;
        for (int i = 1; i < points.size() && left > 0; i++) {
            Point a = points.get(i - 1);
            Point b = points.get(i);
            float d = GeometryUtil.distance(a, b);
            float t = d <= left ? 1 : left / d;
            path.lineTo(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
            left -= d;
        }
        return path;
    }

    /**
     * Adds points along each segment, at most 32 apart, because Stroke measures distances to the
     * median's vertices only.
     */
    private static List<Point> densify(List<Point> median) {
        List<Point> points = new ArrayList<>();
        points.add(median.get(0));
        for (int i = 1; i < median.size(); i++) {
            Point a = median.get(i - 1);
            Point b = median.get(i);
            // A segment 100 long takes ceil(100 / 32) = 4 steps, 25 apart. A zero-length segment
            // still takes one step, repeating its point.
            int steps = Math.max(1, (int) Math.ceil(GeometryUtil.distance(a, b) / 32));
            for (int s = 1; s <= steps; s++) {
                points.add(new Point(a.x + (b.x - a.x) * s / steps, a.y + (b.y - a.y) * s / steps));
            }
        }
        return points;
    }

    private static Path parsePath(String data) {
        try {
            // Data that can't be parsed is logged and yields an empty path, so that stroke draws
            // nothing while the lists stay aligned.
            return PathParser.createPathFromPathData(data);
        } catch (RuntimeException e) {
            Log.e("HanziWriterView", "bad stroke path: " + data, e);
            return new Path();
        }
    }
}
