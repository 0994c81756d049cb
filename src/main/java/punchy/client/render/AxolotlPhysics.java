/*
 * Sway of the creature in a held bucket: update steps it from the player's motion, turning and
 * jumping in real time; getRoll gives the tilt in radians and getLift the rise in model units
 * (0 at rest).
 */
package punchy.client.render;

import net.minecraft.class_746;

public final class AxolotlPhysics {
    /** The player may be null. */
    public void update(class_746 player) {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }

    public float getRoll() {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }

    public float getLift() {
        throw new UnsupportedOperationException("issue 6: In-hand helpers");
    }
}
