// Stand-in for np.dcc.protect.EntryPoint, the loader that binds a protected class's native methods.
// It binds nothing: the natives of G/iap/IapManager stay unbound (their code is hidden).
package np.dcc.protect;

public class EntryPoint {

    public static void stub(int index) {
    }
}
