/*
 * HashSet subclass whose of factory collects the elements into a HashSet, dropping duplicates,
 * then copies them into a new SetExt.
 */
package util.collect;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SetExt<E> extends HashSet<E>
{
    public SetExt( Set<E> hashSet )
    {
        super( hashSet );
    }

    @SafeVarargs
    public static <E> SetExt<E> of( E... elements )
    {
        final HashSet<E> hashSet = new HashSet<>( elements.length );
        Collections.addAll( hashSet, elements );
        return new SetExt<>( hashSet );
    }
}
