// Stand-in for Material's EdgeTreatment (a straight edge).
package unnamed;

/**
 * Has no getEdgePath, unlike Material's EdgeTreatment.
 */
public class EdgeStyle {
    public EdgeStyle(int kind) {
    }
}
