/*
 * A static facade in which each method forwards its arguments to the method of the same name in
 * another collections class and returns that result. The class extends
 * CollectionsKt___CollectionsKt, so that class's accessible static methods can also be called
 * through this name.
 */
package kotlin.collections;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class CollectionsKt extends CollectionsKt___CollectionsKt {

public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> iterable) { return CollectionsKt__MutableCollectionsKt.addAll(collection, iterable); }

public static <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) { return CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, defaultSize); }

public static <T> List<T> emptyList() { return CollectionsKt__CollectionsKt.emptyList(); }

/**
 * For a call with one argument, Java overload resolution picks this fixed-arity overload before
 * the varargs listOf below.
 */
public static <T> List<T> listOf(T t) { return CollectionsKt__CollectionsJVMKt.listOf(t); }

public static <T> List<T> listOf(T... ts) { return CollectionsKt__CollectionsKt.listOf(ts); }

public static void throwIndexOverflow() { CollectionsKt__CollectionsKt.throwIndexOverflow(); }

public static <T> List<T> toList(Iterable<? extends T> iterable) { return CollectionsKt___CollectionsKt.toList(iterable); }

public static <T> Set<T> toSet(Iterable<? extends T> iterable) { return CollectionsKt___CollectionsKt.toSet(iterable); }
}
