// Stand-in for GeckoLib's GeoBone: a named bone with child bones and the two flags that hide it or its children.
package software.bernie.geckolib.cache.object;

import java.util.List;
import net.minecraft.class_630;

public class GeoBone {
    private final String name;
    private final List<GeoBone> children;
    /** Stand-in only: the bone's pivot and cubes, drawn as a model part. */
    public final class_630 standin$part;
    private boolean hidden, childrenHidden;

    public GeoBone(String name, class_630 part, List<GeoBone> children) {
        this.name = name;
        this.standin$part = part;
        this.children = children;
    }

    public String getName() { return name; }

    public List<GeoBone> getChildBones() { return children; }

    public boolean isHidden() { return hidden; }

    public boolean isHidingChildren() { return childrenHidden; }

    /** Hides the bone, and with it its children. */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setChildrenHidden(hidden);
    }

    public void setChildrenHidden(boolean hidden) { this.childrenHidden = hidden; }
}
