package punchy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import standin.Launcher;

/** Plays scenario lines through the launcher (the mod's mixins applied) and runs probes inside its class loader. */
final class Scenarios {
    private Scenarios() {
    }

    /** What the lines printed. */
    static String play(List<String> lines) throws Throwable {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            Class.forName("standin.Scenario", true, Launcher.boot()).getMethod("run", String.class, List.class).invoke(null, "test", lines);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    /** Runs a probe's static method, which may name game classes, through the launcher. */
    static void probe(String type, String method) throws Throwable {
        try {
            Class.forName(type, true, Launcher.boot()).getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
