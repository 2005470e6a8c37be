// Stand-in for MaterialShapeDrawable's shadow bookkeeping (which paths need compat shadows).
package unnamed;

import java.util.BitSet;

public class ShadowHost {
    public final BitSet pathFlags = new BitSet(8);
    public final ShadowOperation[] cornerTreatments = new ShadowOperation[4];
    public final ShadowOperation[] edgeTreatments = new ShadowOperation[4];
}
