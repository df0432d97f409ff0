package e.e.a.e;

/**
 * Stand-in for an unknown outside library whose callback type HelperCallback implements; it has
 * no members.
 */
public class g_2 {

    public interface b_2 {
    }
}
