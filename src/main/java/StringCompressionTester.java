/*
 * Builds a random compression test, runs an external solution process on it and scores its answer.
 * GenerateTest makes four to eight rule strings in which digits refer to other rules, expands rule
 * 0 into a data string with BuildString, and then corrupts a share of that string's characters.
 * runTest sends the data and the rule lengths to the solution and reads its rules back. It rejects
 * wrong lengths, illegal characters or cycles (found by finite), then expands the rules and counts
 * matching positions. The constructor runs these steps in order: generate, start the process, run,
 * destroy.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.SecureRandom;

public class StringCompressionTester
{
    static boolean debugInfo = true;
    void printMessage(String msg) { if (debugInfo) System.out.println(msg); }

    String[] testSource;
    StringBuilder testString;



    /**
     * Expands rule S by copying letters and sending any other character c into rule c-'1' with the
     * remaining budget, so the result never exceeds maxlen. With maxlen 5, rule 0 "ab2" and rule 1
     * "cdef", the output is "abcde".
     */
    StringBuilder BuildString(String[] ins, int maxlen, int S) {
        StringBuilder res=new StringBuilder();
        for (int i=0; i<ins[S].length() && res.length()<maxlen; ++i)
            if (ins[S].charAt(i)>='a') res.append(ins[S].charAt(i));
            else res.append(BuildString(ins,maxlen-res.length(),ins[S].charAt(i)-'1'));
        return res;
    }

    void GenerateTest(Long seed) throws Exception
    {
    	SecureRandom rnd=SecureRandom.getInstance("SHA1PRNG");
    	rnd.setSeed(seed);

        int n=rnd.nextInt(5)+4;
        testSource=new String[n];
        int[] order=new int[n];
        // order starts reversed, and the shuffle only swaps positions up to n-2, so order[n-1]
        // stays 0 and rule 0 is built last.
        for (int i=0; i<n; ++i) order[i]=n-1-i;
        for (int i=0; i<n-1; ++i) {
            int j=rnd.nextInt(i+1);
            if (j!=i) {
                int t=order[i]; order[i]=order[j]; order[j]=t;
            }
        }
        // Rule order[i] only references rules order[k] with k<i, which were built earlier, so the
        // references form an acyclic graph rooted at rule 0.
        for (int i=0; i<n; ++i) {
            int m=rnd.nextInt(17)+16;
            char[] current=new char[m];
            for (int k=0; k<m; ++k) current[k]='?';
            for (int k=i-1; k>=0; --k) {
                // m counts the free '?' slots, which caps how many references fit.
                int r=Math.min(m,rnd.nextInt(4)+1);
                for (int t=0; t<r; ++t) {
                    int p=rnd.nextInt(m);
                    // Finds the p-th free slot, counting from zero. With free slots at 0, 1 and 3
                    // and p=2, j ends at 4 and the j-- leaves it at 3.
                    int j=0;
                    while (p>=0) {
                        while (j<current.length && current[j]!='?') j++;
                        p--;
                        j++;
                    }
                    j--;
                    // A digit holds the rule index plus '1', which BuildString decodes by
                    // subtracting '1'.
                    current[j]=(char)(order[k]+'1');
                    m--;
                }
            }
            for (int j=0; j<current.length; ++j) if (current[j]=='?') current[j]=(char)(rnd.nextInt(26)+'a');
            testSource[order[i]]=new String(current);
        }
        for (int i=0; i<n; ++i) printMessage("S["+(i+1)+"] = "+testSource[i]);

        int errorType=rnd.nextInt(4);
        // errorType picks a band: 0 gives no errors, 1 gives up to 4%, 2 gives 4–16% and 3 gives
        // 16–32%.
        double[] bounds={0,0,0.04,0.16,0.32};
        double errors=rnd.nextDouble()*(bounds[errorType+1]-bounds[errorType])+bounds[errorType];
        printMessage("errors = "+errors);

        testString=BuildString(testSource,100000,0);
        // Positions are drawn independently and may repeat or receive the same letter, so fewer
        // characters may actually change.
        for (int i=0; i<errors*testString.length(); ++i) testString.setCharAt(rnd.nextInt(testString.length()),(char)(rnd.nextInt(26)+'a'));
        printMessage("length(data) = "+testString.length());
    }

    /**
     * Depth-first search: gray marks rules on the current path and black marks rules already
     * entered, so reaching a gray rule means a cycle. Only digits '2' to '8' are followed.
     */
    boolean finite(String[] strings, int S, boolean[] gray, boolean[] black) {
        if (gray[S]) return false;
        if (black[S]) return true;
        gray[S]=black[S]=true;
        for (int i=0; i<strings[S].length(); ++i) if ('2'<=strings[S].charAt(i) && strings[S].charAt(i)<='8' && !finite(strings,strings[S].charAt(i)-'1',gray,black)) return false;
        gray[S]=false;
        return true;
    }

    static String solutionCmd = null;
    Process solution;
    BufferedReader reader;
    PrintWriter writer;

    double runTest() throws Exception
    {
        printMessage("Running solution.");

        // Protocol: the data line, the rule count, then each original rule length as the
        // solution's length limit.
        writer.println(testString); //data:
        writer.println(testSource.length); //array size:
        for (int i=0; i<testSource.length; ++i) writer.println(testSource[i].length());
        writer.flush();

        int n=Integer.parseInt(reader.readLine()); //number of elements in the return value:
        if (n!=testSource.length) {
            printMessage("The number of strings in your return value is wrong.");
            return 0;
        }
        String[] userSource=new String[n];
        for (int i=0; i<n; ++i) {
            userSource[i]=reader.readLine(); //userSource[i]:
            if (userSource[i].length()>testSource[i].length()) {
                printMessage("The length of S["+(i+1)+"] is above the allowed limit.");
                return 0;
            }
            // Allowed characters are lowercase letters or digits '2' to '0'+n, which reference
            // rules 1 to n-1.
            for (int j=0; j<userSource[i].length(); ++j)
                if ((userSource[i].charAt(j)<'2' || userSource[i].charAt(j)>('0'+n)) && (userSource[i].charAt(j)<'a' || userSource[i].charAt(j)>'z')) {
                    printMessage("S["+(i+1)+"] contains an illegal character '"+userSource[i].charAt(j)+"'.");
                    return 0;
                }
        }
        if (!finite(userSource,0,new boolean[n],new boolean[n])) {
            printMessage("The directed graph corresponding to the compressed data contains a cycle reachable from vertex 1.");
            return 0;
        }
        // Expansion is capped at the data length. A shorter output counts the missing tail as
        // mismatches, so 950 matches over 1000 characters scores 0.95.
        StringBuilder userString=BuildString(userSource,testString.length(),0);
        double score=0;
        for (int i=0; i<userString.length(); ++i) score+=(userString.charAt(i)==testString.charAt(i)) ? 1 : 0;
        score/=testString.length();
        return score;
    }
    static Long seed = 1L;

    public StringCompressionTester() throws Exception
    {
        GenerateTest(seed);

        try { solution = Runtime.getRuntime().exec(solutionCmd); }
        catch (Exception e) { System.err.println("ERROR: unable to execute your solution"); e.printStackTrace(); System.exit(0); }
        reader = new BufferedReader(new InputStreamReader(solution.getInputStream()));
        writer = new PrintWriter(solution.getOutputStream());
        (new ErrorStreamRedirector(solution.getErrorStream())).start();

        double score;
        // The finally block destroys the process even when runTest throws.
        try { score=runTest(); }
        finally { solution.destroy(); }
        System.out.println("Score = "+score);
    }

    public static void main(String[] args) throws Exception
    {

        for (int i = 0; i < args.length; ++i)
        {
            // -exec and -seed each consume the next argument.
            if (args[i].equals("-exec")) solutionCmd = args[++i];
            else if (args[i].equals("-seed")) seed = Long.parseLong(args[++i]);
            else if (args[i].equals("-silent")) debugInfo = false;
            else System.out.println("WARNING: unknown argument " + args[i]);
        }
        if (solutionCmd == null) { System.err.println("ERROR: please specify the command to execute your solution using -exec \"command\""); System.exit(0); }
        new StringCompressionTester();
    }

    /**
     * Copies the solution's stderr to the tester's stderr on its own thread until the stream ends
     * or a read fails.
     */
    class ErrorStreamRedirector extends Thread
    {
        BufferedReader reader;
        public ErrorStreamRedirector(InputStream is) { reader = new BufferedReader(new InputStreamReader(is)); }
        @Override
        public void run()
        {
            String s;
            while (true) {
                try { s = reader.readLine(); } catch (Exception e) { e.printStackTrace(); return; }
                if (s == null) break;
                System.err.println(s);
            }
        }
    }


}
