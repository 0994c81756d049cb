/*
 * The first-person item layer's kinds of held item. ToolKindResolver sorts stacks into them.
 */
package punchy.client.renderer.layer;

public final class VanillaFirstPersonItemLayer {
    private VanillaFirstPersonItemLayer() {
    }

    public enum ToolKind {
        TOOL,
        FOOD,
        CREATURE_BUCKET,
        INGREDIENT
    }
}
