package localserver;

/** For tests only: puts a stand-in in place of one of the server's calls (key as LocalServer.on takes it) and returns the server's own. */
public class TestCalls {
    public static LocalServer.Call replace(String key, LocalServer.Call call) {
        return LocalServer.CALLS.put(key, call);
    }
}
