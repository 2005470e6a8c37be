// Stand-in for the library's animation start state (alpha and translation a view starts from).
package unnamed;

public class AnimationSpec {
    public float alpha = 1.0f;
    public float translationX;
    public float translationY;
}
