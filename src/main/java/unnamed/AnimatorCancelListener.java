package unnamed;

import android.animation.Animator;

/**
 * Calls {@link Animator#end()} on an {@link Animator} when cancelled, as a {@link
 * CancelSignal.AnimatorCancelCallback}.
 *
 */
public class AnimatorCancelListener implements CancelSignal.AnimatorCancelCallback {
  public final Animator animator;

  /**
   * The fragment argument is not kept; only the animator is stored.
   */
  public AnimatorCancelListener(androidx.fragment.app.b f, Animator animator) {
    this.animator = animator;
  }

  @Override
  public void onCancel() {
    // end() jumps the animator to its final values and still notifies end listeners.
    animator.end();
  }
}
