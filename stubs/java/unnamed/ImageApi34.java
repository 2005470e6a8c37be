// Stand-in for an API 34 helper of the library.
package unnamed;

public class ImageApi34 extends ImageApi33 {
}
