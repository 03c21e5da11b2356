/*
 * Answers each property-description lookup by delegating to the annotation introspector of the
 * given ConfigHolder.
 */
package unnamed;

import com.fasterxml.jackson.databind.introspect.AnnotatedMember;

public class DescriptionResolver implements ConfigHolder.DescriptionProvider {

    public final ConfigHolder config;

    public DescriptionResolver(ConfigHolder config) {
        this.config = config;
    }

    @Override
    public Object getPropertyDescription(AnnotatedMember member) {
        return config.introspector.findPropertyDescription(member);
    }
}
