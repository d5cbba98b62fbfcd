package localserver;

/** For tests: puts another reply in place of one of the local server's calls and returns the one it replaced. */
public class Swap {
    public static LocalServer.Call call(String key, LocalServer.Call call) {
        return LocalServer.CALLS.put(key, call);
    }
}
