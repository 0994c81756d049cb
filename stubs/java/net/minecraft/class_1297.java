// Stand-in for Minecraft's Entity (intermediary class_1297), for building and running the mod outside the game.
package net.minecraft;

public class class_1297 {
    private final class_1937 level;
    private double x, y, z;
    private class_243 deltaMovement = class_243.field_1353;
    /** fallDistance, tickCount, walkDist, walkDistO. */
    public float field_6017;
    public int field_6012;
    public float field_5973, field_6039;
    /** yRot, in degrees (0 faces +z). */
    public float field_6031;
    /** Stand-in state the scenario runner sets. underWater: the eyes are in water. */
    public boolean onGround, inWater, underWater, inLava, sprinting, noGravity;
    public class_1297 vehicle;
    public float width = 0.6F, height = 1.8F;

    public class_1297(class_1937 level) { this.level = level; }

    public class_1937 method_37908() { return level; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public class_243 method_18798() { return deltaMovement; }

    public float method_36454() { return field_6031; }

    public void method_18799(class_243 motion) { deltaMovement = motion; }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public boolean method_24828() { return onGround; }

    public boolean method_5799() {
        return inWater || level != null && level.method_8316(method_24515()).method_15767(class_3486.field_15517);
    }

    /** isEyeInFluid: the flag (water) or the fluid at eye height. */
    public boolean method_5777(class_6862<class_3611> tag) {
        return underWater && tag.equals(class_3486.field_15517)
                || level != null && level.method_8316(class_2338.method_49637(x, y + height * 0.9, z)).method_15767(tag);
    }

    public boolean method_5869() { return method_5777(class_3486.field_15517); }

    public boolean method_5771() { return inLava; }

    public boolean method_5624() { return sprinting; }

    public boolean method_5740() { return noGravity; }

    public class_1297 method_5854() { return vehicle; }

    public boolean method_5765() { return vehicle != null; }

    /** tick. */
    public void method_5773() {
        field_6012++;
        field_6039 = field_5973;
    }

    /** playSound: the stand-in prints the sound. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        standin.Trace.log("sound " + sound.method_14833() + " volume " + volume + " pitch " + pitch);
    }
}
