/*
 * Returns the largest of one or more ints, and an empty array throws IllegalArgumentException; for
 * example, max(3, 7, 5) gives 7.
 */
package util.collect;

public class Ints
{
    public static int max( int... array )
    {
        Preconditions.checkTrue( array.length > 0 );
        int max = array[0];
        for ( int i = 1; i < array.length; i++ )
        {
            if ( array[i] > max )
                max = array[i];
        }
        return max;
    }
}
