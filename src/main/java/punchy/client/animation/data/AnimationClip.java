/*
 * One animation clip from an animation pack: its name, length in seconds, whether it loops or
 * holds its last frame, and the sound and effect markers on its timeline. Effects can also be set
 * on the whole clip. Callers compare clips by identity, so a loaded clip is one shared object.
 */
package punchy.client.animation.data;

import java.util.Map;
import java.util.Set;

public final class AnimationClip {
    public String getName() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public boolean isLoop() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public boolean isHoldOnLastFrame() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public float getLength() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** Sound names keyed by their time in seconds. */
    public Map<Float, Set<String>> getSoundEffects() {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** The sound markers after start, up to and including end. */
    public Map<Float, Set<String>> getSoundEffectsBetween(float start, float end) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    public Set<String> getSoundEffectsAt(float time) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** Whether the effect is set on the whole clip. */
    public boolean hasEffect(String effect) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** Whether the effect is set on the whole clip or at some point of its timeline. */
    public boolean hasEffectAny(String effect) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }

    /** Timeline effect markers at or before time, in time order. */
    public Set<Map.Entry<Float, Set<String>>> getTimelineEffectsUpTo(float time) {
        throw new UnsupportedOperationException("issue 3: Animation core");
    }
}
