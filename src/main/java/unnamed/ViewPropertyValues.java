package unnamed;

/** Property values remembered for a view. */
public class ViewPropertyValues {
}
