package com.torrolin.videosplitter.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * View that plays one burst of sparkle-shaped particles. They fly out from near the top centre,
 * fall under gravity and fade. Call start() to play a 6-second burst.
 */
public class BurstView extends View {

    /**
     * Mutable per-particle state. Positions are in view pixels, velocities in px/s and gravity in
     * px/s². Spin is in degrees/s and alpha runs 0..255.
     */
    private static class Particle {
        float posX, posY;   // Position
        float velX, velY;   // Velocity
        float gravity;      // Gravity intensity
        int color;          // Particle color
        float size;         // Particle size
        float angle;        // Rotation angle
        float spin;         // Rotation speed
        float alpha;        // Transparency level
    }

    private Paint bodyPaint;
    private Paint innerPaint;
    private Paint tipPaint;

    private RectF bodyRect = new RectF();
    private RectF innerRect = new RectF();
    private Path bodyPath = new Path();
    private Path tipPath = new Path();

    private ValueAnimator animator;
    private Random random;

    private int[] colors = {
            Color.parseColor("#FFD700"),
            Color.parseColor("#FFA500"),
            Color.parseColor("#FFDF00"),
            Color.parseColor("#FFCC00"),
            Color.parseColor("#FFB300"),
            Color.parseColor("#FF8C00")
    };

    private List<Particle> particles;
    private long lastFrameTime;

    public BurstView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        // Initialize the list of particles
        particles = new ArrayList<>();
        // Paint for the body
        bodyPaint = new Paint();
        bodyPaint.setAntiAlias(true);

