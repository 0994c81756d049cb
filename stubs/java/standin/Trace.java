// Stand-in trace output: prints what the game stand-in does (vanilla hand draws, sounds, particles) and keeps the lines for tests.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Trace {
    /** Every line logged since the last reset, for tests to read. */
    public static final List<String> LINES = new ArrayList<>();

    public static void log(String line) {
        LINES.add(line);
        System.out.println("[game] " + line);
    }

    public static void reset() { LINES.clear(); }
}
