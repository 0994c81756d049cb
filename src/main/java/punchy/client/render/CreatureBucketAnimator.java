/*
 * Splits a creature-bucket item model into two sets of quads by sprite path and draws the creature
 * set with a roll and lift taken from a per-side AxolotlPhysics. shouldAnimate gates this: the
 * stack must be one of six items, the class_811 context must be one of four values, and a
 * non-vanilla pack must define the item, unless the item is field_28354 and BedrockItemSystem has
 * a definition for it. renderSplit draws the non-creature quads with the caller's pose. If the
 * ToolTuning profile leaves creature physics on, it then draws the creature quads under a
 * transform pushed on poseStack. Pack-definition lookups are cached per resource manager, and
 * texture classifications are cached by sprite name.
 */
package punchy.client.render;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.minecraft.class_777;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_806;
import net.minecraft.class_809;
import net.minecraft.class_811;

import punchy.client.bedrockitems.BedrockItemSystem;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.mixin.client.accessor.ItemRendererInvoker;

public final class CreatureBucketAnimator {

/**
 * One AxolotlPhysics per class_1268 value, created lazily by stateFor, so each side keeps its
 * motion state across frames.
 */
private static final EnumMap<class_1268, AxolotlPhysics> PHYSICS = new EnumMap<>(class_1268.class);
/**
 * Maps an item id to whether a non-vanilla pack defines it; every access synchronizes on this map,
 * which also guards cachedResourceManager.
 */
private static final Map<class_2960, Boolean> RESOURCE_PACK_ITEM_DEFINITION_CACHE = new HashMap<>();
/**
 * Scales the physics roll before it is used both for rotation and for the extra rollLift.
 */
private static final float AXOLOTL_ROLL_SCALE = 1.4F;
private static class_3300 cachedResourceManager;
/**
 * Only filled for creature-bucket stacks, where the stack fallback in isCreatureTextureBase is
 * always true, so each cached value depends on the sprite name alone.
 */
private static Map<class_2960, Boolean> creatureTextureCache;

private CreatureBucketAnimator() {
}

/**
 * Clears the cache and stores the new manager under the lock, so the next lookup sees a matching
 * manager and starts from an empty cache.
 */
public static void onResourceReload(class_3300 resourceManager) {
synchronized (RESOURCE_PACK_ITEM_DEFINITION_CACHE) {
RESOURCE_PACK_ITEM_DEFINITION_CACHE.clear();
cachedResourceManager = resourceManager;
}
}

public static boolean shouldAnimate(class_1799 stack, class_811 context) {
if (stack == null || stack.method_7960()) {
return false;
}
if (context != class_811.field_4322
&& context != class_811.field_4321
&& context != class_811.field_4320
&& context != class_811.field_4323) {
return false;
}
if (!isCreatureBucket(stack)) {
return false;
}
// For field_28354 with a Bedrock definition the result is false even when a pack model exists;
// every other creature bucket follows the pack-definition result alone.
boolean hasDefinition = BedrockItemSystem.get().hasDefinition(stack);
boolean hasResourcePackModel = isResourcePackItemDefinition(stack);
if (stack.method_31574(class_1802.field_28354) && hasDefinition) {
return false;
}
return hasResourcePackModel;
}

// True when a non-vanilla pack supplies an item definition for this stack's item; cached per resource manager.
private static boolean isResourcePackItemDefinition(class_1799 stack) {
class_310 mc = class_310.method_1551();
if (mc == null || mc.method_1478() == null || stack == null || stack.method_7960()) {
return false;
}
class_3300 manager = mc.method_1478();
class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
if (itemId == null) {
return false;
}
synchronized (RESOURCE_PACK_ITEM_DEFINITION_CACHE) {
// The identity check also catches a manager replaced without onResourceReload being called.
if (manager != cachedResourceManager) {
RESOURCE_PACK_ITEM_DEFINITION_CACHE.clear();
cachedResourceManager = manager;
}
Boolean cached = RESOURCE_PACK_ITEM_DEFINITION_CACHE.get(itemId);
if (cached != null) {
return cached;
}
// Builds the definition path in the item's own namespace: namespace n and path p give
// n:items/p.json.
class_2960 defId = class_2960.method_60655(itemId.method_12836(), "items/" + itemId.method_12832() + ".json");
List<class_3298> resources = manager.method_14489(defId);
boolean hasNonVanillaDefinition = false;
if (resources != null) {
for (class_3298 resource : resources) {
if (resource == null) continue;
String packId = resource.method_14480();
// Resources with a null or "vanilla" pack id are skipped; the first resource from any other pack
// ends the scan with true.
if (packId == null || "vanilla".equals(packId)) {
continue;
}
hasNonVanillaDefinition = true;
break;
}
}
// Negative results are cached too, so an item with no pack definition is not queried again until
// the manager changes.
RESOURCE_PACK_ITEM_DEFINITION_CACHE.put(itemId, hasNonVanillaDefinition);
return hasNonVanillaDefinition;
}
}

public static void renderSplit(ItemRendererInvoker renderer, class_1087 model, class_1799 stack, int light, int overlay, class_4587 poseStack, class_4588 consumer, boolean leftHand) {
if (renderer == null || model == null) {
return;
}
class_1087 bucketModel = new FilteredBakedModel(model, stack, false);
class_1087 creatureModel = new FilteredBakedModel(model, stack, true);
// The bucket part is drawn first, with the untouched pose, so physics never moves it.
renderer.punchy$renderModelLists(bucketModel, stack, light, overlay, poseStack, consumer);

VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.CREATURE_BUCKET);
ToolTuning.Profile profile = ToolTuning.resolveProfile(stack, kind, leftHand);
ToolTuning.PhysicsSettings settings = profile != null ? profile.physicsSettings : null;
// Physics stays on unless the profile explicitly sets the flag to false; a null profile, null
// settings or a null flag all count as enabled.
boolean enableCreaturePhysics = settings == null || settings.enableCreaturePhysics == null || settings.enableCreaturePhysics;
if (!enableCreaturePhysics) {
renderer.punchy$renderModelLists(creatureModel, stack, light, overlay, poseStack, consumer);
return;
}

AxolotlPhysics physics = stateFor(leftHand ? class_1268.field_5810 : class_1268.field_5808);
class_746 player = class_310.method_1551().field_1724;
// Advances the shared state once per call, so each rendered frame of that side moves the
// simulation.
physics.update(player);
float roll = physics.getRoll() * AXOLOTL_ROLL_SCALE;
float lift = physics.getLift();
// Lift grows with tilt in either direction: a raw roll of 0.5 becomes 0.7 after scaling and adds
// 0.105 of lift.
float rollLift = Math.abs(roll) * 0.15F;
// Pushed before any transform and popped after the creature draw, so the caller's pose is the same
// on return.
poseStack.method_22903();
if (lift != 0.0F || rollLift != 0.0F) {
poseStack.method_46416(0.0F, lift + rollLift, 0.0F);
}
// Left hand flips around the vertical axis so the roll mirrors the right hand.
if (leftHand) {
poseStack.method_22907(class_7833.field_40716.rotation((float) Math.PI));
}
if (roll != 0.0F) {
poseStack.method_22907(class_7833.field_40718.rotation(roll));
}
if (leftHand) {
// Undoes the flip above after the roll, so only the roll direction is mirrored.
poseStack.method_22907(class_7833.field_40715.rotation((float) Math.PI));
}
renderer.punchy$renderModelLists(creatureModel, stack, light, overlay, poseStack, consumer);
poseStack.method_22909();
}

