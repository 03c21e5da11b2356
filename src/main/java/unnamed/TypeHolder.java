package unnamed;

public interface TypeHolder {
    public static class SimpleTypeHolder
    implements TypeHolder
    {
        public com.fasterxml.jackson.databind.j javaType;

        public SimpleTypeHolder(com.fasterxml.jackson.databind.j theType) {
            javaType = theType;
        }
    }
}
