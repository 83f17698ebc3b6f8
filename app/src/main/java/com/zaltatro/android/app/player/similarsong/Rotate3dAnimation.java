/*
 * Computes one matrix per frame. It interpolates the angle, moves the camera along z, rotates
 * about Y and copies the camera matrix into the frame's transformation. It then shifts that matrix
 * so the turn pivots on the given centre. The Camera is created in initialize, which the animation
 * framework calls before any frame is applied.
 */
package com.zaltatro.android.app.player.similarsong;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY) from one angle to another,
 * moving it away by depthZ while it turns (reverse: away at the end, else back toward the start).
 */
public class Rotate3dAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
            float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A fresh Camera is made on each initialize, so a restarted animation does not carry over
        // an old camera state.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the already-interpolated time, e.g. from 0 to 90 degrees at time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save/restore keeps each frame's translate and rotate from piling onto the previous
        // frame's.
        camera.save();
        if (reverse) {
            // With depthZ 300 at time 0.25, reverse gives z 75 (going away), and the other branch
            // gives 225 (coming back to 0 at the end).
            camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The pre-translate moves the centre to the origin before the rotation, and the
        // post-translate moves it back. Without them the view would turn about its top-left
        // corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
