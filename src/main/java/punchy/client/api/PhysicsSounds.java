/*
 * Sounds of physics-driven parts: read reads the optional sound keys of a physics entry into a
 * Spec, with default speeds for the moving and the impact sound; fall and land play them. A null
 * Spec plays nothing.
 */
package punchy.client.api;

import com.google.gson.JsonObject;

public final class PhysicsSounds {
    private PhysicsSounds() {
    }

    /** The sounds of one physics entry. */
    public record Spec() {
    }

    /** Null when the entry names no sound. */
    public static Spec read(JsonObject json, float moveSpeed, float impactSpeed) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public static void fall(Spec spec, String key, float strength) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }

    public static void land(Spec spec, String key, float strength) {
        throw new UnsupportedOperationException("issue 5: Bedrock item models");
    }
}
