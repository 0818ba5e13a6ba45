/*
 * Turns the end of a movement into a spring animation: onEvent marks movement, and onFrame either
 * moves to state 1 when nothing started or builds the spring once and drives it to one past the
 * timeline's total duration. The spring starts from the last recorded value with a velocity
 * estimated from a 20-slot ring buffer of time and value samples.
 */
package unnamed;

import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class SpringFlingTracker extends EventAdapter {
    public int state;

    public final SampleBuffer velocityTracker;
    /**
     * The last recorded sample value, used as the spring's start value; it is -1 until set.
     */
    public long lastValue;
    public boolean started;
    public boolean hasMoved;
    public SpringMotion springAnimation;
    public Runnable pendingTask;
    public final Timeline frameClock;

    public SpringFlingTracker(final Timeline frameClock) {
        this.lastValue = -1L;
        this.state = 0;
        final SampleBuffer buffer = new SampleBuffer('\0', 11);
        final long[] times = new long[20];
        buffer.timestamps = times;
        buffer.samples = new float[20];
        buffer.head = 0;
        // Long.MIN_VALUE marks an empty slot, and the velocity walk stops at the first such slot,
        // so unused slots never count as samples.
        Arrays.fill(times, Long.MIN_VALUE);
        this.velocityTracker = buffer;
        this.frameClock = frameClock;
    }

    @Override
    public final void onEvent(final EventSource source) {
        this.hasMoved = true;
    }

    public final void onFrame() {
        if (!this.started) {
            this.state = 1;
            this.pendingTask = null;
        }
        else {
            this.startSpring();
            this.springAnimation.animateTo(this.frameClock.totalDuration + 1L);
        }
    }

    public final void startSpring() {
        // The spring is built once per tracker; while springAnimation is non-null, every later
        // call returns at once.
        if (this.springAnimation == null) {
            final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            final SampleBuffer velocityTracker = this.velocityTracker;
            final int head = velocityTracker.head;
            final float[] values = (float[])velocityTracker.samples;
            final long[] times = (long[])velocityTracker.timestamps;
            // Records the release point as the newest sample; for example, head 19 advances to
            // slot 0 and overwrites the oldest entry.
            final int next = (head + 1) % 20;
            velocityTracker.head = next;
            times[next] = currentAnimationTimeMillis;
            values[next] = this.lastValue;
            final Object shared = SpringMotion.SHARED;
            final FloatHolder holder = new FloatHolder();
            float velocity = 0.0f;
            holder.value = 0.0f;
            final SpringMotion springAnimation = new SpringMotion(holder);
            this.springAnimation = springAnimation;
            final SpringParams spring = new SpringParams();
            spring.setDamping(1.0f);
            spring.setStiffness(200.0f);
            springAnimation.spring = spring;
            springAnimation.startValue = this.lastValue;
            springAnimation.startValueSet = true;
            final ArrayList list = springAnimation.updateListeners;
            // Update listeners can only be added before the spring runs; if it is already running,
            // this fails and returns with the velocity and bounds left unset.
            if (springAnimation.running) {
                Failures.fail("Error: Update listeners must be added beforethe animation.");
                return;
            }
            if (!list.contains(this)) {
                list.add(this);
            }
            // Estimates the release velocity from the recent samples in the ring buffer.
            int index = velocityTracker.head;
            // Estimation runs only when the newest slot holds a sample; index 0 holding the empty
            // marker means the buffer is empty.
            if (index != 0 || times[index] != Long.MIN_VALUE) {
                final long newest = times[index];
                int count = 0;
                long previous = newest;
                while (true) {
                    final long time = times[index];
                    if (time == Long.MIN_VALUE) {
                        break;
                    }
                    final float gap = Math.abs(time - previous);
                    // A sample more than 100 ms older than the newest, or more than 40 ms from the
                    // next newer one, ends the walk. For example, times 1000, 990 and 900 stop at
                    // 900 because the gap is 90, which leaves count at 2.
                    if (newest - time > 100.0f || gap > 40.0f) {
                        break;
                    }
                    if (index == 0) {
                        index = 20;
                    }
                    index--;
                    if (++count >= 20) {
                        break;
                    }
                    previous = time;
                }
                if (count >= 2) {
                    int last = velocityTracker.head;
                    // Two samples give a plain difference scaled from per millisecond to per
                    // second: value 10 at 1000 ms and value 26 at 1016 ms give 16 / 16 × 1000 =
                    // 1000.
                    if (count == 2) {
                        int before;
                        if (last == 0) {
                            before = 19;
                        }
                        else {
                            before = last - 1;
                        }
                        final float timeDelta = times[last] - times[before];
                        if (timeDelta != 0.0f) {
                            velocity = (values[last] - values[before]) / timeDelta * 1000.0f;
                        }
                    }
                    else {
                        // This is the slot of the oldest accepted sample, with 20 added so the
                        // modulo never sees a negative number. For example, head 5 and count 3
                        // give (5 − 3 + 21) % 20 = 3, so slots 3, 4 and 5 are used and end becomes
                        // 6.
                        final int first = (last - count + 21) % 20;
                        last += 21;
                        final int end = last % 20;
                        long previousTime = times[first];
                        float previousValue = values[first];
                        final int second = (first + 1) % 20;
                        // work is an energy-like accumulator. Each segment's velocity is compared
                        // with the signed velocity sqrt(2·|work|) implied so far, and that
                        // difference times |segment velocity| is added. The first segment's share
                        // is halved, and samples with a zero time difference are skipped.
                        float work = 0.0f;
                        for (int sample = second % 20; sample != end; sample++, sample %= 20) {
                            final long sampleTime = times[sample];
                            final float timeDelta = sampleTime - previousTime;
                            if (timeDelta != 0.0f) {
                                final float sampleValue = values[sample];
                                final double sign = Math.signum(work);
                                final float currentVelocity = (float)(Math.sqrt(2.0f * Math.abs(work)) * sign);
                                final float segmentVelocity = (sampleValue - previousValue) / timeDelta;
                                work = Math.abs(segmentVelocity) * (segmentVelocity - currentVelocity) + work;
                                if (sample == second) {
                                    work *= 0.5f;
                                }
                                previousValue = sampleValue;
                                previousTime = sampleTime;
                            }
                        }
                        final double sign = Math.signum(work);
                        // Converts the accumulated work back into a signed velocity and scales it
                        // from per millisecond to per second.
                        velocity = (float)(Math.sqrt(Math.abs(work) * 2.0f) * sign) * 1000.0f;
                    }
                }
            }
            springAnimation.velocity = velocity;
            // Bounds the spring between -1 and one past the timeline's total duration, which is
            // the same target onFrame animates to.
            springAnimation.maxValue = this.frameClock.totalDuration + 1L;
            springAnimation.minValue = -1.0f;
            springAnimation.minChange = 4.0f;
            final SpringEndListener endListener = new SpringEndListener(this);
            final ArrayList list2 = springAnimation.endListeners;
            if (!list2.contains(endListener)) {
                list2.add(endListener);
            }
        }
    }
}
