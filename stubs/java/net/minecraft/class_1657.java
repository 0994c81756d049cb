// Stand-in for Minecraft's Player (intermediary class_1657), for building and running the mod outside the game.
package net.minecraft;

public class class_1657 extends class_1309 {
    private class_1536 field_7513;
    private final class_1656 abilities = new class_1656();
    private final class_1661 inventory = new class_1661();
    private final class_1796 cooldowns = new class_1796();
    /** bob, oBob. */
    public float field_7505, field_7483;
    /** Stand-in: ticks since the last attack (attack strength charges over 5 ticks). */
    public int attackStrengthTicker = 100;

    public class_1657(class_1937 level) { super(level); }

    public class_1656 method_31549() { return abilities; }

    public class_1661 method_31548() { return inventory; }

    public class_1796 method_7357() { return cooldowns; }

    public float method_7261(float partialTick) {
        return class_3532.method_15363((attackStrengthTicker + partialTick) / 5.0F, 0.0F, 1.0F);
    }

    /** resetAttackStrengthTicker. */
    public void method_7350() { attackStrengthTicker = 0; }

    /** Stand-in setter for the fishing hook (null: none cast). */
    public void standin$setFishing(class_1536 hook) { field_7513 = hook; }

    /** Stand-in getter for the level renderer. */
    public class_1536 standin$fishing() { return field_7513; }

    /** tick: walk distance and bob follow the horizontal motion as in the game. */
    @Override
    public void method_5773() {
        super.method_5773();
        field_7483 = field_7505;
        attackStrengthTicker++;
        cooldowns.tick();
        class_243 motion = method_18798();
        float horizontal = (float) Math.sqrt(motion.field_1352 * motion.field_1352 + motion.field_1350 * motion.field_1350);
        field_5973 += horizontal * 0.6F;
        field_7505 += ((onGround ? Math.min(0.1F, horizontal) : 0.0F) - field_7505) * 0.4F;
    }

    /** displayClientMessage: the stand-in prints the message. */
    public void method_7353(class_2561 message, boolean actionBar) {
        standin.Trace.log("message: " + message.getString());
    }
}
