/*
 * Wraps a Jackson JavaType so it can be passed around as a TypeHolder.
 */
package unnamed;

public interface TypeHolder {
    public static class SimpleTypeHolder
    implements TypeHolder
    {
        public com.fasterxml.jackson.databind.JavaType javaType;

        public SimpleTypeHolder(com.fasterxml.jackson.databind.JavaType theType) {
            javaType = theType;
        }
    }
}
