/*
 * Holds a Jackson AnnotationIntrospector to share for annotation lookups, plus a callback type
 * that supplies a description for an annotated member.
 */
package unnamed;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;

/** Shared configuration: the introspector used for annotation lookups. */
public class ConfigHolder {
    public AnnotationIntrospector introspector;

    public ConfigHolder(AnnotationIntrospector introspector) {
        this.introspector = introspector;
    }

    public interface DescriptionProvider {
        Object getPropertyDescription(AnnotatedMember member);
    }
}
