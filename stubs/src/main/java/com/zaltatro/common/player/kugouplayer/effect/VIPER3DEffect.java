// Stand-in for the native effect engine's VIPER3DEffect: 3D rotation. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

public class VIPER3DEffect extends AudioEffect {
    private int distance;
    private int rotationSpeed;
    private float targetAngle;
    private boolean advancing = true;

    public void setVIPER3DDistance(int distance) {
        this.distance = distance;
    }

    public void setRotationSpeed(int rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
    }

    /** Rotates on towards the angle. */
    public void setAdvanceToTargetAngle(float angle) {
        targetAngle = angle;
        advancing = true;
    }

    /** Jumps to the angle and holds there. */
    public void setToTargetAngle(float angle) {
        targetAngle = angle;
        advancing = false;
    }

    public void resumeAdvance() {
        advancing = true;
    }
}
