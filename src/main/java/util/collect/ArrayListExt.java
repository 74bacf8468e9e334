/*
 * Mutable ArrayList whose of factory presizes the list to the element count and copies the
 * elements in order, keeping duplicates and nulls.
 */
package util.collect;

import java.util.ArrayList;
import java.util.Collections;

public class ArrayListExt<E> extends ArrayList<E>
{
    public ArrayListExt( int initialCapacity )
    {
        super( initialCapacity );
    }

    @SafeVarargs
    public static <E> ArrayListExt<E> of( E... elements )
    {
        final ArrayListExt<E> result = new ArrayListExt<>( elements.length );
        Collections.addAll( result, elements );
        return result;
    }
}