/**
 * A null name or a stack that is not a creature bucket bypasses the cache and is classified
 * directly each time.
 */
private static boolean isCreatureTexture(class_1799 stack, class_2960 name) {
if (name == null || !isCreatureBucket(stack)) {
return isCreatureTextureBase(stack, name);
}
if (creatureTextureCache == null) {
creatureTextureCache = new HashMap<>();
}
Boolean known = creatureTextureCache.get(name);
if (known == null) {
known = isCreatureTextureBase(stack, name);
creatureTextureCache.put(name, known);
}
return known;
}

private static boolean isCreatureTextureBase(class_1799 stack, class_2960 name) {
if (name == null) {
return false;
}
String path = name.method_12832();
if (path == null) {
return false;
}
String normalized = path.toLowerCase(Locale.ROOT);
// Examples: "item/axolotl_bucket" has a token and "bucket", so it is creature; "item/water_bucket"
// is rejected by "water"; "item/bucket" has no token and is not; paths outside "item/" never are.
if (!normalized.startsWith("item/")) {
return false;
}
if (normalized.contains("_water") || normalized.contains("water")) {
return false;
}
boolean hasCreatureToken = normalized.contains("axolotl")
|| normalized.contains("axo")
|| normalized.contains("tropical_fish")
|| normalized.contains("tropical")
|| normalized.contains("pufferfish")
|| normalized.contains("puffer")
|| normalized.contains("cod")
|| normalized.contains("salmon")
|| normalized.contains("tadpole");
if (normalized.contains("bucket")) {
return hasCreatureToken;
}
if (normalized.contains("balde") || normalized.contains("baldes")) {
return hasCreatureToken;
}
// A token without "bucket" or "balde" is creature; a path with neither falls back to whether the
// stack is a creature bucket.
if (hasCreatureToken) {
return true;
}
return stack != null && isCreatureBucket(stack);
}

