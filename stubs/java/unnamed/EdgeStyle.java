// Stand-in for Material's EdgeTreatment (a straight edge).
package unnamed;

public class EdgeStyle {
    public final int kind;

    public EdgeStyle(int kind) {
        this.kind = kind;
    }
}
