// Stand-in for Material's RoundedCornerTreatment.
package unnamed;

public class RoundedCornerStyle extends CornerStyle {
}
