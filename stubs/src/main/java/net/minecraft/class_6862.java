// Stand-in for Minecraft's TagKey: a named group of blocks or items, here defined by their ids.
package net.minecraft;

import java.util.function.Predicate;

public final class class_6862<T> {

    private final Predicate<String> members;

    public class_6862(Predicate<String> members) { this.members = members; }

    public boolean contains(String id) { return members.test(id); }
}
