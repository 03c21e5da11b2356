package unnamed;

/** Target of a scale operation; carries no state of its own. */
public class ScaleTarget {
}
