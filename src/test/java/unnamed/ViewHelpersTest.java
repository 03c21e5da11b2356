/*
 * Tests small view, transition, Jackson and typeface helpers under Robolectric. Each test builds
 * real framework objects and checks the result. For the slide delay, the test sets up a known
 * layout and traces the delay formula with worked numbers. For the animator listener, it checks
 * the end value, and for the typeface helper it checks a null result or a throw.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.transition.Fade;
import androidx.transition.Transition;

import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void slideDelayFollowsDurationEpicenterAndDirection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
        lp.leftMargin = 50;
        lp.topMargin = 150;
        root.addView(view, lp);
        // The root is 200 by 250, and the view is 100 by 100 at (50, 150). So the view's center
        // sits at (100, 200) within the root.
        activity.setContentView(root, new FrameLayout.LayoutParams(200, 250));
        // Idling the main looper runs layout, so positions and sizes are real before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] loc = new int[2];
        // loc receives the root's position on screen, which the epicenter below is placed at.
        root.getLocationOnScreen(loc);

        // Gravity BOTTOM: distance = view center y - root top + |epicenter x - view center x|,
        // divided by the root height; delay = duration / 3 * fraction.
        SlideTransitionDelay delay = new SlideTransitionDelay();
        Transition fade = new Fade().setDuration(600);
        // Entering, no epicenter (so the root's center): 600 / 3 * 200 / 250.
        assertEquals(160, delay.getStartDelay(root, fade, null, new TransitionValues(view)));

        // A zero-size rect at the root's top-left corner gives an epicenter x 100 px left of the
        // view's center x of 100.
        Rect epicenter = new Rect(loc[0], loc[1], loc[0], loc[1]);
        fade.setEpicenterCallback(new Transition.EpicenterCallback() {
            @Override
            public Rect onGetEpicenter(Transition transition) {
                return epicenter;
            }
        });
        // Leaving, epicenter 100 px left of the view: -600 / 3 * (200 + 100) / 250.
        assertEquals(-240, delay.getStartDelay(root, fade, new TransitionValues(view), null));
        // No duration set: 300 is used.
        fade.setDuration(-1);
        // -300 / 3 * (200 + 100) / 250 = -120.
        assertEquals(-120, delay.getStartDelay(root, fade, new TransitionValues(view), null));
    }

    @Test
    public void windowAttachListenerForwardsFirstAttachOnly() {
        // A one-element array lets the anonymous subclass count calls.
        int[] insetRequests = new int[1];
        View view = new View(context) {
            @Override
            public void requestApplyInsets() {
                insetRequests[0]++;
                super.requestApplyInsets();
            }
        };
        // The listener is attached before the view joins any window, so it sees both attaches
        // below.
        view.addOnAttachStateChangeListener(new WindowAttachListener());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        root.removeView(view);
        root.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // The view is attached twice but asks for insets once, so the re-attach after removeView
        // is not forwarded.
        assertEquals(1, insetRequests[0]);
    }

    @Test
    public void sharedElementNamesAndChildrenAlpha() {
        View a = new View(context);
        View b = new View(context);
        a.setTransitionName("a");
        b.setTransitionName("b");
        Map<String, String> names = new HashMap<>();
        names.put("a", "hero");
        names.put("b", "title");
        // The map goes from each view's current transition name to the name it should get. run()
        // renames each listed view through it.
        new TransitionNameRestorer(null, new ArrayList<>(Arrays.asList(a, b)), names).run();
        assertEquals("hero", a.getTransitionName());
        assertEquals("title", b.getTransitionName());

        FrameLayout group = new FrameLayout(context);
        group.addView(a);
        group.addView(b);
        // With both children at alpha 1, the property reads 1 for the group.
        assertEquals(1f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
        ChildrenAlphaProperty.CHILDREN_ALPHA.set(group, 0.25f);
        assertEquals(0.25f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
        assertEquals(0.25f, a.getAlpha(), 0f);
        assertEquals(0.25f, b.getAlpha(), 0f);
        // Setting the property changes only the children, and the group's own alpha stays at 1.
        assertEquals(1f, group.getAlpha(), 0f);
    }

    @Test
    public void cancelListenerEndsAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 10f).setDuration(1000);
        animator.start();
        // onCancel ends the animator rather than stopping it mid-run, so the animated value jumps
        // to its end value of 10.
        new AnimatorCancelListener(null, animator).onCancel();
        assertFalse(animator.isRunning());
        assertEquals(10f, (Float) animator.getAnimatedValue(), 0f);
    }

    /**
     * Bean has one annotated public field, so findProperties yields exactly one property, and
     * get(0) below is that field.
     */
    public static class Bean {
        @JsonPropertyDescription("shown to players")
        public String name;
    }

    @Test
    public void descriptionComesFromJacksonIntrospector() {
        ObjectMapper mapper = new ObjectMapper();
        SerializationConfig config = mapper.getSerializationConfig();
        AnnotatedMember member = config.introspect(mapper.constructType(Bean.class))
                .findProperties().get(0).getPrimaryMember();
        // The resolver reads the description through the same annotation introspector the mapper
        // uses.
        DescriptionResolver resolver = new DescriptionResolver(
                new ConfigHolder(config.getAnnotationIntrospector()));
        assertEquals("shown to players", resolver.getPropertyDescription(member));
    }

    @Test
    public void api29TypefaceNullWithoutFontAndOldPathsThrow() {
        TypefaceApi29Impl impl = new TypefaceApi29Impl();
        // Nothing serves this Uri, so the font can't be read, and createFromFontInfos is expected
        // to return null.
        FontInfo missing = new FontInfo(Uri.parse("content://unnamed.nofonts/none.ttf"), 400, false, 0);
        assertNull(impl.createFromFontInfos(context, null, new FontInfo[] {missing}, Typeface.BOLD));
        // createFromInputStream and findBestFont are expected to throw in the API 29
        // implementation, even for an empty stream.
        assertThrows(RuntimeException.class,
                () -> impl.createFromInputStream(context, new ByteArrayInputStream(new byte[0])));
        assertThrows(RuntimeException.class, () -> impl.findBestFont(new FontInfo[] {missing}, 0));
    }
}
