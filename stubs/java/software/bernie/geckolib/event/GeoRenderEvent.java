// Stand-in for GeckoLib's render events (Fabric side): the armour pre-render event, whose listeners may stop the draw.
package software.bernie.geckolib.event;

import net.fabricmc.fabric.api.event.Event;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public interface GeoRenderEvent {
    abstract class Armor implements GeoRenderEvent {
        private final GeoArmorRenderer<?> renderer;

        protected Armor(GeoArmorRenderer<?> renderer) { this.renderer = renderer; }

        public GeoArmorRenderer<?> getRenderer() { return renderer; }

        /** Raised before an armour's bones are drawn; the draw goes on only if every listener answers true. */
        public static class Pre extends Armor {
            public static final Event<Listener> EVENT = new Event<>(listeners -> event -> {
                for (Listener listener : listeners) {
                    if (!listener.handle(event)) return false;
                }
                return true;
            });
            private final BakedGeoModel model;

            public Pre(GeoArmorRenderer<?> renderer, BakedGeoModel model) {
                super(renderer);
                this.model = model;
            }

            public BakedGeoModel getModel() { return model; }

            @FunctionalInterface
            public interface Listener {
                boolean handle(Pre event);
            }
        }
    }
}