        // Paint for the inner part
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);

        // Paint for the pointed tips
        tipPaint = new Paint();
        tipPaint.setAntiAlias(true);
        // Initialize Random instance
        random = new Random();
        // Initialize timing
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Starts the particle animation.
     * Spawns particles and begins the animation loop.
     */
    public void start() {

        // Ensure layout is complete before starting animation
        if (getWidth() == 0 || getHeight() == 0) {
            // Spawn origin and off-screen bounds both depend on the view size, so this keeps
            // reposting until layout has given the view a non-zero size.
            post(() -> start());
            return;
        }

        // Clear existing particles
        particles.clear();

        // Spawn new particles at the top-center relative to window height
        spawnParticles();

        startAnimator();
    }

    /**
     * Creates a batch of particles at the top-center of the view.
     * Each particle is given random velocity, color, size, rotation, and gravity.
     */
    private void spawnParticles() {
        int particleCount = 60;
        // Origin of every particle in the burst; all 60 start at the same point.
        int originX = getWidth() / 2;
        // Use approximately 10% of view height for the Y coordinate
        int originY = (int) (getHeight() * 0.10f);

        for (int i = 0; i < particleCount; i++) {
            Particle p = new Particle();
            p.posX = originX;
            p.posY = originY;
            // Random direction
            double angle = random.nextDouble() * 2 * Math.PI;
            // Random speed in range [200, 600)
            float speed = 200 + random.nextFloat() * 400;
            // Screen y grows downward, so positive velY moves down. For example, angle π/2 with
            // speed 400 gives velX ≈ 0 and velY = 400.
            p.velX = (float) (Math.cos(angle) * speed);
            p.velY = (float) (Math.sin(angle) * speed);
            // Random color from predefined array
            p.color = colors[random.nextInt(colors.length)];
            // Size in [12, 20) px; it scales the sparkle body in drawSparkle.
            p.size = 12 + random.nextFloat() * 8;
            // Initial rotation angle
            p.angle = random.nextFloat() * 360;
            // Random spin speed in range [-360,360] degrees/sec
            p.spin = (random.nextFloat() - 0.5f) * 720;
            // Downward acceleration
            p.gravity = 500 + random.nextFloat() * 300;
            // Fading at 85 per second, alpha goes from 255 to 0 in exactly 3 s.
            p.alpha = 255;
            // Add particle to active list
            particles.add(p);
        }
    }

    private void startAnimator() {
        // Stop existing animator if running
        if (animator != null && animator.isRunning()) {
            // Detach listeners so the old end callback does not clear the new particles
            animator.removeAllListeners();
            animator.cancel();
        }
        // Capture initial time
        lastFrameTime = System.currentTimeMillis();
        // Create a 6 second animator that calls updateFrame() on every animation frame
        animator = ValueAnimator.ofFloat(0f, 6000);
        animator.setDuration(6000);
        // The animated value is never read; updateFrame measures elapsed wall-clock time itself.
        animator.addUpdateListener(animation -> updateFrame(animator));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha reaches 0 after 3 s of summed dt, so by the 6 s end every particle has
                // already been removed. This clear only drops anything left over.
                particles.clear();  // Remove all
                invalidate();       // Redraw (now empty)
            }
        });
        animator.start();
    }

    /**
     * Updates the entire animation frame.
     */
    void updateFrame(ValueAnimator animation) {
        long now = System.currentTimeMillis();
        // Seconds since the previous frame, e.g. a 16 ms frame gives 0.016. A stalled frame gives
        // a large dt and one big step.
        float dt = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;

        advanceParticles(dt);
        // Trigger onDraw() to render updated frame
        invalidate();
    }

    /**
     * Updates the physics simulation for all particles.
     * Applies gravity, velocity, rotation, fading, and removes dead particles.
     */
    private void advanceParticles(float dtSeconds) {
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();

            // Apply velocity
            p.posX += p.velX * dtSeconds;
            // Position moves with the velocity from before this frame's gravity step; swapping the
            // order changes the trajectory.
            p.posY += p.velY * dtSeconds;

            // Apply gravity
            p.velY += p.gravity * dtSeconds;

            // Update rotation
            p.angle += p.spin * dtSeconds;

            // Fade out over time
            p.alpha -= 85 * dtSeconds;
            // Kept at 0 or above so the int cast in onDraw stays within 0..255.
            if (p.alpha < 0) {
                p.alpha = 0;
            }

            // Dampen horizontal velocity
            p.velX *= 0.995f;

            // Remove if faded out or off-screen (with margin)
            if (p.alpha <= 0 || p.posX < -100 || p.posX > getWidth() + 100 || p.posY > getHeight() + 100) {
                // There is no upper bound check, so a particle moving upward stays until it fades
                // or falls back. The iterator's remove avoids ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /**
     * Renders all active particles on the canvas.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Particle p : particles) {
            // Set particle color and alpha
            bodyPaint.setColor(p.color);
            // setColor also overwrites alpha with the colour's own, so setAlpha must come after
            // it.
            bodyPaint.setAlpha((int) p.alpha);

            // save/restore limits each particle's translate and rotate to that particle only.
            canvas.save();
            // Move origin to particle position
            canvas.translate(p.posX, p.posY);
            // Rotate around origin
            canvas.rotate(p.angle);

            drawSparkle(canvas, p.size);

            canvas.restore();
        }
    }

    /**
     * Draws a sparkle: a wide rounded rectangle with a brighter upper band
     * and pointed tips on its left and right ends.
     **/
    private void drawSparkle(Canvas canvas, float size) {
        // Body dimensions
        float bodyWidth = size * 1.5f;
        // For example, size 16 gives a 24 × 9.6 body with a corner radius of 2.4.
        float bodyHeight = size * 0.6f;

        // Main body shape (rounded rectangle)
        bodyRect.set(-bodyWidth / 2, -bodyHeight / 2, bodyWidth / 2, bodyHeight / 2);

        float cornerRadius = bodyHeight / 4;

        // Draw main body with rounded ends
        canvas.drawRoundRect(bodyRect, cornerRadius, cornerRadius, bodyPaint);

        // Upper highlight band
        innerPaint.setColor(bodyPaint.getColor());
        // Highlight at 70% of the body alpha, e.g. 255 → 178.
        innerPaint.setAlpha((int) (bodyPaint.getAlpha() * 0.7f));

        // Band covers the top quarter of the body height, from -h/2 to -h/4.
        innerRect.set(-bodyWidth / 2, -bodyHeight / 2, bodyWidth / 2, -bodyHeight / 4);

        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, innerPaint);

        // Draw pointed tips (arrow-like)
        drawTip(canvas, bodyWidth, bodyHeight);
    }

    /**
     * Receives the body width and height. Each tip is a triangle reaching h/2 past its end, with a
     * base spanning the middle half of the height. For size 16 the left apex is at x = -16.8 and
     * the base at y = ±2.4.
     */
    private void drawTip(Canvas canvas, float bodyWidth, float bodyHeight) {
        tipPaint.setColor(bodyPaint.getColor());
        // Tips are drawn at 80% of the body alpha.
        tipPaint.setAlpha((int) (bodyPaint.getAlpha() * 0.8f));

        // Left tip
        bodyPath.reset();
        bodyPath.moveTo(-bodyWidth / 2, -bodyHeight / 4);
        bodyPath.lineTo(-bodyWidth / 2 - bodyHeight / 2, 0);
        bodyPath.lineTo(-bodyWidth / 2, bodyHeight / 4);
        bodyPath.close();
        canvas.drawPath(bodyPath, tipPaint);

        // Right tip
        tipPath.reset();
        tipPath.moveTo(bodyWidth / 2, -bodyHeight / 4);
        tipPath.lineTo(bodyWidth / 2 + bodyHeight / 2, 0);
        tipPath.lineTo(bodyWidth / 2, bodyHeight / 4);
        tipPath.close();
        canvas.drawPath(tipPath, tipPaint);
    }

}