private static boolean isCreatureBucket(class_1799 stack) {
if (stack == null || stack.method_7960()) {
return false;
}
return stack.method_31574(class_1802.field_28354)
|| stack.method_31574(class_1802.field_8478)
|| stack.method_31574(class_1802.field_8108)
|| stack.method_31574(class_1802.field_8666)
|| stack.method_31574(class_1802.field_8714)
|| stack.method_31574(class_1802.field_37533);
}

/**
 * A null hand maps to field_5808, so the same physics state is shared with that side.
 */
private static AxolotlPhysics stateFor(class_1268 hand) {
class_1268 resolved = hand == null ? class_1268.field_5808 : hand;
return PHYSICS.computeIfAbsent(resolved, h -> new AxolotlPhysics());
}

// Keeps only the quads whose sprite is (or is not) a creature texture.
private static final class FilteredBakedModel implements class_1087 {
private final class_1087 delegate;
private final class_1799 stack;
private final boolean creature;

private FilteredBakedModel(class_1087 delegate, class_1799 stack, boolean creature) {
this.delegate = delegate;
this.stack = stack;
this.creature = creature;
}

/**
 * Null or empty quad lists are returned as they are; any other list gives a new list, so the
 * delegate's list is never changed.
 */
@Override
public List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 rand) {
List<class_777> original = delegate.method_4707(state, side, rand);
if (original == null || original.isEmpty()) {
return original;
}
List<class_777> filtered = new ArrayList<>(original.size());
for (class_777 quad : original) {
if (quad == null) {
continue;
}
class_1058 sprite = quad.method_35788();
// Quads without sprite data are dropped from both views, so renderSplit never draws them.
if (sprite == null || sprite.method_45851() == null) {
continue;
}
boolean isCreature = isCreatureTexture(stack, sprite.method_45851().method_45816());
// The two views complement each other: each quad with sprite data lands in exactly one of them.
if (isCreature == creature) {
filtered.add(quad);
}
}
return filtered;
}

/**
 * The remaining members forward unchanged, so the wrapper alters only which quads are drawn.
 */
@Override
public boolean method_4712() {
return delegate.method_4712();
}

@Override
public boolean method_4708() {
return delegate.method_4708();
}

@Override
public boolean method_24304() {
return delegate.method_24304();
}

@Override
public boolean method_4713() {
return delegate.method_4713();
}

@Override
public class_1058 method_4711() {
return delegate.method_4711();
}

@Override
public class_809 method_4709() {
return delegate.method_4709();
}

@Override
public class_806 method_4710() {
return delegate.method_4710();
}
}
}
