package punchy;
public final class SwordProbeTmp {
    public static void run() throws Exception {
        standin.LauncherClassLoader.addMod("swordblockingmechanics");
        Object r = fuzs.swordblockingmechanics.client.handler.FirstPersonRenderingHandler.onRenderHand(null, null, null, null, null, 0, 0, 0, 0, 0);
        System.out.println("RESULT " + r);
    }
    public static void main(String[] a) throws Exception {
        Class.forName("punchy.SwordProbeTmp", true, standin.Launcher.boot()).getMethod("run").invoke(null);
    }
}
