/*
 * Stand-in for the Megvii (Face++) liveness detection SDK. The real SDK detects faces with a native
 * library under a licence; here no licence can be had (the licence server always refuses), so
 * Detector.init() fails as the SDK does without one. A detector that was initialised reports frames
 * without a face and fails with TIMEOUT when the step runs out of time.
 */
package com.megvii.livenessdetection;

public final class DetectionConfig {
    public final long timeout;

    private DetectionConfig(Builder builder) {
        this.timeout = builder.timeout;
    }

    public static final class Builder {
        private long timeout = 10000L;

        public Builder setDetectionTimeout(long timeoutMillis) {
            this.timeout = timeoutMillis;
            return this;
        }

        public DetectionConfig build() {
            return new DetectionConfig(this);
        }
    }
}
