// Stand-in for a contestant's solution: S[2..n] take consecutive pieces of the data, and S[1]
// references them in order, then takes the next letters of the data, cut to its own limit.
import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SampleSolution
{
    public static void main(String[] args) throws Exception
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String data = in.readLine();
        int n = Integer.parseInt(in.readLine());
        int[] limit = new int[n];
        for (int i = 0; i < n; ++i) limit[i] = Integer.parseInt(in.readLine());

        String[] res = new String[n];
        int pos = 0;
        StringBuilder first = new StringBuilder();
        for (int i = 1; i < n; ++i) {
            int end = Math.min(data.length(), pos + limit[i]);
            res[i] = data.substring(pos, end);
            pos = end;
            first.append((char)('1' + i));
        }
        first.append(data, pos, Math.min(data.length(), pos + limit[0] - first.length()));
        res[0] = first.toString();

        System.out.println(n);
        for (String s : res) System.out.println(s);
    }
}
