package localserver;

/** Lets a test make one call of the local server fail, as a broken network or server would: it answers 400 (REST) or 500 (SOAP). */
public class Failing {
    /** Makes the call `key` (named as LocalServer.on names it) fail until the returned Runnable puts it back. */
    public static Runnable call(String key) {
        LocalServer.Call real = LocalServer.CALLS.get(key);
        LocalServer.on(key, p -> {
            throw new IllegalArgumentException("failed for the test");
        });
        return () -> LocalServer.on(key, real);
    }
}
