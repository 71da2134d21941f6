/*
 * Tests drive StringCompressionTester in-process by setting its static fields and capturing
 * System.out, or in a child JVM to check argument handling. Each solution is a shell command:
 * printf commands feed fixed answers, so the tester's validation messages and its final "Score = "
 * line can be asserted.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StringCompressionTesterTest
{
    @BeforeEach
    void reset() { StringCompressionTester.debugInfo = true; StringCompressionTester.seed = 1L; }

    interface Body { void run() throws Exception; }

    static String capture(Body body) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        // System.out is restored in finally even when the body throws, so later output is not lost
        // in a dead buffer; checked exceptions are wrapped for callers that cannot throw.
        try { body.run(); } catch (Exception e) { throw new RuntimeException(e); } finally { System.setOut(old); }
        return out.toString();
    }

    static String run(String cmd, long seed) {
        StringCompressionTester.solutionCmd = cmd;
        StringCompressionTester.seed = seed;
        // Constructing the tester runs the whole test and prints its report.
        return capture(StringCompressionTester::new);
    }

    static double score(String out) {
        // Parses what follows the last "Score = "; the 8 skips that label, so "Score = 0.5\n"
        // yields 0.5.
        return Double.parseDouble(out.substring(out.lastIndexOf("Score = ") + 8).trim());
    }

    @Test
    void scoresTheSampleSolutionOnASeededTest() {
        String out = run("java stubs/SampleSolution.java", 1);
        assertTrue(out.matches("(?s)S\\[1\\] = .*S\\[4\\] = .*errors = .*length\\(data\\) = .*Running solution\\.\\s+Score = .*"), out);
        assertTrue(score(out) > 0 && score(out) <= 1, out);
        // The report before the score depends only on the seed: seed 1 reproduces it with a
        // different solution, while seed 2 changes it.
        String test = out.substring(0, out.indexOf("Score"));
        assertEquals(test, run("printf 0\\n", 1).substring(0, test.length()));
        assertNotEquals(test, run("printf 0\\n", 2).substring(0, test.length()));
    }

    @Test
    void rejectsInvalidAnswers() {
        String[][] cases = {
            {"printf 3\\n", "The number of strings in your return value is wrong."},
            {"printf 4\\naaaaaaaaaaaaaaaaaaaaaaa\\na\\na\\na\\n", "The length of S[1] is above the allowed limit."},
            {"printf 4\\na\\na1\\na\\na\\n", "S[2] contains an illegal character '1'."},
            {"printf 4\\n2\\n3\\n2\\na\\n", "contains a cycle reachable from vertex 1."},
        };
        for (String[] c : cases) {
            String out = run(c[0], 1);
            assertTrue(out.contains(c[1]) && out.endsWith("Score = 0.0\n"), out);
        }
        // S[4] is reached twice, through S[2] and S[3]: that is no cycle.
        assertFalse(run("printf 4\\n23\\n4\\n4\\nb\\n", 1).contains("cycle"));
    }

    @Test
    void silentPrintsOnlyTheScore() {
        String out = capture(() -> StringCompressionTester.main(new String[] {"-exec", "printf 3\\n", "-silent"}));
        assertEquals("Score = 0.0\n", out);
    }

    @Test
    void reportsArgumentErrors() throws Exception {
        assertTrue(child("-foo").contains("WARNING: unknown argument -foo"));
        assertTrue(child().contains("ERROR: please specify the command to execute your solution using -exec \"command\""));
        assertTrue(child("-exec", "no-such-solution-command", "-silent").contains("ERROR: unable to execute your solution"));
    }

    static String child(String... args) throws Exception {
        // Runs the compiled classes as a separate program so the real entry point handles the
        // arguments, with stderr merged into the returned text.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "StringCompressionTester"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // readAllBytes blocks until the child closes its output.
        return new String(p.getInputStream().readAllBytes());
    }
}
