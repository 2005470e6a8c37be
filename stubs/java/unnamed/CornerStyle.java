// Stand-in for Material's CornerTreatment.
package unnamed;

/**
 * Has no members, while Material's CornerTreatment has getCornerPath methods.
 */
public class CornerStyle {
}
