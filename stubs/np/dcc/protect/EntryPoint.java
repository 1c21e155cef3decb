// Stand-in for the code protector's runtime (np.dcc, not served here): the app's methods have Java bodies, so there is nothing to register.
package np.dcc.protect;

public class EntryPoint {

    private EntryPoint() {
    }

    public static void stub(int index) {
    }
}
