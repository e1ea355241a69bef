import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs AIQ as a user does: aiq.luk in a folder, the program started there, aiq.kir read back. */
class AIQTest
  {
  @TempDir
  Path dir;

  private Process run(String luk) throws Exception
    {
    Files.writeString(dir.resolve("aiq.luk"), luk);
    // Points the child JVM at the folder or jar this class was loaded from, so it runs the same
    // compiled AIQ as the test.
    String classes = new File(AIQ.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // Uses the java binary of the JVM running the tests, not whichever one is on the PATH.
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // The working directory is the temp folder because AIQ finds aiq.luk and writes aiq.kir there.
    // Stderr is merged into stdout so the format message can be read from one stream.
    Process p = new ProcessBuilder(java, "-cp", classes, "AIQ").directory(dir.toFile()).redirectErrorStream(true).start();
    // The exit value is only available once the process has ended; exitValue throws before that.
    p.waitFor();
    return p;
    }

  /** header is the first line, terms and expected are space-separated terms. */
  private void solves(String header, String terms, String expected) throws Exception
    {
    // Each term goes on its own line after the header.
    Process p = run(header + "\n" + terms.replace(' ', '\n') + "\n");
    assertEquals(0, p.exitValue(), terms);
    // Trimming drops the final newline, and joining lines with spaces lets expected be written
    // like terms. The terms are the failure message, which shows which case in an assertAll
    // failed.
    assertEquals(expected, Files.readString(dir.resolve("aiq.kir")).trim().replace('\n', ' '), terms);
    }

  @Test
  void predictsAnIntegerSequence() throws Exception
    {
    solves("5 3", "1 2 4 8 16", "32 64 128");
    }

  @Test
  void integerRules()
    {
    // assertAll runs every case and reports all failures, not only the first.
    assertAll(
      () -> solves("5 3", "2 5 11 23 47", "95 191 383"),
      () -> solves("5 2", "64 32 16 8 4", "2 1"),
      () -> solves("5 3", "1 4 9 16 25", "36 49 64"),
      () -> solves("5 2", "1 2 6 24 120", "720 5040"),
      () -> solves("6 2", "1 2 3 4 9 6", "27 8"),
      // A recurrence interrupted every third term: two regular terms between path terms.
      () -> solves("8 6", "1 3 7 2 5 11 3 7", "15 4 9 19 5 11"),
      // Only the path terms the output needs are asked for, so 8, 4, 2 may go on to 1.
      () -> solves("8 2", "8 9 10 4 5 6 2 3", "4 1"));
    }

  @Test
  void stringRules()
    {
    assertAll(
      () -> solves("5 3", "A B C A B", "C A B"),
      () -> solves("9 3", "A A B B B C C C C", "D D D"),
      () -> solves("4 2", "AB ABAB ABABAB ABABABAB", "ABABABABAB ABABABABABAB"),
      () -> solves("4 2", "A AB ABC ABCD", "ABCDE ABCDEF"),
      () -> solves("4 2", "A ABA ABCBA ABCDCBA", "ABCDEDCBA ABCDEFEDCBA"),
      () -> solves("4 3", "W X Y Z", "A B C"),
      () -> solves("4 2", "007 008 009 010", "011 012"),
      () -> solves("6 2", "1 A 2 B 3 C", "4 D"),
      () -> solves("4 2", "A1 B2 C3 D4", "E5 F6"),
      () -> solves("5 2", "A B AB BAB ABBAB", "BABABBAB ABBABBABABBAB"),
      // A rotation that comes round to the first term again.
      () -> solves("4 2", "ABC BCA CAB ABC", "BCA CAB"),
      // n followed by n + 1 is no numeric palindrome.
      () -> solves("4 2", "1213 1314 1415 1516", "1617 1718"));
    }

  @Test
  void numberPalindromeRules()
    {
    assertAll(
      // A predicted odd length of -1 fails instead of throwing.
      () -> solves("4 2", "171 191 211 231", "251 271"),
      // 10 and 10 merge into 1010, 00 stays apart, and a group with a leading zero is no number.
      () -> solves("4 2", "20101020 21101021 22101022 23101023", "24101024 25101025"),
      () -> solves("4 2", "200020 210021 220022 230023", "240024 250025"),
      () -> solves("4 2", "1051 2052 3053 4054", "5055 6056"),
      // Groups past 25 do not wrap like letters, and groups too large for a char are refused.
      () -> solves("4 2", "27527 28528 29529 30530", "31531 32532"),
      () -> solves("4 2", "1700001 2700002 3700003 4700004", "5700005 6700006"),
      () -> solves("4 2", "2070070020 2170070021 2270070022 2370070023", "2470070024 2570070025"));
    }

  @Test
  void topLevelClipsAndReverses()
    {
    assertAll(
      () -> solves("6 2", "QQ A AB ABC ABCD ABCDE", "ABCDEF ABCDEFG"),
      () -> solves("4 2", "91 02 12 22", "32 42"));
    }

  @Test
  void wrongFormatExitsWithMessage() throws Exception
    {
    Process p = run("x 1\nA\n");
    assertNotEquals(0, p.exitValue());
    assertTrue(new String(p.getInputStream().readAllBytes()).contains("Incorrect file format?"));
    // A malformed header must leave no output file behind.
    assertFalse(Files.exists(dir.resolve("aiq.kir")));
    }
  }
