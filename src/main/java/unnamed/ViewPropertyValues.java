package unnamed;

/** Property values remembered for a view. */
public class ViewPropertyValues {
    public float alpha = 1f;
    public float translationX;
    public float translationY;
    public float scaleX = 1f;
    public float scaleY = 1f;
}
