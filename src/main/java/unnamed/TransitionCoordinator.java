package unnamed;

/** Coordinates the transitions between fragments. */
public class TransitionCoordinator {
}
