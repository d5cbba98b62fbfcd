package localserver;

/** For tests: puts another reply in place of one of the local server's calls and returns the one it replaced. */
public class Swap {
    public static LocalServer.Call call(String key, LocalServer.Call call) {
        return LocalServer.CALLS.put(key, call);
    }

    /** Makes the call fail, as a broken network or server would (400 for REST, 500 for SOAP), until the returned Runnable puts it back. */
    public static Runnable failing(String key) {
        LocalServer.Call real = call(key, p -> {
            throw new IllegalArgumentException("failed for the test");
        });
        return () -> call(key, real);
    }
}
