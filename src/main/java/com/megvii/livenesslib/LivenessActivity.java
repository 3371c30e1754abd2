package com.megvii.livenesslib;

/**
 * The liveness screen opened when the server sets face_biopsy. It runs the same action-step
 * detection and /api/face/verify call as LivenessActivity2 and returns the same extras.
 */
public class LivenessActivity extends LivenessActivity2 {
}
