// Stand-in for two library pieces R8 merged: Material's EdgeTreatment (straight edge) and an
// empty shared map constant that the request builder starts its tags with.
package unnamed;

import java.util.Collections;
import java.util.Map;

public class PathMotion {
    public static final Map EMPTY_MAP = Collections.emptyMap();

    public void getEdgePath(float length, float center, float interpolation, ShapePath shapePath) {
        shapePath.lineTo(length, 0.0f);
    }

    public boolean forceIntersection() {
        return false;
    }
}
