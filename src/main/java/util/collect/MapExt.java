/*
 * HashMap subclass with factory methods: copyOf returns a mutable copy, while the of methods
 * return unmodifiable maps of one or two entries.
 */
package util.collect;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MapExt<K, V> extends HashMap<K, V>
{
    public MapExt( Map<? extends K, ? extends V> m )
    {
        super( m );
    }

    public static <K, V> MapExt<K, V> copyOf( Map<? extends K, ? extends V> map )
    {
        return new MapExt<>( map );
    }

    public static <K, V> Map<K, V> of( K k1, V v1 )
    {
        Map<K, V> map = new HashMap<>( 1 );
        map.put( k1, v1 );
        return Collections.unmodifiableMap( map );
    }

    public static <K, V> Map<K, V> of( K k1, V v1, K k2, V v2 )
    {
        Map<K, V> map = new HashMap<>( 2 );
        map.put( k1, v1 );
        // If k1 equals k2, only the second value is kept, leaving a single entry.
        map.put( k2, v2 );
        return Collections.unmodifiableMap( map );
    }
}
