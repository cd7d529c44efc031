package org.norsaza.android.sysinfo;

/**
 * Samples which apps use the CPU between two calls.
 */
final class ProcessSampler {

    final void reset() {
    }

    /**
     * Names of the busiest apps since the last sample; may be null.
     */
    final String[] sample() {
        return null;
    }
}
