// Stand-in for Minecraft's Identifier (host): a namespace:path name.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /**
     * No validation here, while Minecraft's fromNamespaceAndPath rejects invalid namespace or path
     * characters.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    public static Identifier parse(String s) {
        int i = s.indexOf(':');
        if (!s.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) throw new IllegalArgumentException("Bad identifier: " + s);
        return i < 0 ? withDefaultNamespace(s) : new Identifier(s.substring(0, i), s.substring(i + 1));
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
