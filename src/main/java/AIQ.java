/*
 * Predicts the next terms of a puzzle sequence of short strings and writes them to a file.
 * readFile loads the term count, the number of terms to predict and the terms from aiq.luk, and
 * solve writes each predicted term on its own line to aiq.kir. stringSolver tries a fixed list of
 * string strategies and basicIntSolver a list of integer ones. Each strategy turns the queue into
 * simpler sequences such as lengths, differences, halves, columns or run counts, solves those
 * recursively through the same two entry points, and rebuilds the terms, returning null when its
 * model does not fit. Static level counters record the current nesting so strategies can prune
 * deep or repeated recursion, and a static flag switches letter wrapping mod 26 on and off for
 * encoded sub-queues.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class AIQ
  {
  /**
   * When false, debug prints nothing, although callers still build their message strings.
   */
  private static final boolean debug = false;
  public static final String name = "aiq";

  private static final int maxterms = 10;
  /**
   * Upper bound on term length: test rejects longer predicted terms and flatlist rejects longer
   * predicted lengths.
   */
  private static final int maxtermlength = 20;

  /**
   * When true, charAndIntSolver unwraps letter values that step backwards by adding 26 and folds
   * predicted letters back into A..Z. numberPalindromeCore, charPacker, shiftPacker and
   * patternSimplifierCore clear it while solving encoded sub-queues and restore the saved value in
   * a finally block.
   */
  private static boolean bCharMod26 = true;

  /**
   * Selects the debug prefix only; solve resets it to 0.
   */
  private static int dl = 0;
  /**
   * Nesting depths: each solver that owns a counter raises it on entry and lowers it in finally,
   * so the value equals the number of its calls currently on the stack. basicIntSolver,
   * simpleRecSol, termRepeat, stringRecursive, test and stringSolver read them to limit recursion.
   */
  private static int diffLevel = 0;
  private static int stringSolverLevel = 0;
  private static int stringRecLevel = 0;
  private static int termRepeatLevel = 0;
  private static int flatListLevel = 0;
  private static int charwiseLevel = 0;
  private static int intSolverLevel = 0;
  private static int splitLevel = 0;

  /**
   * Output stream for predictions: openFile must run before printSol writes to it, and closeFile
   * closes it after solve.
   */
  private static java.io.FileOutputStream fos;
  /**
   * Number of terms to predict, read by readFile from the second number on the first input line.
   */
  private static int requiredElements = 0;

  /**
   * Prints with a star prefix when dl is 0 and an indented prefix otherwise, but only when the
   * debug flag is set.
   */
  private static final void debug(String str)
    {
    if(dl == 0)
      {
      if(debug)
        System.out.println("* "+str);
      }
    else
      if(debug)
        System.out.println("  "+str);
    }

  /**
   * Throws an unchecked RuntimeException without a message when the condition is false.
   */
  private static final void ASSERT(boolean bx)
    {
    if(!bx)
      {
      throw new RuntimeException();
      }
    }

  /**
   * Writes one predicted term plus a newline using the platform default encoding. An IOException
   * is printed and swallowed, so solve still attempts the remaining terms.
   */
  private static final void printSol(String str)
    {
    debug(str);

    try
      {
      fos.write(str.getBytes());
      fos.write('\n');
      }
    catch(java.io.IOException ioe)
      {
      ioe.printStackTrace();
      }
    }

  /**
   * Solves the terms at even and odd indices as two separate sequences with simpleIntSolver and
   * interleaves their predictions. For 7 known terms, indices 0,2,4,6 form the even half and 1,3,5
   * the odd half; the next index, 7, is odd, so with length 3 the odd half supplies two terms and
   * the even half one, giving odd, even, odd.
   */
  private static final int[] intSplitEvenOdd(int[] q, int length)
    {
    // At least six terms, so each half has three or more.
    if(q.length < 6)
      return null;

    debug("int even odd split");

    // While raised, basicIntSolver does not try diffSolver.
    splitLevel++;

    try
      {
      int[] even, odd;
      int ql = q.length;

      // The even half takes the extra element when the count is odd.
      even = new int[(ql / 2) + (ql & 1)];
      odd = new int[(ql / 2)];

      for(int k = 0; k < ql; k++)
        {
        if((k & 1) > 0)
          odd[k / 2] = q[k];
          else
          even[k / 2] = q[k];
        }

      // Each half predicts half of the outputs; an odd extra one goes to the half that owns the
      // first predicted index.
      int ne = length / 2;
      int no = (length / 2);

      // The first predicted index equals ql, so it is odd exactly when ql is odd.
      boolean bStartodd = ((ql & 1) > 0);

      if((length & 1) > 0)
        {
        if(bStartodd)
          no++;
          else
          ne++;
        }

      int[] sol_e = null;
      // A half with no outputs is not solved; with length 1 only one half is consulted.
      if(ne > 0)
        {
        sol_e = simpleIntSolver(even, ne);
        if(sol_e == null)
          return null;

        debug("= even terms");
        }

      int[] sol_o = null;
      if(no > 0)
        {
        sol_o = simpleIntSolver(odd, no);
        if(sol_o == null)
          return null;

        debug("= odd terms");
        }

      int k = 0, ko = 0, ke = 0;
      int[] ss = new int[length];

      // The output then alternates between halves, starting with the half that owns index ql.
      if(bStartodd)
        ss[k++] = sol_o[ko++];

      while(k < length)
        {
        ss[k++] = sol_e[ke++];
        if(k < length)
          ss[k++] = sol_o[ko++];
        }

      debug("< even odd split");
      return ss;
      }
    finally
      {
      splitLevel--;
      }
    }

  //Finds a and b in q[n] = a * q[n-1] + b.
  private static final int[] simpleRecSol(int[] q)
    {
    // From q1 = a*q0 + b and q2 = a*q1 + b, subtracting gives q2 - q1 = a*(q1 - q0), so a = (q1 -
    // q2)/(q0 - q1) and b = q1 - a*q0. For 2,5,11: a = -6/-3 = 2 and b = 5 - 4 = 1, and 11 = 2*5 +
    // 1 checks.
    int a = 0, b = 0;

    if(q.length >= 3)
      {
      // A zero difference makes the ratio undefined, so the identity recurrence a = 1, b = 0 is
      // used; it passes the check below only when all terms are equal, such as 3,3,3.
      if(q[1] - q[2] == 0 || q[0] - q[1] == 0)
        {
        a = 1;
        b = 0;
        }
        else
        {
        int q_a = q[1] - q[2];
        int q_b = q[0] - q[1];

        // Only integer multipliers are accepted; 1,3,4 gives -1/-2 and fails.
        if(q_a % q_b != 0)
          return null;

        a = q_a / q_b;
        b = q[1] - a *q[0];
        }

      int k;
      // Every term after the first must follow the recurrence; k stops short of q.length at the
      // first mismatch.
      for(k = 1; k < q.length; k++)
        if(q[k] != a * q[k - 1] + b)
          break;

      if(k < q.length)
        return null;
      }
      else
      if((q.length == 2) && (diffLevel <= 1))
        {
        a = 1;
        b = q[1] - q[0];
        }
      else
      if((q.length == 1) && (diffLevel == 0))
        {
        //Single element remaining
        a = 1;
        b = 0;
        }
        else
        return null;

    debug("< q[n] = " + a + "*q[n-1] + " + b);
    // Returns {a, b} for the caller to iterate.
    return new int[]
      {
      a, b
      };
    }

  /**
   * Fits the first-order recurrence with simpleRecSol and iterates it from the last known term;
   * 2,5,11 continues 23, 47.
   */
  private static final int[] simpleRecursive(int[] q, int length)
    {
    debug("simple recursive");

    try
      {
      int[] sol = simpleRecSol(q);
      if(sol == null)
        return null;

      int a = sol[0];
      int b = sol[1];

      int[] ss = new int[length];
      int prev = q[q.length - 1];

      for(int k = 0; k < length; k++)
        {
        ss[k] = a * prev + b;
        prev = ss[k];
        }

      debug("< simple recursive");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Finds the smallest period n, from 2 up to half the queue rounded up, for which every term
   * equals the one n places later, and continues that cycle. For A,B,C,A,B the period 2 fails on A
   * vs C and period 3 holds, so the output starts C,A,B.
   */
  private static final String[] loopFinder(String[] q, int length)
    {
    // Needs three terms so at least one comparison supports a period of 2.
    if(q.length < 3)
      return null;

    debug("loopFinder");

    try
      {
      int lp_len = -1;

      for(int n = 2; n <= (q.length + 1) / 2; n++)
        {
        boolean bFound = true;

        for(int k = 0; k < q.length - n; k++)
          {
          if(!q[k].equals(q[k + n]))
            {
            bFound = false;
            break;
            }
          }

        if(bFound)
          {
          lp_len = n;
          break;
          }
        }

      if(lp_len == -1)
        return null;

      String[] ss = new String[length];

      for(int k = 0; k < length; k++)
        {
        // The first lp_len outputs copy the last lp_len known terms; later ones copy the output
        // lp_len places back. With 5 terms and period 3, output 0 copies q[2].
        int idx = k - lp_len;

        if(idx < 0)
          ss[k] = q[q.length + idx];
          else
          ss[k] = ss[idx];
        }

      debug("< string loop, length " + lp_len);
      return ss;
      }
    finally
      {
      }
    }

  private static final int[] intLoop(int[] q, int length)
    {
    //Sequences containing only one unique value are covered by simpleIntSolver.
    //The minimum loop length is two elements.
    if(q.length < 3)
      return null;

    debug("intLoop");

    try
      {
      // Uses the same period search and copying as loopFinder on ints: 1,2,1,2,1 has period 2 and
      // continues 2,1,2.
      int lp_len = -1;

      for(int n = 2; n <= (q.length + 1) / 2; n++)
        {
        boolean bFound = true;

        for(int k = 0; k < q.length - n; k++)
          {
          if(q[k] != q[k + n])
            {
            bFound = false;
            break;
            }
          }

        if(bFound)
          {
          lp_len = n;
          break;
          }
        }

      if(lp_len == -1)
        return null;

      int[] ss = new int[length];

      for(int k = 0; k < length; k++)
        {
        int idx = k - lp_len;

        if(idx < 0)
          ss[k] = q[q.length + idx];
          else
          ss[k] = ss[idx];
        }

      debug("< int loop, length " + lp_len);
      return ss;
      }
    finally
      {
      }
    }        

  //Finds a and b in q[n-1] = a * q[n] + b.
  private static final int[] simpleRevRec(int[] q, int length)
    {
    // Three terms are needed to derive and check the two unknowns.
    if(q.length < 3)
      return null;

    debug("simple rev rec");

    try
      {
      // From q0 = a*q1 + b and q1 = a*q2 + b, a = (q0 - q1)/(q1 - q2) and b = q0 - a*q1. For
      // 64,32,16,8 this gives a = 2 and b = 0, and the loop below verifies each term as (previous
      // - b)/a.
      int q_a = q[0] - q[1];
      int q_b = q[1] - q[2];

      // q_b of zero would divide by zero, and q_a of zero would give a = 0, which the later r % a
      // cannot use.
      if((q_a == 0) || (q_b == 0))
        return null;

      if(q_a % q_b != 0)
        return null;

      int a = q_a / q_b;
      int b = q[0] - a *q[1];

      for(int k = 1; k < q.length; k++)
        {
        int q_k_prev = q[k - 1];

        int r = q_k_prev - b;
        if(r % a != 0)
          return null;

        if(q[k] != r / a)
          return null;
        }

      int prev = q[q.length - 1];
      int[] ss = new int[length];

      // Each new term is (prev - b)/a and must divide exactly: 64,32,16,8 continues 4,2,1, and
      // asking for a fourth term fails on (1 - 0)/2.
      for(int k = 0; k < length; k++)
        {
        int r = prev - b;
        if(r % a != 0)
          return null;

        ss[k] = r / a;
        prev = ss[k];
        }

      debug("< simple rev rec");
      return ss;
      }
    finally
      {
      }
    }

  //Solves the sequence of differences between consecutive terms.
  private static final int[] diffSolver(int[] q, int length)
    {
    // Needs three terms so the difference sequence has at least two.
    if(q.length < 3)
      return null;

    debug("diff solver");
    // Raising diffLevel caps nesting in basicIntSolver at three difference levels and restricts
    // the two- and one-term cases of simpleRecSol and the partial and split strategies inside.
    diffLevel++;

    try
      {
      int[] r = new int[q.length - 1];
      for(int n = 0; n < r.length; n++)
        r[n] = q[n + 1] - q[n];

      // For 1,4,9,16 the differences 3,5,7 continue 9,11, and adding them to a running total from
      // 16 gives 25,36.
      int[] sol = basicIntSolver(r, length);
      if(sol == null)
        return null;

      int[] ss = new int[length];
      // q[r.length] is the last known term.
      int prev = q[r.length];

      for(int k = 0; k < length; k++)
        {
        ss[k] = prev + sol[k];
        prev = ss[k];
        }

      debug("< diff solver");
      return ss;
      }
    finally
      {
      diffLevel--;
      }
    }

  //Look for a recursive solution in a subset matching the entire sequence.
  private static final int[] partialSolutionMatcher(int[] q, int length)
    {
    // Models a sequence where a recurrence fitted to the first three terms holds except at evenly
    // spaced break points, whose values form their own path sequence. Needs five terms. For
    // 1,2,3,11,12,13,21 the recurrence is q[n] = q[n-1] + 1, breaks fall at indices 3 and 6, so pa
    // = 3 and the path is 1,11,21.
    if(q.length < 5)
      return null;

    debug("partial solution matcher");

    try
      {
      int[] s = new int[3];

      for(int k = 0; k < 3; k++)
        s[k] = q[k];

      int[] sol = simpleRecSol(s);
      if(sol == null)
        return null;

      int a = sol[0];
      int b = sol[1];

      //Extract the new sequence
      Vector v = new Vector();
      // pa is the index of the first break and len the index of the latest; each later break must
      // lie exactly pa after the previous one.
      int pa = -1;
      int len = 0;

      // q[0] opens the path, so breaks every pa terms line up with index 0.
      v.addElement(new Integer(q[0]));

      for(int n = 1; n < q.length; n++)
        {
        if(q[n] != a * q[n - 1] + b)
          {
          if(pa == -1)
            pa = n;
            else
            if(pa != n - len)
            return null;

          len = n;
          v.addElement(new Integer(q[n]));
          }
        }

      // A single break at the last term gives no evidence for its spacing.
      if(pa == q.length - 1)
        return null;

      // start is how many recurrence outputs precede the next break. With 7 terms and pa = 3
      // breaks fall at 0,3,6,9, so -7 % 3 = -1 becomes 2 and the first path output is at position
      // 2.
      int start = (-q.length) % pa;
      if(start < 0)
        start += pa;

      int[] path = new int[v.size()];

      int c = 0;
      for(int k = 0; k < path.length; k++)
        path[k] = ((Integer) v.elementAt(k)).intValue();

      int[] ss = null;

      {
      int i = start;

      int n = 0;
      // Counts the path terms the output needs: one at output index start, then one every pa.
      while((n < length) && (i < length))
        {
        n++;
        c++;
        i += pa;
        }

      // Only as many path terms as will appear are predicted; for length 4 and start 2 that is one
      // term, 31.
      if(c > 0)
        {
        ss = simpleIntSolver(path, c);
        if(ss == null)
          return null;
        }
      }

      int prev = q[q.length - 1];
      int[] r = new int[length];

      int n = 0, ns = 0;

      // Outputs before the first break continue the recurrence: 22, 23 in the example.
      while(n < start)
        {
        r[ns] = a * prev + b;
        prev = r[ns];
        ns++;

        if(ns >= length)
          break;

        n++;
        }

      // Alternates one path term with pa - 1 recurrence terms until length outputs are filled.
      if(ns < length)
        {
        outer:

          for(int k = 0; k < ss.length; k++)
          {
          // Each path term is followed by pa - 1 recurrence steps from it; the example yields
          // 22,23,31,32 for length 4.
          r[ns] = ss[k];
          prev = r[ns];
          ns++;

          if(ns >= length)
            break;

          for(int i = 1; i < pa; i++)
            {
            r[ns] = a * prev + b;
            prev = r[ns];
            ns++;

            if(ns >= length)
              break outer;
            }
          }
        }

      debug("< partial solution");
      return r;
      }
    finally
      {
      }
    }

  //Finds a and b in q[n] = a * q[n-2] + b * q[n-1].
  private static final int[] linear(int[] q, int length)
    {
    // Needs five terms: two equations fix a and b and the fifth term checks them.
    if(q.length < 5)
      return null;

    debug("linear search");

    try
      {
      // Multiplying q2 = a*q0 + b*q1 by q2 and q3 = a*q1 + b*q2 by q1 and subtracting removes b:
      // q2^2 - q3*q1 = a*(q0*q2 - q1^2). For 1,1,2,3,5 this gives a = 1/1 = 1.
      int q_a = q[2] * q[2] - q[3] * q[1];
      int q_b = q[0] * q[2] - q[1] * q[1];

      if((q_b == 0) || (q_a % q_b != 0))
        return null;

      int a = q_a / q_b;
      int b;

      // b then comes from q2 = a*q0 + b*q1, or from q3 = a*q1 + b*q2 when q1 is zero; either
      // division must be exact. For 1,1,2,3,5, b = (2 - 1)/1 = 1, and the sequence continues 8,13.
      if(q[1] != 0)
        {
        int x = q[2] - a * q[0];
        if(x % q[1] != 0)
          return null;

        b = x / q[1];
        }
        else
        {
        if(q[2] == 0)
          return null;

        int x = q[3] - a * q[1];
        if(x % q[2] != 0)
          return null;

        b = x / q[2];
        }

      // Every term from index 2 on must satisfy the fitted rule.
      for(int k = 2; k < q.length; k++)
        if(q[k] != a * q[k - 2] + b * q[k - 1])
          return null;

      int[] ss = new int[length];

      int q_k1 = q[q.length - 1];
      int q_k2 = q[q.length - 2];

      for(int k = 0; k < length; k++)
        {
        ss[k] = a * q_k2 + b * q_k1;

        q_k2 = q_k1;
        q_k1 = ss[k];
        }

      debug("< linear");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Solves the ratios between neighbouring terms and multiplies them onto the last term: 1,2,6,24
   * has ratios 2,3,4, which continue 5,6, giving 120,720. Any zero term or inexact ratio rejects
   * the model.
   */
  private static final int[] mul(int[] q, int length)
    {
    debug("mul solver");

    try
      {
      int[] r = new int[q.length - 1];
      for(int n = 1; n < q.length; n++)
        {
        if(q[n - 1] == 0)
          return null;

        if(q[n] % q[n - 1] != 0)
          return null;

        r[n - 1] = q[n] / q[n - 1];
        }

      int[] sol = basicIntSolver(r, length);
      if(sol == null)
        return null;

      int[] ss = new int[length];
      int prev = q[r.length];

      for(int k = 0; k < length; k++)
        {
        ss[k] = sol[k] * prev;
        prev = ss[k];
        }

      debug("< mul");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Mirror of mul for shrinking sequences: the ratios q[n-1]/q[n] are solved and each new term is
   * the previous one divided by the predicted ratio. 720,360,120,30 has ratios 2,3,4, so the next
   * ratios 5,6 give 6,1; a zero or inexact predicted ratio fails.
   */
  private static final int[] revMul(int[] q, int length)
    {
    debug("rev mul solver");

    try
      {
      int[] r = new int[q.length - 1];
      for(int n = 1; n < q.length; n++)
        {
        if(q[n] == 0)
          return null;

        if(q[n - 1] % q[n] != 0)
          return null;

        r[n - 1] = q[n - 1] / q[n];
        }

      int[] sol = basicIntSolver(r, length);
      if(sol == null)
        return null;

      int[] ss = new int[length];
      int prev = q[r.length];

      for(int k = 0; k < length; k++)
        {
        if(sol[k] == 0)
          return null;

        if(prev % sol[k] != 0)
          return null;

        ss[k] = prev / sol[k];
        prev = ss[k];
        }

      debug("< rev mul");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Tries only a repeating cycle, then a forward and a reverse first-order recurrence, without
   * differences, products or splitting; callers use it when a sub-sequence should follow a plain
   * rule.
   */
  private static final int[] simpleIntSolver(int[] q, int length)
    {
    debug("simple int solver");

    try
      {
      int[] ss = null;

      if(ss == null)
        ss = intLoop(q, length);
      if(ss == null)
        ss = simpleRecursive(q, length);
      if(ss == null)
        ss = simpleRevRec(q, length);

      if(ss != null)
        debug("< simple int solver");
      return ss;
      }
    finally
      {
      }
    }

  //Order of tests is fairly important.
  private static final int[] basicIntSolver(int[] q, int length)
    {
    debug("basic int solver");
    // intSolverLevel above 1 means this call is nested inside another basicIntSolver, such as from
    // diffSolver, mul or revMul.
    intSolverLevel++;

    try
      {
      int[] ss = null;

      if(ss == null)
        ss = intLoop(q, length);

      if(ss == null)
        ss = simpleRecursive(q, length);
      if(ss == null)
        ss = simpleRevRec(q, length);

      // diffSolver is tried at most three differences deep, never inside an even/odd split, and
      // inside flatlist or charwiseSplit only when no difference is already being solved.
      if(ss == null && diffLevel < 3 && splitLevel == 0 && (flatListLevel == 0 || diffLevel < 1) && (charwiseLevel == 0 || diffLevel < 1))
        ss = diffSolver(q, length);

      // Nested calls stop here, so the partial matcher, linear, product and split strategies run
      // only at the outermost integer level.
      if(ss == null && intSolverLevel > 1)
        return null;

      // The partial matcher and the even/odd split are tried only outside diffSolver.
      if(ss == null && diffLevel == 0)
        ss = partialSolutionMatcher(q, length);

      if(ss == null)
        ss = linear(q, length);
      if(ss == null)
        ss = mul(q, length);
      if(ss == null)
        ss = revMul(q, length);

      {
      if(ss == null && diffLevel == 0)
        ss = intSplitEvenOdd(q, length);
      }

      if(ss != null)
        debug("< basic int solver");
      return ss;
      }
    finally
      {
      intSolverLevel--;
      }
    }

  /**
   * A queue of exactly one term predicts that term repeated.
   */
  private static final String[] repeater(String[] s, int length)
    {
    if(s.length != 1)
      return null;

    String[] ss = new String[length];

    for(int k = 0; k < length; k++)
      ss[k] = s[0];

    debug("< repeater");
    return ss;
    }

  /**
   * Reads the queue as runs of equal terms: A,A,B,B,B,C,C,C,C gives run lengths 2,3,4 over the
   * values A,B,C. The run lengths are continued with simpleIntSolver, enough runs are taken to
   * cover length, their values are predicted with stringSolver, and each value is written out as
   * many times as its run length.
   */
  private static final String[] termRepeat(String[] s, int length)
    {
    // Runs of runs are not analysed; a nested call returns null at once.
    if(termRepeatLevel > 0)
      return null;

    debug("term repeat");
    termRepeatLevel++;
    try
      {
      Vector vStringQueue, vIntQueue;
      vStringQueue = new Vector();
      vIntQueue = new Vector();

      int count = 0;
      int u = 0;
      String prev = null;

      for(int n = 0; n < s.length; n++)
        {
        String term = s[n];

        // prev starts as null, so the first term opens a run without matching.
        if(term.equals(prev))
          {
          u++;
          }
          else
          {
          if(u > 0)
            {
            if(u > 1)
              count++;

            vIntQueue.addElement(new Integer(u));
            vStringQueue.addElement(prev);
            }

          u = 1;
          prev = term;
          }
        }

      // Flushes the final run, which the loop leaves open.
      if(u > 0)
        {
        if(u > 1)
          count++;

        vIntQueue.addElement(new Integer(u));
        vStringQueue.addElement(prev);
        }

      // At least two runs must be longer than one term, so a single doubled term is not taken as a
      // run pattern.
      if(count < 2)
        return null;

      int[] q = new int[vIntQueue.size()];
      for(int n = 0; n < q.length; n++)
        q[n] = ((Integer) vIntQueue.elementAt(n)).intValue();

      int[] integers = simpleIntSolver(q, length);
      if(integers == null)
        return null;

      debug("= repeat pattern");

      // Finds how many runs are needed: for length 7 and predicted lengths 5,6, the sum reaches 11
      // after two runs, so l_sum = 2 and the output is five copies of the first new value then two
      // of the second.
      int qq, l_sum = -1;
      int sumLength = 0;

      for(qq = 0; qq < integers.length; qq++)
        {
        sumLength += integers[qq];

        if(sumLength >= length)
          {
          l_sum = qq + 1;
          break;
          }

        // A non-positive run length before the target is reached rejects the model.
        if(integers[qq] <= 0)
          return null;
        }

      if(l_sum < 0)
        return null;

      s = stringSolver((String[]) vStringQueue.toArray(new String[0]), l_sum);
      if(s == null)
        return null;

      debug("= next terms");

      String[] ss = new String[length];

      int n = 0, ns = 0;
      outer:

        for(; n < s.length; n++)
        {
        // Writing stops as soon as length outputs exist, cutting the last run short.
        int repeats = integers[n];

        for(int e = 0; e < repeats; e++)
          {
          ss[ns] = s[n];
          ns++;

          if(ns >= length)
            break outer;
          }
        }

      debug("< term repeat");
      return ss;
      }
    finally
      {
      termRepeatLevel--;
      }
    }

  /**
   * Treats each term as a block repeated several times: AA, BBB, CCCC are A twice, B three times
   * and C four times. The repeat counts go to basicIntSolver and the blocks to stringSolver, and
   * each predicted block is repeated its predicted count, here DDDDD.
   */
  private static final String[] patternRepeat(String[] s, int length)
    {
    if(s.length < 3)
      return null;

    debug("patternRepeat");

    try
      {
      String[] r = new String[s.length];
      int[] q = new int[s.length];

      for(int x = 0; x < s.length; x++)
        {
        String sx = s[x];
        String rx = null;
        int qx = 0;

        int lsx = sx.length();
        boolean bFound = false;

        // Tries block lengths from 1 upward that divide the term and repeat at least twice,
        // keeping the shortest; ABAB gives AB twice, while a one-character term has no block and
        // fails.
        for(int k = 1; 2 * k <= lsx; k++)
          {
          if(lsx % k != 0)
            continue;

          boolean bRepeats = true;

          // The term has period k exactly when each character equals the one k places later.
          for(int y = 0; y < lsx - k; y++)
            {
            if(s[x].charAt(y) != s[x].charAt(y + k))
              {
              bRepeats = false;
              break;
              }
            }

          if(bRepeats)
            {
            rx = s[x].substring(0, k);
            qx = lsx / k;
            bFound = true;

            break;
            }
          }

        if(!bFound)
          return null;

        q[x] = qx;
        r[x] = rx;
        }

      int[] sol_q = basicIntSolver(q, length);
      if(sol_q == null)
        return null;

      String[] sol_r = stringSolver(r, length);
      if(sol_r == null)
        return null;

      String[] ss = new String[length];

      for(int n = 0; n < length; n++)
        {
        StringBuffer sb = new StringBuffer();
        // A count of zero or less yields an empty term, which test rejects at the top level.
        for(int k = 0; k < sol_q[n]; k++)
          sb.append(sol_r[n]);

        ss[n] = sb.toString();
        }

      debug("< pattern repeat");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Handles queues with empty or null terms by predicting where the empty terms fall as an index
   * sequence and predicting the other terms separately. For A, empty, B, empty, C with length 2,
   * the empty indices 1,3 continue 5,7; output 0 sits at index 5 and is empty, output 1 at index 6
   * is filled by continuing A,B,C.
   */
  private static final String[] nullStringSolver(String[] s, int length)
    {
    Vector vNulls = new Vector();
    Vector vNonNull = new Vector();

    //Find all instances of empty strings
    for(int n = 0; n < s.length; n++)
      {
      if(s[n] == null || s[n].equals(""))
        vNulls.addElement(new Integer(n));
        else
        vNonNull.addElement(s[n]);
      }

    // A queue of only empty terms predicts only empty terms.
    if(vNulls.size() == s.length)
      {
      String[] ss = new String[length];

      for(int n = 0; n < length; n++)
        ss[n] = "";

      debug("< null string solver (empty queue)");
      return ss;
      }
      else
    if(vNulls.size() == 0)
      {
      return stringSolver(s, length);
      }
      else
      {
      //Express the indices of the empty strings as a sequence of their own
      int[] nullies = new int[vNulls.size()];

      for(int n = 0; n < nullies.length; n++)
        nullies[n] = ((Integer) vNulls.elementAt(n)).intValue();

      int[] sol = simpleIntSolver(nullies, length);
      if(sol == null)
        return null;

      // Predicted empty positions must lie after the known queue, the k-th at least k past its
      // end, and strictly increase.
      if(sol[0] < s.length)
        return null;

      for(int k = 1; k < length; k++)
        {
        if(sol[k] < s.length + k)
          return null;

        if(sol[k] <= sol[k - 1])
          return null;
        }

      int sLength = 0;
      int z = 0;
      int k2 = s.length;

      // Counts the outputs that are not empty; z advances past each predicted empty position as it
      // is reached.
      for(int k = 0; k < length; k++)
        {
        if(k + k2 == sol[z])
          {
          z++;
          }
          else
          sLength++;
        }

      // If every output would be empty, the non-empty terms are not solved and the method returns
      // null.
      if(sLength == 0)
        return null;

      String[] x = stringSolver((String[]) vNonNull.toArray(new String[0]), sLength);
      if(x == null)
        return null;

      z = 0;
      int xc = 0;
      k2 = s.length;
      String[] ss = new String[length];

      for(int k = 0; k < length; k++)
        {
        if(k + k2 == sol[z])
          {
          ss[k] = "";
          z++;
          }
          else
          {
          ss[k] = x[xc++];
          }
        }

      debug("< nullString solver");
      return ss;
      }
    }

  /**
   * Builds each new term by wrapping the previous term in a predicted prefix from s1 and suffix
   * from s2. It first solves the prefix and suffix lengths as integers and prefix+suffix as one
   * string, splitting the predicted string at the predicted prefix length; if any part fails it
   * solves prefixes and suffixes as two separate queues. For B,ABC,AABCC,AAABCCC the prefixes A
   * and suffixes C give AAAABCCCC.
   */
  private static final String[] stringRecursiveCore(String[] s, String[] s1, String[] s2, int length)
    {
    debug("string recursive core");

    try
      {
      //Test the combined solution
      {
      String[] s_comb = new String[s1.length];
      int[] i1_len = new int[s1.length];
      int[] i2_len = new int[s1.length];

      for(int n = 0; n < s1.length; n++)
        {
        i1_len[n] = s1[n].length();
        i2_len[n] = s2[n].length();
        s_comb[n] = s1[n] + s2[n];
        }

      int[] sr1 = basicIntSolver(i1_len, length);
      if(sr1 != null)
        {
        int[] sr2 = basicIntSolver(i2_len, length);
        if(sr2 != null)
          {
          // nullStringSolver lets the combined part be empty, for steps that add nothing.
          String[] sr_comb = nullStringSolver(s_comb, length);
          if(sr_comb != null)
            {
            String[] ss = new String[length];
            String prev = s[s.length - 1];

            for(int k = 0; k < length; k++)
              {
              // Negative predicted lengths cannot describe a split.
              if((sr1[k] < 0) || (sr2[k] < 0))
                return null;

              // A zero-length prefix means the whole combined part is appended; a zero-length
              // suffix means it is prepended.
              if(sr1[k] == 0)
                {
                ss[k] = prev + sr_comb[k];
                }
                else
              if(sr2[k] == 0)
                {
                ss[k] = sr_comb[k] + prev;
                }
                else
                {
                // The combined part must be exactly as long as the two predicted lengths.
                if(sr_comb[k].length() != sr1[k] + sr2[k])
                  return null;

                ss[k] = sr_comb[k].substring(0, sr1[k]) + prev + sr_comb[k].substring(sr1[k]);
                }

              prev = ss[k];
              }

            debug("< str rec core (comb)");
            return ss;
            }
          }
        }
      }

      // Fallback: prefixes and suffixes predicted independently.
      String[] sr1 = nullStringSolver(s1, length);
      if(sr1 == null)
        return null;

      String[] sr2 = nullStringSolver(s2, length);
      if(sr2 == null)
        return null;

      String[] ss = new String[length];
      String prev = s[s.length - 1];

      for(int k = 0; k < length; k++)
        {
        ss[k] = sr1[k] + prev + sr2[k];

        prev = ss[k];
        }

      debug("< string rec core (sep)");
      return ss;
      }
    finally
      {
      }
    }


  //Each term contains the previous one; solves the added prefixes and suffixes.
  private static final String[] stringRecursive(String[] s, int length)
    {
    // Needs three terms and runs only once per nesting chain, so the core's nested solvers cannot
    // re-enter it.
    if((s.length < 3) ||
      (stringRecLevel != 0))
      return null;

    stringRecLevel++;
    debug("stringRecursive");

    try
      {
      String[] s1 = new String[s.length - 1];
      String[] s2 = new String[s.length - 1];

      for(int n = 1; n < s.length; n++)
        {
        // indexOf takes the first occurrence of the previous term; what lies before it is the
        // added prefix and what follows it the suffix. In B, ABC the prefix is A and the suffix C.
        // A term that does not contain its predecessor rejects the model.
        int k = s[n].indexOf(s[n - 1]);
        if(k == -1)
          return null;

        s1[n - 1] = s[n].substring(0, k);

        s2[n - 1] = s[n].substring(k + s[n - 1].length());
        }

      {
      // Decides whether the first term can itself count as a prefix or suffix grown from nothing,
      // which gives the core one more sample. For A,AA,AAA every prefix is empty and every suffix
      // is A, so the first prefix is empty, the first suffix is A itself, and the core continues
      // AAAA.
      int nEmptyPrefixes = 0, nPrefixes = 0;
      int firstSuffix = 0;

      for(int n = 0; n < s1.length; n++)
        {
        if(s1[n].length() == 0)
          nEmptyPrefixes++;
          else
          nPrefixes++;
        }

      int nEmptySuffixes = 0, nSuffixes = 0;
      for(int n = 0; n < s2.length; n++)
        {
        if(s2[n].length() == 0)
          nEmptySuffixes++;
          else
          nSuffixes++;
        }

      int firstPrefix = 0, emptyFirstPrefix = 0;
      // With all prefixes non-empty, the first term joins as a prefix when there are more than
      // three terms, or when the first two prefixes and the first term are equally long.
      if(nEmptyPrefixes == 0)
        {
        if(s.length > 3
          || ((s1[0].length() == s1[1].length()) && (s[0].length() == s1[0].length())))
          firstPrefix = 1;
        }
        else
      if(nPrefixes == 0)
        emptyFirstPrefix = 1;

      if(nEmptySuffixes == 0)
        {
        if(s.length > 3
          || ((s2[0].length() == s2[1].length()) && (s[0].length() == s2[0].length())))
          firstSuffix = 1;
        }

      // The extended attempt needs a usable first prefix and either a usable first suffix or no
      // suffixes at all; otherwise, or if it fails, the core runs on the plain pairs.
      if((firstPrefix > 0 || emptyFirstPrefix > 0) && (firstSuffix > 0 || nSuffixes == 0))
        {
        String[] s1b = new String[s.length];
        if(emptyFirstPrefix > 0)
          s1b[0] = "";
          else
          s1b[0] = s[0];

        String[] s2b = new String[s.length];
        if(nSuffixes == 0)
          s2b[0] = "";
          else
          s2b[0] = s[0];

        for(int i = 1; i < s.length; i++)
          {
          s1b[i] = s1[i - 1];
          s2b[i] = s2[i - 1];
          }

        String[] sx = stringRecursiveCore(s, s1b, s2b, length);
        if(sx != null)
          {
          debug("< string recursive (with first term)");
          return sx;
          }
        }
      }

      String[] sol = stringRecursiveCore(s, s1, s2, length);

      if(sol != null)
        debug("< string recursive");

      return sol;
      }
    finally
      {
      stringRecLevel--;
      }
    }

  /**
   * Models each term as a slice of the one before it, predicting slice lengths and start offsets
   * as integers. For ABCDEFGHI, BCDEFGH, CDEFG the lengths 9,7,5 continue 3 and the offsets 1,1
   * continue 1, so the next term is the 3 characters of CDEFG from offset 1, DEF.
   */
  private static final String[] revStringRecursive(String[] s, int length)
    {
    if(s.length < 3)
      return null;

    debug("revStringRecursive");

    try
      {
      // q_len holds every term's length and q_x one offset per step, so q_x is one shorter.
      int[] q_len = new int[s.length];
      int[] q_x = new int[s.length - 1];

      q_len[0] = s[0].length();

      for(int n = 1; n < s.length; n++)
        {
        int k = s[n - 1].indexOf(s[n]);
        if(k == -1)
          return null;

        q_len[n] = s[n].length();
        q_x[n - 1] = k;
        }

      int[] sol_q_len = basicIntSolver(q_len, length);
      if(sol_q_len == null)
        return null;

      int[] sol_q_x = basicIntSolver(q_x, length);
      if(sol_q_x == null)
        return null;

      String[] ss = new String[length];

      String prev = s[s.length - 1];

      for(int n = 0; n < length; n++)
        {
        int x = sol_q_x[n];
        int l = sol_q_len[n];
        int pl = prev.length();

        // The predicted slice must fit inside the previous term; an offset at or past its end
        // fails even for length 0.
        if(x < 0 || l < 0 || x >= pl || x + l > pl)
          return null;

        ss[n] = prev.substring(x, x + l);

        prev = ss[n];
        }

      debug("< rev string recursive");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Accepts terms that read the same backwards, then predicts their lengths with basicIntSolver
   * and their first halves, middle character included, with stringSolver. ABA, ABCBA, ABCDCBA have
   * lengths 3,5,7 and halves AB, ABC, ABCD, so the next length 9 and half ABCDE give ABCDEDCBA.
   */
  private static final String[] palindrome(String[] s, int length)
    {
    if(s.length < 3)
      return null;

    debug("palindrome");

    try
      {
      int[] q_len = new int[s.length];
      String[] s_half = new String[s.length];
      int lengths_long = 0;

      for(int n = 0; n < s.length; n++)
        {
        q_len[n] = s[n].length();
        if(q_len[n] > 1)
          lengths_long++;

        int half_lenr = q_len[n] / 2;
        for(int k = 0; k < half_lenr; k++)
          if(s[n].charAt(k) != s[n].charAt(q_len[n] - 1 - k))
            return null;

        // The half keeps the middle character of an odd-length term.
        s_half[n] = s[n].substring(0, half_lenr + (q_len[n] & 1));
        }

      // At least two terms longer than one character, so single letters alone do not count as
      // palindromes.
      if(lengths_long < 2)
        return null;

      int[] sol_len = basicIntSolver(q_len, length);
      if(sol_len == null)
        return null;

      String[] sol_string = stringSolver(s_half, length);
      if(sol_string == null)
        return null;

      String[] ss = new String[length];

      for(int n = 0; n < ss.length; n++)
        {
        // An odd length shares the middle char: a half of length 3 gives 5 chars; an even length
        // mirrors all of it. A negative predicted length fails.
        if((sol_len[n] & 1) > 0)
          {
          if((sol_len[n] < 0) || (sol_len[n] != 2 * sol_string[n].length() - 1))
            return null;

          ss[n] = sol_string[n] + reverse(sol_string[n]).substring(1);
          }
          else
          {
          // An even predicted length must be exactly twice the half.
          if(sol_len[n] != 2 * sol_string[n].length())
            return null;

          ss[n] = sol_string[n] + reverse(sol_string[n]);
          }
        }

      debug("< char palindrome");
      return ss;
      }
    finally
      {
      }
    }

  //Encodes a number as the char 'A'+n; a number that does not fit in a char is an overflow.
  private static final char number2char(long n)
    {
    if(n > Character.MAX_VALUE - 'A')
      throw new NumberFormatException();

    return (char) ('A' + n);
    }

  /**
   * Encodes a mirrored term as one character per group plus a kind string, A for a letter and B
   * for a decimal number stored as 'A' + value, peeling equal groups from both ends recursively.
   * 12512 becomes MFM with kinds BBB: the group 12 at both ends becomes M and the middle 5 becomes
   * F. Returns null when the term cannot be split this way.
   */
  private static final String[] number2charPalindrome(String s)
    {
    int lengths = s.length();

    // An empty middle ends the recursion with empty text and kinds.
    if(lengths == 0)
      return new String[]
        {
        "", ""
        };

    char c0 = s.charAt(0);
    char kind;

    // The first character decides whether the outer group is a number or a letter.
    if(c0 <= '9' && c0 >= '0')
      kind = 'B';
      else
      kind = 'A';

    //Search from the end
    int idx0 = lengths;
    do
      {
      // Tries occurrences of the first char from the end backwards; the whole end group from there
      // must match the front group. Reaching index 0 means the rest must be a single unit.
      idx0 = s.lastIndexOf(c0, idx0 - 1);
      // The first character sits at index 0, so the backward search ends here when no later group
      // works.
      if(idx0 == 0)
        {
        //Not a palindrome. A number with a leading zero, like a letter group, must be one char.
        if((kind == 'A' || c0 == '0') && (lengths != 1))
          return null;

        if((kind == 'B'))
          try
          {
          s = "" + number2char(Integer.parseInt(s));
          }
          catch(NumberFormatException nfe)
          {
          //Overflow etc.
          return null;
          }

        return new String[]
          {
          s, kind + ""
          };
        }

      // groupLength is the length of the tail group starting at idx0; the head must have the same
      // text.
      int groupLength = lengths - idx0;
      // A letter group, or a number group with a leading zero, must be one char, and the mirrored
      // group cannot overlap the middle.
      if(((groupLength > 1) && (kind == 'A' || c0 == '0')) || (groupLength > idx0))
        return null;

      String prefix = s.substring(0, groupLength);
      // A head that differs from the tail sends the search to an earlier occurrence of the first
      // character.
      if(!s.endsWith(prefix))
        continue;

      if(kind == 'B')
        try
        {
        prefix = "" + number2char(Integer.parseInt(prefix));
        }
        catch(NumberFormatException nfe)
        {
        //Overflow etc.
        return null;
        }

      // The middle is encoded recursively; on failure the search continues with a longer group.
      String[] x = number2charPalindrome(s.substring(groupLength, idx0));
      if(x != null)
        {
        return new String[]
          {
          prefix + x[0] + prefix, kind + x[1] + kind
          };
        }
      }
    while(true);
    }

  /**
   * Decodes number2charPalindrome output: letters are copied and number characters are written
   * back as their decimal value, so MFM with kinds BBB gives 12512. An unknown kind character
   * yields null.
   */
  private static final String char2numberPalindrome(String sNumber, String sKinds)
    {
    int lengths = sNumber.length();
    StringBuffer sb = new StringBuffer();

    for(int i = 0; i < lengths; i++)
      {
      char kind = sKinds.charAt(i);
      if(kind == 'A')
        sb.append(sNumber.charAt(i));
        else
        if(kind == 'B')
        sb.append(sNumber.charAt(i) - 'A');
        else
        {
        return null;
        }
      }

    return sb.toString();
    }

  /**
   * Predicts the kind strings and the encoded strings separately with palindrome, then decodes
   * each pair; the kinds decide, per character, whether the predicted character is copied or
   * turned into a number.
   */
  private static final String[] numberPalindromeCore(String[] filteredS, String[] kinds, int length)
    {
    String[] sol_kinds = palindrome(kinds, length);
    if(sol_kinds == null)
      return null;

    // The number groups must not wrap mod 26, because they encode numbers rather than letters;
    // the flag is restored in finally.
    boolean bSavedCharMod26 = bCharMod26;
    bCharMod26 = false;

    String[] sol_s = null;

    try
      {
      sol_s = palindrome(filteredS, length);
      }
    finally
      {
      bCharMod26 = bSavedCharMod26;
      }

    if(sol_s == null)
      return null;

    String[] p = new String[length];

    for(int i = 0; i < length; i++)
      {
      String term = char2numberPalindrome(sol_s[i], sol_kinds[i]);
      if(term == null)
        return null;

      p[i] = term;
      }

    return p;
    }

  /**
   * Handles palindromes over numbers, such as 1, 121, 12321, by encoding each term with
   * number2charPalindrome as B, BCB, BCDCB and solving the encoded form, which continues BCDEDCB
   * and decodes to 1234321.
   */
  private static final String[] numberPalindrome(String[] s, int length)
      {
    if(s.length < 3)
      return null;

    debug("number palindrome");

    try
      {
      String[] filteredS = new String[s.length];
      String[] kinds = new String[s.length];

      for(int i = 0; i < s.length; i++)
        {
        String[] pp = number2charPalindrome(s[i]);
        if(pp == null)
          return null;

        filteredS[i] = pp[0];
        kinds[i] = pp[1];
        }

      String[] p = numberPalindromeCore(filteredS, kinds, length);
      // On failure, adjacent equal number groups are merged into one number and the whole attempt
      // is repeated once: the term 11 is first read as two groups of 1 and then as the single
      // number 11, encoded as 'A' + 11.
      if(p == null)
        {
        //Merge repeated adjacent numbers and retry once.
        for(int i = 0; i < filteredS.length; i++)
          {
          int lenMe = filteredS[i].length();
            char cLast = filteredS[i].charAt(0);

          for(int k = 1; k < lenMe; k++)
            {
            char cN = filteredS[i].charAt(k);

            // Zeros stay apart, since 00 is no number.
            if(cLast == cN && cLast != 'A' && kinds[i].charAt(k) == 'B' && kinds[i].charAt(k - 1) == 'B')
              {
              // The merged value writes the number twice in decimal: 1 becomes 11, and 12 uses mod
              // 100 to become 1212.
              int value = cLast - 'A';

              int mod = 10;
              while(mod <= value)
                mod *= 10;

              filteredS[i] = filteredS[i].substring(0, k - 1) + number2char((long) value * mod + value) + filteredS[i].substring(k + 1);
              kinds[i] = new StringBuffer(kinds[i]).deleteCharAt(k).toString();

              // After a merge the string is one shorter and k points at the next unmerged
              // character; clearing cLast keeps the merged group from merging again, so three
              // equal groups merge only the first two.
              lenMe--;
              k--;
              cLast = 0;

              continue;
              }

            cLast = cN;
            }
          }

        p = numberPalindromeCore(filteredS, kinds, length);
        }

      debug("< number palindrome");
      return p;
      }
    catch(NumberFormatException nfe)
      {
      //Overflow of a merged number.
      return null;
      }
    finally
      {
      }
    }

  /**
   * Treats every term as a rotation of the first, all of equal length, and predicts the rotation
   * amounts. ABCD, DABC, CDAB are rotations right by 1 and 2, so the next amount 3 rotates ABCD
   * into BCDA.
   */
  private static final String[] shiftSolver(String[] s, int length)
    {
    // Needs two terms to measure at least one rotation.
    if(s.length < 2)
      return null;

    debug("shift");

    try
      {
      //Only dealing with queues that do not grow.
      int l = s[0].length();

      for(int i = 1; i < s.length; i++)
        if(s[i].length() != l)
          return null;

      int[] shifts = new int[s.length - 1];

      for(int i = 1; i < s.length; i++)
        {
        boolean bFound = false;

        // The smallest rotation is used; a term identical to s[0] gives 0.
        for(int c = 0; c < l; c++)
          {
          boolean bDiff = false;
          // The term matches rotation c when each character of s[0] reappears c places to the
          // right, wrapping around.
          for(int k = 0; k < l; k++)
            {
            if(s[0].charAt(k) != s[i].charAt((k + c) % l))
              {
              bDiff = true;
              break;
              }
            }

          if(!bDiff)
            {
            bFound = true;
            shifts[i - 1] = c;
            break;
            }
          }

        if(!bFound)
          return null;
        }

      //Account for looparound when there is actually room to take a proper step.
      for(int k = 1; k < shifts.length; k++)
        {
        // For length 4, shifts 3,0 become 3,4, so a rotation that passes the start is read as a
        // forward step.
        while(shifts[k] < shifts[k - 1])
          shifts[k] += l;
        }

      int[] sol_shifts = basicIntSolver(shifts, length);
      if(sol_shifts == null)
        return null;

      String[] ss = new String[length];

      for(int k = 0; k < length; k++)
        ss[k] = shift(s[0], sol_shifts[k]);

      debug("< shift solver");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Solves queues of single letters and decimal numbers as one integer sequence, letters counting
   * A = 1 to Z = 26. Letter positions form their own index sequence that decides which outputs are
   * letters. For A,2,C,4 the values 1,2,3,4 continue 5,6 and the letter positions 0,2 continue
   * 4,6, so output index 4 is the letter E and index 5 the number 6.
   */
  private static final String[] charAndIntSolver(String[] s, int length)
    {
    debug("char and int solver");

    try
      {
      //Sequences mixing single letters and numbers.
      Vector charSeqQ = new Vector();

      boolean bLeadingZeros = false;
      Vector number_str_lengths = new Vector();
      Vector number_str_zero_lengths = new Vector();

      int[] q = new int[s.length];

      for(int n = 0; n < s.length; n++)
        {
        // x stays -1 for a letter; parsed numbers start with a digit, so they are never negative.
        int x = -1;

        int ls = s[n].length();

        char l0 = s[n].charAt(0);
        try
          {
          if(l0 <= '9' && l0 >= '0')
            {
            // A term that starts with a digit but does not parse, including one too large for an
            // int, stays at -1 and is then handled as a letter.
            x = Integer.parseInt(s[n]);
            number_str_lengths.addElement(new Integer(ls));

            int leadingZeros = 0;

            // Counts the leading zeros; for an all-zero term the last zero is the value itself, so
            // 000 gives 2 and 007 gives 2.
            if(l0 == '0')
              {
              leadingZeros = 1;

              int k = 1;
              while((k < ls) && (s[n].charAt(k) == '0'))
                {
                k++;
                leadingZeros++;
                }

              if(x == 0)
                leadingZeros--;

              if(leadingZeros > 0)
                bLeadingZeros = true;
              }

            number_str_zero_lengths.addElement(new Integer(leadingZeros));
            }
          }
        catch(NumberFormatException nfe)
          {
          //Nop.
          }

        if(x == -1)
          {
          if(ls > 1)
            return null;

          charSeqQ.addElement(new Integer(n));
          q[n] = (l0 - 'A') + 1;
          }
          else
          q[n] = x;
        }

      boolean bLengthCode = false;
      int[] lengthCodePattern = null;

      // When any number has leading zeros, its digit count is first tested as a plain pattern, so
      // 001,002,003 pad every predicted number to 3 digits; otherwise the zero counts are solved
      // and prepended.
      if(bLeadingZeros)
        {
        int[] q_z = new int[number_str_lengths.size()];
        for(int i = 0; i < q_z.length; i++)
          q_z[i] = ((Integer) number_str_lengths.elementAt(i)).intValue();

        debug("Number length check");
        int[] sol_z = simpleIntSolver(q_z, length);
        int[] sol = null;

        if(sol_z != null)
          {
          bLengthCode = true;
          sol = sol_z;
          debug("= number length pattern");
          }
          else
          {
          for(int i = 0; i < q_z.length; i++)
            q_z[i] = ((Integer) number_str_zero_lengths.elementAt(i)).intValue();

          debug("Zero length check");
          sol_z = basicIntSolver(q_z, length);
          if(sol_z != null)
            {
            debug("= zero length pattern");
            sol = sol_z;
            }
            else
            bLeadingZeros = false;
          }

        lengthCodePattern = sol;
        }

      int[] sol_idx = null;

      int nLetters = charSeqQ.size();

      if(nLetters > 0)
        {
        // With letters only and wrapping on, a value lower than the one before gets 26 added:
        // Y,Z,A becomes 25,26,27.
        if(nLetters == s.length)
          {
          //Letters only
          if(bCharMod26)
            {
            for(int i = 1; i < q.length; i++)
              while(q[i] < q[i - 1])
                q[i] += 26;
            }
          }
          else
          {
          int[] idx = new int[nLetters];
          for(int i = 0; i < nLetters; i++)
            idx[i] = ((Integer) charSeqQ.elementAt(i)).intValue();

          // Mixed queues predict letter positions as absolute indices, which must lie past the
          // queue.
          sol_idx = basicIntSolver(idx, length);
          if(sol_idx == null)
            {
            return null;
            }
          }
        }
        else
        //Numbers only
        {
        // With no letters, the single index is set far beyond any output index, so j stays 0 and
        // every output is a number.
        sol_idx = new int[1];
        sol_idx[0] = 1000000;
        }

      int[] sol_q = basicIntSolver(q, length);

      if(sol_q == null)
        {
        return null;
        }

      int j = 0;
      int y = 0;
      String[] ss = new String[length];

      for(int n = 0; n < length; n++)
        {
        // A predicted letter position behind the current output index means the letter sequence
        // cannot fit.
        if(sol_idx != null)
          if(sol_idx[j] < s.length + n)
            return null;

        if((sol_idx == null) || (sol_idx[j] == s.length + n))
          {
          j++;

          int z = sol_q[n];

          // Wrapping folds the value into 1..26, so 28 becomes B; without it the value can map
          // past Z.
          if(bCharMod26)
            {
            while(z < 1)
              z += 26;

            z = ((z - 1) % 26) + 1;
            }

          ss[n] = "" + (char) (z - 1 + 'A');
          }
          else
          {
          String zz = "" + sol_q[n];

          if(bLeadingZeros)
            {
            // Pads to the predicted total length, or prepends the predicted number of zeros; y
            // counts number outputs only.
            if(bLengthCode)
              {
              int desiredLength = lengthCodePattern[y++];

              for(int i = zz.length(); i < desiredLength; i++)
                zz = "0" + zz;
              }
              else
              {
              int zeros = lengthCodePattern[y++];

              for(int i = 0; i < zeros; i++)
                zz = "0" + zz;
              }
            }

          ss[n] = zz;
          }
        }

      debug("< char and int solver");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Splits equal-length terms into character columns, solves each column as its own string queue
   * and joins the predictions. AX, BY, CZ gives columns A,B,C and X,Y,Z, which continue D and A
   * under mod-26 wrapping, giving DA.
   */
  private static final String[] charwiseSplit(String[] s, int length)
    {
    if(s.length < 2)
      return null;

    int lengths = s[0].length();

    // Single-character terms would give one column, the queue itself.
    if(lengths < 2)
      return null;

    debug("charwise split");
    // While raised, basicIntSolver allows diffSolver only at difference depth 0.
    charwiseLevel++;

    try
      {
      String[][] chSeq = new String[lengths][s.length];

      for(int i = 0; i < s.length; i++)
        {
        if(s[i].length() != lengths)
          return null;

        for(int q = 0; q < lengths; q++)
          chSeq[q][i] = "" + s[i].charAt(q);
        }

      String[][] csOut = new String[lengths][];

      for(int i = 0; i < lengths; i++)
        {
        csOut[i] = stringSolver(chSeq[i], length);
        if(csOut[i] == null)
          return null;
        }

      String[] r = new String[length];

      for(int i = 0; i < length; i++)
        {
        StringBuffer sb = new StringBuffer();

        for(int q = 0; q < lengths; q++)
          {
          sb.append(csOut[q][i]);
          }

        r[i] = sb.toString();
        }

      debug("< charwise split");
      return r;
      }
    finally
      {
      charwiseLevel--;
      }
    }

  /**
   * Cuts each term into alternating runs of uppercase letters and digits, requires the same number
   * of runs, at least two, in every term, solves each run position as its own queue and joins the
   * results. A1, B2, C3 splits into A,B,C and 1,2,3 and predicts D4.
   */
  private static final String[] charIntSplit(String[] s, int length)
    {
    debug("char-int split");

    try
      {
      String[][] splitResults = null;
      int nSplits = -1;

      Vector vSplits = new Vector();

      for(int n = 0; n < s.length; n++)
        {
        String term = s[n];
        int lenMe = term.length();

        // status is 0 before any character, 1 inside digits and 2 inside letters; a change of
        // class closes the current run.
        int status = 0;
        vSplits.clear();

        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < lenMe; i++)
          {
          char ch = s[n].charAt(i);
          if(ch < '0' || ch > '9')
            {
            if(ch >= 'A' && ch <= 'Z')
              {
              //Encountering a char in a numeral context ends it
              if(status == 1)
                {
                vSplits.addElement(sb.toString());
                sb = new StringBuffer();
                }

              sb.append(ch);
              status = 2;
              continue;
              }

            // Any character other than a digit or uppercase letter rejects the queue.
            return null;
            }

          //A digit ends a run of chars
          if(status == 2)
            {
            vSplits.addElement(sb.toString());
            sb = new StringBuffer();
            }

          sb.append(ch);
          status = 1;
          }

        if(status != 0)
          vSplits.addElement(sb.toString());

        //add the splits to bucket
        if(nSplits == -1)
          {
          // The first term fixes the run count; every other term must match it.
          nSplits = vSplits.size();
          if(nSplits < 2)
            {
            return null;
            }

          splitResults = new String[nSplits][s.length];
          }

        if(nSplits != vSplits.size())
          {
          return null;
          }

        for(int i = 0; i < nSplits; i++)
          splitResults[i][n] = (String) vSplits.elementAt(i);
        }

      String[][] sol_splits = new String[nSplits][];
      for(int i = 0; i < nSplits; i++)
        {
        sol_splits[i] = stringSolver(splitResults[i], length);
        if(sol_splits[i] == null)
          return null;
        }

      String[] ret = new String[length];

      for(int n = 0; n < length; n++)
        {
        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < nSplits; i++)
          sb.append(sol_splits[i][n]);

        ret[n] = sb.toString();
        }

      debug("< char int split");
      return ret;
      }
    finally
      {
      }
    }

  /**
   * Run-length encodes each term into its run characters and their counts, counts stored as 'A' +
   * count, and solves both queues. AB, AABB, AAABBB give characters AB each time and counts BB,
   * CC, DD; if the counts continue EE, the next term is AAAABBBB.
   */
  private static final String[] charPacker(String[] s, int length)
    {
    debug("char packer");

    try
      {
      String[] chars = new String[s.length];
      String[] counts = new String[s.length];

      boolean bHasSamePart = false;

      for(int n = 0; n < s.length; n++)
        {
        int lsn = s[n].length();
        StringBuffer sbChars = new StringBuffer();
        StringBuffer sbCounts = new StringBuffer();

        int c = 1;
        char prev = s[n].charAt(0);

        for(int i = 1; i < lsn; i++)
          {
          char qCh = s[n].charAt(i);
          if(qCh == prev)
            c++;
            else
            {
            sbChars.append(prev);
            sbCounts.append((char) ('A' + c));

            if(c > 1)
              bHasSamePart = true;

            prev = qCh;
            c = 1;
            }
          }

        sbChars.append(prev);
        sbCounts.append((char) ('A' + c));

        chars[n] = sbChars.toString();
        counts[n] = sbCounts.toString();

        if(c > 1)
          bHasSamePart = true;
        }

      // Without any run longer than one character, encoding adds nothing.
      if(!bHasSamePart)
        return null;

      String[] sol_p = stringSolver(chars, length);
      if(sol_p == null)
        return null;

      debug("= chars");

      // Counts are solved without mod-26 wrapping so a growing count is not folded back.
      boolean bSavedCharMod26 = bCharMod26;
      bCharMod26 = false;

      String[] sol_q = null;

      try
        {
        sol_q = stringSolver(counts, length);
        }
      finally
        {
        bCharMod26 = bSavedCharMod26;
        }

      if(sol_q == null)
        return null;

      debug("= char counts");

      String[] ss = new String[length];

      for(int n = 0; n < length; n++)
        {
        String sChars = sol_p[n];
        String sCounts = sol_q[n];

        int len = sCounts.length();
        // Characters and counts must predict the same number of runs.
        if(len != sChars.length())
          return null;

        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < len; i++)
          {
          char qCh = sol_p[n].charAt(i);
          int count = sol_q[n].charAt(i) - 'A';

          for(int z = 0; z < count; z++)
            sb.append(qCh);
          }

        ss[n] = sb.toString();
        }

      debug("< char packer");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Treats the whole queue as one stream of characters cut into terms of varying length. Term
   * lengths are predicted with basicIntSolver, the stream is continued for their total, and the
   * new characters are cut by the predicted lengths. A, BC, DEF has lengths 1,2,3, so the next
   * term takes the next four characters of the stream.
   */
  private static final String[] flatlist(String[] queue, int length)
    {
    debug("flatlist");
    // While raised, basicIntSolver allows diffSolver only at difference depth 0.
    flatListLevel++;

    try
      {
      int[] lengths = new int[queue.length];
      boolean bHas = false;
      int totalLength = 0;

      for(int i = 0; i < queue.length; i++)
        {
        lengths[i] = queue[i].length();
        if(lengths[i] > 1)
          bHas = true;

        totalLength += lengths[i];
        }

      // A queue of single characters is already one stream, so it is left to other strategies.
      if(!bHas)
        return null;

      int[] lens = basicIntSolver(lengths, length);
      if(lens == null)
        return null;

      debug("= flat list lengths");

      int totalTarget = 0;

      for(int i = 0; i < lens.length; i++)
        {
        // Each predicted length must be between 1 and maxtermlength.
        if(lens[i] <= 0 || lens[i] > maxtermlength)
          return null;

        totalTarget += lens[i];
        }

      String[] chars = new String[totalLength];
      int z = 0;

      for(int q = 0; q < queue.length; q++)
        {
        int localLength = lengths[q];

        for(int b = 0; b < localLength; b++)
          {
          chars[z++] = "" + queue[q].charAt(b);
          }
        }

      String[] sol_split = stringSolver(chars, totalTarget);
      if(sol_split == null)
        return null;

      debug("= flat list terms");

      z = 0;
      String[] ss = new String[length];

      for(int i = 0; i < length; i++)
        {
        int ql = lens[i];

        StringBuffer sb = new StringBuffer();

        for(int k = 0; k < ql; k++)
          {
          sb.append(sol_split[z++]);
          }

        ss[i] = sb.toString();
        }

      debug("< flatlist");
      return ss;
      }
    finally
      {
      flatListLevel--;
      }
    }

  //Each term is the concatenation of the two previous ones, in either order.
  private static final String[] stringfib(String[] s, int length)
    {
    // Needs four terms so the rule is checked on at least two terms. A, B, AB, BAB fits the
    // forward order and continues ABBAB.
    if(s.length < 4)
      return null;

    debug("stringfib");

    try
      {
      boolean bForwardFails = false;
      boolean bReverseFails = false;

      for(int k = 2; k < s.length; k++)
        {
        String qSn = s[k - 2] + s[k - 1];
        if(!s[k].equals(qSn))
          {
          bForwardFails = true;
          break;
          }
        }

      if(!bForwardFails)
        {
        String[] ss = new String[length];

        String last = s[s.length - 1];
        String beforeLast = s[s.length - 2];

        for(int k = 0; k < length; k++)
          {
          ss[k] = beforeLast + last;
          beforeLast = last;
          last = ss[k];
          }

        debug("< q[n] = q[n-2]|q[n-1]");
        return ss;
        }

      // Otherwise the reversed order q[n] = q[n-1] + q[n-2] is tested the same way.
      for(int k = 2; k < s.length; k++)
        {
        String qSn = s[k - 1] + s[k - 2];
        if(!s[k].equals(qSn))
          {
          bReverseFails = true;
          break;
          }
        }

      if(!bReverseFails)
        {
        String[] ss = new String[length];

        String last = s[s.length - 1];
        String beforeLast = s[s.length - 2];

        for(int k = 0; k < length; k++)
          {
          ss[k] = last + beforeLast;
          beforeLast = last;
          last = ss[k];
          }

        debug("< q[n] = q[n-1]|q[n-2]");
        return ss;
        }

      return null;
      }
    finally
      {
      }
    }

  /**
   * Groups consecutive terms that are rotations of the group's first term, the base, and records
   * each group's rotations as a pattern string starting with A, each later character being 'A' +
   * shift. ABC, CAB, BCA gives base ABC with pattern ABC. Patterns and bases are predicted as
   * string queues and each base is expanded by its pattern's rotations.
   */
  private static final String[] shiftPacker(String[] s, int length)
    {
    if(s.length < 4)
      return null;

    debug("shift packer");

    try
      {
      int lengths = s[0].length();

      Vector vBases = new Vector();
      Vector vPatterns = new Vector();

      int rotatedGroups = 0;
      int nShifts = 0;

      String sPattern = "A";
      // sSrc is the current base and sPattern the rotations seen so far in its group.
      String sSrc = s[0];

      for(int n = 1; n < s.length; n++)
        {
        // A length change closes the group and opens a new one at this term.
        if(s[n].length() != lengths)
          {
          vBases.addElement(sSrc);
          vPatterns.addElement(sPattern);

          if(sPattern.length() > 1)
            rotatedGroups++;

          sPattern = "A";

          sSrc = s[n];

          lengths = s[n].length();

          continue;
          }

        boolean bReady = false;

        for(int c = 0; c < lengths; c++)
          {
          boolean bJohannesBerlin = false;

          // Tests whether s[n] is the base rotated right by c; the flag is set on the first
          // mismatch.
          for(int k = 0; k < lengths; k++)
            {
            if(sSrc.charAt(k) == s[n].charAt((k + c) % lengths))
              {
              continue;
              }

            bJohannesBerlin = true;
            break;
            }

          if(bJohannesBerlin)
            continue;

          if(c > 0)
            nShifts++;

          char last = sPattern.charAt(sPattern.length() - 1);

          //Keep the shift pattern non-decreasing.
          int next = 'A' + c;

          while(next < last)
            next += lengths;

          sPattern = sPattern + (char) next;

          bReady = true;
          break;
          }

        if(bReady)
          continue;

        // A term that is no rotation of the base closes the group and starts the next.
        vBases.addElement(sSrc);
        vPatterns.addElement(sPattern);

        if(sPattern.length() > 1)
          rotatedGroups++;

        sPattern = "A";

        sSrc = s[n];

        lengths = s[n].length();
        }

      vBases.addElement(sSrc);

      vPatterns.addElement(sPattern);
      if(sPattern.length() > 1)
        rotatedGroups++;

      // Rotation groups must make up at least half of the groups, and at least two non-zero shifts
      // must occur.
      if(((2 * rotatedGroups) < vPatterns.size()) || (nShifts < 2))
        return null;

      String[] patterns = (String[]) vPatterns.toArray(new String[0]);
      String[] bases = (String[]) vBases.toArray(new String[0]);

      boolean bNegated = false;

      boolean bSavedCharMod26 = bCharMod26;
      // Patterns encode shift amounts, so they are solved without mod-26 wrapping.
      bCharMod26 = false;

      String[] sol_patterns = null;

      try
        {
        sol_patterns = stringSolver(patterns, length);

        if(sol_patterns == null)
          {
          //Try negative solving:
          for(int k = 0; k < patterns.length; k++)
            {
            String pattern = patterns[k];
            int patternLen = pattern.length();
            int baseLen = bases[k].length();

            StringBuffer sb = new StringBuffer();

            int lastChar = 'A';

            for(int i = 0; i < patternLen; i++)
              {
              char ch = pattern.charAt(i);
              if(ch == 'A')
                {
                sb.append(ch);
                lastChar = ch;
                }
                else
                {
                // Re-expresses each shift as a leftward rotation, 'A' + (baseLen - shift mod
                // baseLen). Outputs are then negated later through bNegated.
                int rot = 'A' - ((ch - 'A') % baseLen - baseLen);

                while(rot < lastChar)
                  rot += baseLen;

                sb.append((char) rot);
                lastChar = rot;
                }
              }

            bNegated = true;
            patterns[k] = sb.toString();
            }

          sol_patterns = stringSolver(patterns, length);
          if(sol_patterns == null)
            return null;
          }
        }
      finally
        {
        bCharMod26 = bSavedCharMod26;
        }

      String[] sol_bases = null;

      debug("= shift counts");

      // Counts the groups needed: groups are added until the pattern lengths cover length, and
      // only that many bases are predicted.
      int groups = 0, total = 0;
      int y;
      for(y = 0; y < length; y++)
        {
        groups++;

        total += sol_patterns[y].length();
        if(total >= length)
          break;
        }

      sol_bases = stringSolver(bases, groups);

      if(sol_bases == null)
        return null;

      debug("= shift bases");

      String[] ss = new String[length];

      int n = 0, ns = 0;
      outer:

        for(; n < sol_bases.length; n++)
        {
        ss[ns] = sol_bases[n];

        ns++;

        if(ns >= length)
          break;

        for(int w = 1; w < sol_patterns[n].length(); w++)
          {
          // Each pattern character after the first is a rotation of the base; with bNegated it
          // rotates left.
          int by = sol_patterns[n].charAt(w) - 'A';
          if(bNegated)
            by = -by;

          ss[ns] = shift(sol_bases[n], by);

          ns++;

          if(ns >= length)
            break outer;
          }
        }

      debug("< shiftpacker");
      return ss;
      }
    finally
      {
      }
    }

  //Replaces the given substrings with single placeholder characters before solving.
  private static final String[] patternSimplifierCore(String[] s, int length, Object[] g_sort_ary, int target_pattern_length)
    {
    debug("patternSimplifierCore");

    try
      {
      String[] workSet = new String[s.length];
      String[] removingPatterns = new String[g_sort_ary.length];

      // Each chosen substring is replaced in every term by the character 1000 + i, which lies
      // outside A..Z and 0..9, so the solver treats it as one symbol. With target_pattern_length
      // -1 all entries are used, otherwise only those of that length.
      int lastPattern = -1;

      for(int z = 0; z < s.length; z++)
        workSet[z] = s[z];

      // Entries are Object[] pairs of substring and count in the caller's sort order; earlier
      // entries are replaced first, so later ones only match text the earlier ones left.
      for(int i = 0; i < g_sort_ary.length; i++)
        {
        Object[] ary = (Object[]) g_sort_ary[i];
        if(target_pattern_length != -1)
          {
          String pattern = (String) ary[0];
          if(target_pattern_length != pattern.length())
            continue;
          }

        lastPattern++;
        removingPatterns[lastPattern] = (String) ary[0];
        }

      for(int k = 0; k < s.length; k++)
        {
        for(int i = 0; i <= lastPattern; i++)
          workSet[k] = replace(workSet[k], removingPatterns[i], ((char) (1000 + i)) + "");
        }

      // With nothing selected there is nothing to simplify.
      if(lastPattern < 0)
        {
        return null;
        }

      boolean bSavedCharMod26 = bCharMod26;
      // Placeholders are not letters, so wrapping is turned off.
      bCharMod26 = false;

      String[] s0 = null;

      try
        {
        s0 = stringSolver(workSet, length);
        if(s0 == null)
          {
          return null;
          }
        }
      finally
        {
        bCharMod26 = bSavedCharMod26;
        }

      String[] s0r = new String[length];

      for(int k = 0; k < length; k++)
        {
        s0r[k] = s0[k];
        // Placeholders are expanded from the last to the first, undoing the replacement order.
        for(int i = lastPattern; i >= 0; i--)
          s0r[k] = replace(s0r[k], "" + (char) (1000 + i), removingPatterns[i]);

        int len = s0r[k].length();

        for(int i = 0; i < len; i++)
          {
          char qCh = s0r[k].charAt(i);
          // A leftover placeholder or any other character outside 0..9 and A..Z rejects the
          // prediction.
          if(((qCh < '0') || (qCh > '9')) && ((qCh < 'A') || (qCh > 'Z')))
            return null;
          }
        }

      debug("< pattern simplifier core, pref " + target_pattern_length);
      return s0r;
      }
    finally
      {
      }
    }

  //Replace contiguous substrings with single symbols
  private static final String[] patternSimplifier(String[] s, int length)
    {
    debug("patternSimplifier");

    try
      {
      Hashtable counts = new Hashtable();

      for(int z = 0; z < s.length; z++)
        {
        int len = s[z].length();

        // Counts every occurrence of every substring of length 2 to 5 across all terms,
        // overlapping ones included, by walking each end position i. In ABAB the substring AB is
        // counted twice.
        for(int i = 1; i <= len; i++)
          {
          int maxLength = 5;

          if(i <= maxLength)
            maxLength = i;

          for(int subLength = maxLength; subLength >= 2; subLength--)
            {
            String sub = s[z].substring(i - subLength, i);
            Integer seen = (Integer) counts.get(sub);

            if(seen == null)
              counts.put(sub, new Integer(1));
              else
              counts.put(sub, new Integer(seen.intValue() + 1));
            }
          }
        }

      Vector v0 = new Vector();
      Enumeration enumKeys = counts.keys();
      while(enumKeys.hasMoreElements())
        {
        String s0 = (String) enumKeys.nextElement();
        Integer count = (Integer) counts.get(s0);

        v0.addElement(new Object[]
          {
          s0, count
          });
        }

      Object[] g_sort_ary = v0.toArray();
      v0.clear();
      v0 = null;

      counts.clear();
      counts = null;

      //Most frequent first, then longest first.
      Arrays.sort(g_sort_ary,
        new Comparator()
      {
      public int compare(Object o1, Object o2)
        {
        Object[] oa1 = (Object[]) o1;
        Object[] oa2 = (Object[]) o2;

        Integer I1 = (Integer) oa1[1];

        // Higher counts sort first; equal counts put longer substrings first. Arrays.sort is
        // stable, so full ties keep the Hashtable's enumeration order.
        int c = ((Comparable) I1).compareTo(oa2[1]);

        if(c != 0)
          return -c;

        String s0 = (String) oa1[0];
        String s1 = (String) oa2[0];

        return s1.length() - s0.length();
        }
      });

      // All substrings are tried together first, then one length at a time from 5 down to 2.
      String[] r0 = patternSimplifierCore(s, length, g_sort_ary, -1);

      if(r0 == null)
        {
        for(int patternLength = 5; patternLength >= 2; patternLength--)
          {
          r0 = patternSimplifierCore(s, length, g_sort_ary, patternLength);

          if(r0 != null)
            break;
          }
        }

      if(r0 != null)
        debug("< pattern simplifier");
      return r0;
      }
    finally
      {
      }
    }

  /**
   * String form of intSplitEvenOdd with the same index arithmetic: terms at even and odd indices
   * are solved as two queues with stringSolver and interleaved, the half that owns index s.length
   * supplying the first prediction.
   */
  private static final String[] splitEvenOdd(String[] s, int length)
    {
    if(s.length < 6)
      return null;

    debug("even odd split");

    // While raised, basicIntSolver does not try diffSolver.
    splitLevel++;

    try
      {
      String[] even, odd;
      int lengths = s.length;

      even = new String[(lengths / 2) + (lengths & 1)];
      odd = new String[(lengths / 2)];

      for(int i = 0; i < lengths; i++)
        {
        if((i & 1) > 0)
          odd[i / 2] = s[i];
          else
          even[i / 2] = s[i];
        }

      int ne = length / 2;
      int no = (length / 2);

      boolean bStartodd = (lengths & 1) > 0;

      if((length & 1) > 0)
        {
        if(bStartodd)
          no++;
          else
          ne++;
        }

      String[] sol_e = null;
      String[] sol_o = null;

      if(ne > 0)
        {
        sol_e = stringSolver(even, ne);
        if(sol_e == null)
          return null;

        debug("= even terms");
        }

      if(no > 0)
        {
        sol_o = stringSolver(odd, no);
        if(sol_o == null)
          return null;

        debug("= odd terms");
        }

      int k = 0, ke = 0, ko = 0;
      String[] ss = new String[length];

      if(bStartodd)
        ss[k++] = sol_o[ko++];

      while(k < length)
        {
        ss[k++] = sol_e[ke++];

        if(k < length)
          ss[k++] = sol_o[ko++];
        }

      debug("< even odd split");
      return ss;
      }
    finally
      {
      splitLevel--;
      }
    }

  /**
   * Undoes a rotation that grows with the index: term n is rotated right by factor*n, the result
   * is solved, and the prediction at index s.length + n is rotated back. For ABC, BCA, CAB and
   * factor 1 every rotated term is ABC, so predicting ABC gives ABC at index 3 and BCA at index 4.
   */
  private static final String[] shiftedQueueSolver(String[] s, int length, int factor)
    {
    debug("shifted queue solver " + factor);

    try
      {
      boolean bHasMultiLengthElement = false;

      String[] shiftedQueue = new String[s.length];
      for(int n = 0; n < s.length; n++)
        {
        if(s[n].length() > 1)
          bHasMultiLengthElement = true;

        shiftedQueue[n] = shift(s[n], factor * n);
        }

      // Single-character terms are unchanged by rotation.
      if(!bHasMultiLengthElement)
        return null;

      String[] sol_shifted = stringSolver(shiftedQueue, length);

      if(sol_shifted == null)
        return null;

      String[] ss = new String[length];

      for(int n = 0; n < length; n++)
        ss[n] = shift(sol_shifted[n], -(s.length + n) * factor);

      debug("< shift factor " + factor);
      return ss;
      }
    finally
      {
      }
    }

  //Reads the terms as numbers written in the alphabet of their symbols.
  private static final String[] charnumbers(String[] s, int length)
    {
    // Needs four terms; the alphabet check below also requires more terms than symbols.
    if(s.length < 4)
      return null;

    debug("char numbers");

    try
      {
      // Up to four distinct characters are numbered 1, 2, ... in order of first appearance; a
      // fifth rejects the queue.
      char[] chars = new char[4];
      int symbols = 0;
      int[] alphabet = new int[256];

      for(int i = 0; i < s.length; i++)
        {
        int lenMe = s[i].length();

        for(int n = 0; n < lenMe; n++)
          {
          char ch = s[i].charAt(n);

          int idx = (ch & 0xFF);
          if(alphabet[idx] == 0)
            {
            if(symbols >= chars.length)
              return null;

            chars[symbols] = ch;
            symbols++;
            alphabet[idx] = symbols;
            }
          }
        }

      // With one symbol there is no number base.
      if((symbols < 2) || (s.length <= symbols))
        return null;

      int[] numbers = new int[s.length];

      for(int i = 0; i < s.length; i++)
        {
        // Terms are read in bijective base symbols, digits 1..symbols with no zero: with A = 1 and
        // B = 2, A, B, AA, AB are 1, 2, 3, 4.
        int place = 1, q = 0;
        int lenMe = s[i].length();

        for(int n = lenMe - 1; n >= 0; n--)
          {
          int idx = s[i].charAt(n);
          q += alphabet[idx] *place;
          place *= symbols;
          }

        numbers[i] = q;
        }

      int[] sol_n = simpleIntSolver(numbers, length);
      if(sol_n == null)
        return null;

      String[] ss = new String[length];
      for(int i = 0; i < length; i++)
        {
        int[] digits = new int[25];
        int q = sol_n[i];

        // Only positive values have a representation.
        if(q < 1)
          return null;

        int x = 0;
        do
          {
          if(q <= 0)
            break;

          // Plain base conversion first: 5 in base 2 gives digits 1,0,1 from the lowest; more than
          // 21 digits rejects the value.
          digits[x++] = (q % symbols);
          q /= symbols;

          if(x > 21)
            return null;
          }
        while(true);

        // A zero digit borrows one from the next higher digit and becomes symbols, turning 1,0,1
        // into 1,2,0, which reads BA; 2*2 + 1 = 5 checks.
        for(int k = 0; k < x - 1; k++)
          {
          if(digits[k] <= 0)
            {
            digits[k + 1]--;
            digits[k] += symbols;
            }
          }

        int digit = 0;

        StringBuffer sb = new StringBuffer();

        // Digits are read from the lowest until a zero, which marks a top digit emptied by
        // borrowing.
        for(; digit < x; digit++)
          {
          if(digits[digit] <= 0)
            break;

          sb.insert(0, chars[digits[digit] - 1]);
          }

        ss[i] = sb.toString();
        }

      debug("< char numbers");
      return ss;
      }
    finally
      {
      }
    }

  /**
   * Filters top-level strategy results: terms must be non-empty, at most maxtermlength long and
   * made only of 0..9 and A..Z. Deeper calls, where stringSolverLevel is above 1, pass results
   * through so intermediate queues may hold other characters.
   */
  private static final String[] test(String[] s)
    {
    if(s == null)
      return null;

    if(stringSolverLevel > 1)
      return s;

    for(int n = 0; n < s.length; n++)
      {
      int ls = s[n].length();

      if(ls == 0)
        {
        debug("!! test failed, length 0");
        return null;
        }

      if(ls > maxtermlength)
        {
        debug("!! test failed, too long " + ls);
        return null;
        }

      for(int e = 0; e < ls; e++)
        {
        char ch = s[n].charAt(e);
        if(((ch < '0') || (ch > '9')) && ((ch < 'A') || (ch > 'Z')))
          {
          debug("!! test failed, illeagal characters");
          return null;
          }
        }
      }

    return s;
    }

  /**
   * Tries the string strategies in order and returns the first non-null prediction, or null.
   * stringSolverLevel 1 means a call from solve, clipSolver or revSolver; stringfib,
   * numberPalindrome, charnumbers, the shifted queues, splitEvenOdd and patternSimplifier are
   * tried only there.
   */
  private static final String[] stringSolver(String[] s, int length)
    {
    debug("string solver");
    stringSolverLevel++;

    try
      {
      String[] ss = null;

      // repeater and loopFinder are not filtered by test, since they only copy known terms.
      if(ss == null)
        ss = repeater(s, length);
      if(ss == null)
        ss = loopFinder(s, length);

      if(ss == null)
        ss = test(termRepeat(s, length));

      if(ss == null)
        ss = test(patternRepeat(s, length));

      if(ss == null)
        {
        if(stringSolverLevel == 1)
          {
          ss = test(stringfib(s, length));
          }
        }

      if(ss == null)
        ss = test(stringRecursive(s, length));

      if(ss == null)
        ss = test(revStringRecursive(s, length));

      if(ss == null)
        ss = test(palindrome(s, length));

      if(ss == null && stringSolverLevel == 1)
        ss = test(numberPalindrome(s, length));

      if(ss == null)
        ss = test(shiftSolver(s, length));

      if(ss == null)
        ss = test(charAndIntSolver(s, length));

      if(ss == null)
        ss = test(charIntSplit(s, length));

      if(ss == null && stringSolverLevel == 1)
        ss = test(charnumbers(s, length));

      if(ss == null)
        ss = test(charwiseSplit(s, length));

      if(ss == null)
        ss = test(charPacker(s, length));

      if(ss == null)
        if(stringSolverLevel == 1)
          {
          // Factors are tried in the order -1, 1, -2, 2, -3, 3.
          for(int k = 1; k <= 3; k++)
            {
            ss = test(shiftedQueueSolver(s, length, -k));
            if(ss != null)
              break;
            ss = test(shiftedQueueSolver(s, length, k));
            if(ss != null)
              break;
            }
          }

      if(ss == null)
        ss = test(flatlist(s, length));

      if(ss == null)
        ss = test(shiftPacker(s, length));

      if(ss == null && stringSolverLevel == 1)
        ss = test(splitEvenOdd(s, length));

      if(ss == null && stringSolverLevel == 1)
        ss = test(patternSimplifier(s, length));

      if(ss != null)
        debug("< string solver");
      return ss;
      }
    finally
      {
      stringSolverLevel--;
      }
    }

  /**
   * Replaces non-overlapping occurrences from left to right: replacing AA in AAA gives the new
   * text followed by A.
   */
  private static final String replace(String source, String oldStr, String newStr)
    {
    int i;
    int from = 0;
    StringBuffer retBuf = new StringBuffer();

    i = source.indexOf(oldStr);
    int oldLength = oldStr.length();

    while(i != -1)
      {
      retBuf.append(source.substring(from, i));
      retBuf.append(newStr);

      from = i + oldLength;

      i = source.indexOf(oldStr, from);
      }

    retBuf.append(source.substring(from));
    return retBuf.toString();
    }

  private static final String reverse(String orig)
    {
    return (new StringBuffer(orig)).reverse().toString();
    }

  //Rotates s to the right by b characters.
  private static final String shift(String s, int b)
    {
    int lenR = s.length();
    if(lenR == 0)
      return s;

    // Negative amounts are raised by the length until non-negative, so -1 on a length-4 string
    // rotates right by 3; positive amounts are reduced mod the length.
    if(b < 0)
      {
      //Normalize.
      do
        b += lenR;
      while(b < 0);
      }
      else
      b %= lenR;

    // The first head characters move right by b and the last b wrap to the front: ABCD by 1 gives
    // DABC.
    int head = lenR - b;
    char[] rotated = new char[lenR];
    for(int k = 0; k < head; k++)
      rotated[k + b] = s.charAt(k);

    for(int k = head; k < lenR; k++)
      rotated[k - head] = s.charAt(k);

    return new String(rotated);
    }

  /**
   * Solves the queue with every term reversed and reverses each prediction back, so growth at the
   * front can be solved as growth at the end.
   */
  private static final String[] revSolver(String[] s, int size)
    {
    debug("revSolver");

    try
      {
      String[] rev = new String[s.length];
      for(int i = 0; i < rev.length; i++)
        rev[i] = reverse(s[i]);

      String[] sol = stringSolver(rev, size);
      if(sol == null)
        return null;

      String[] ss = new String[size];
      for(int i = 0; i < ss.length; i++)
        ss[i] = reverse(sol[i]);

      debug("< reverse solver");
      return ss;
      }
    finally
      {
      }
    }

  //Solves the queue without its first cl and last cr terms; the last cr terms must be predicted.
  private static final String[] clipSolver(String[] s, int size, int cl, int cr)
    {
    if((cl == 0) && (cr == 0))
      return stringSolver(s, size);

    debug("clip solver " + cl + " : " + cr);

    // At least one term must remain after clipping.
    if(cl + cr >= s.length)
      return null;

    String[] sol = new String[s.length - cl - cr];
    for(int i = 0; i < sol.length; i++)
      sol[i] = s[i + cl];

    // The cr extra predictions must reproduce the clipped tail before the real predictions follow.
    // With 6 terms, cl = 1 and cr = 1, terms 1..4 are solved, the first prediction must equal
    // s[5], and the rest are returned.
    size = size + cr;

    String[] ss_ = stringSolver(sol, size);
    if(ss_ == null)
      return null;

    if(cr == 0)
      {
      debug("< clip solver " + cl + " : " + cr);
      return ss_;
      }

    String[] ss = new String[size - cr];

    int start = s.length - cr;
    for(int i = 0; i < cr; i++)
      {
      if(!s[start + i].equals(ss_[i]))
        return null;
      }

    for(int i = 0; i < ss.length; i++)
      ss[i] = ss_[cr + i];

    debug("< clip solver " + cl + " : " + cr);
    return ss;
    }

  private static final void solve(String[] s, int size)
    {
    // Resets every level counter so each run starts from depth 0.
    diffLevel = 0;
    stringSolverLevel = 0;
    splitLevel = 0;
    stringRecLevel = 0;
    termRepeatLevel = 0;
    flatListLevel = 0;
    charwiseLevel = 0;
    intSolverLevel = 0;
    dl = 0;

    String[] ss = null;

    // First drops 0, 1, ... trailing terms, fewer than half the queue, then tries the reversed
    // terms, then drops x leading and y trailing terms with 2*(x + y) at most the queue length.
    for(int x = 0; x < s.length / 2; x++)
      {
      ss = clipSolver(s, size, 0, x);
      if(ss != null)
        break;
      }

    if(ss == null)
      ss = revSolver(s, size);

    if(ss == null)
      {
      outer:

        for(int x = 1; x < s.length / 2; x++)
        {
        for(int y = 0; y < s.length / 2; y++)
          {
          if(2 * (x + y) > s.length)
            break;

          ss = clipSolver(s, size, x, y);
          if(ss != null)
            break outer;
          }
        }
      }

    // Predictions are written one per line; on failure nothing is written.
    if(ss != null)
      {
      for(int i = 0; i < ss.length; i++)
        printSol(ss[i]);
      }
      else
      {
      debug("No go");
      }
    }

  /**
   * Reads aiq.luk from the working directory: the first line holds the term count and the number
   * of terms to predict, each following line one term with surrounding whitespace trimmed. Any
   * exception, including a missing file, a bad number or too few lines, prints a message and exits
   * with status -1.
   */
  private static String[] readFile()
    {
    try
      {
      BufferedReader in;
      in = new BufferedReader(new FileReader(name + ".luk"));

      String s = in.readLine();

      StringTokenizer strtok = new StringTokenizer(s);

      int n = Integer.parseInt(strtok.nextToken());
      requiredElements = Integer.parseInt(strtok.nextToken());

      String[] strA = new String[n];

      for(int i = 0; i < n; i++)
        {
        s = in.readLine().trim();
        strA[i] = s;
        }

      in.close();
      return strA;
      }
    catch(Exception e)
      {
      System.err.println("Exception occured while reading file.\nIncorrect file format?");
      e.printStackTrace();
      System.exit(-1);
      }

    return null;
    }

  private static void openFile()
    {
    try
      {
      // Creates or truncates aiq.kir.
      fos = new java.io.FileOutputStream(name + ".kir");
      }
    catch(java.io.IOException ioe)
      {
      ioe.printStackTrace();
      System.exit(-1);
      }
    }

  private static void closeFile()
    {
    try
      {
      fos.close();
      }
    catch(java.io.IOException ioe)
      {
      ioe.printStackTrace();
      System.exit(-1);
      }
    }

  public static void main(String[] args)
    {
    // Input is read before the output file is opened, so a bad input file exits without touching
    // aiq.kir.
    String s[] = readFile();

    openFile();

    solve(s, requiredElements);

    closeFile();
    }
  }
