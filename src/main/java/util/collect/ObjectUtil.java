/*
 * Small object helpers: a null-safe equality check, a varargs hash, and ToStringHelper.
 * ToStringHelper collects name/value pairs in a singly linked list of ValueHolders and renders
 * them like ClassName{a=1, b=null}.
 */
package util.collect;

import java.util.Arrays;

public final class ObjectUtil
{
    public static boolean equal( Object a, Object b )
    {
        // Returns true when both are null or the same reference; otherwise it defers to
        // a.equals(b), so a null a with a non-null b gives false.
        return a == b || a != null && a.equals( b );
    }

    public static int hash( Object... objects )
    {
        // Uses Arrays.hashCode, so the result depends on the order of the arguments.
        return Arrays.hashCode( objects );
    }

    public static ToStringHelper toStringHelper( Object reference )
    {
        // Uses the simple class name, and a null reference throws NullPointerException.
        return new ToStringHelper( reference.getClass().getSimpleName() );
    }

    public static final class ToStringHelper
    {
        public final String className;
        /**
         * head is an empty sentinel that is never printed. tail always points at the last holder,
         * so each append takes constant time.
         */
        public final ValueHolder head = new ValueHolder();
        public ValueHolder tail = head;
        public boolean omitNullValues = false;

        public ToStringHelper( String className )
        {
            this.className = Preconditions.checkNotNull( className );
        }

        public ToStringHelper addInt( String name, int value )
        {
            return addValue( name, String.valueOf( value ) );
        }

        public ToStringHelper add( String name, Object value )
        {
            return addValue( name, value );
        }

        public ToStringHelper addBoolean( String name, boolean value )
        {
            return addValue( name, String.valueOf( value ) );
        }

        public final ValueHolder addHolder()
        {
            ValueHolder valueHolder = new ValueHolder();
            tail.next = valueHolder;
            tail = valueHolder;
            return valueHolder;
        }

        public final ToStringHelper addValue( String name, Object value )
        {
            ValueHolder valueHolder = addHolder();
            valueHolder.value = value;
            valueHolder.name = Preconditions.checkNotNull( name );
            return this;
        }

        @Override
        public String toString()
        {
            boolean omitNullValues = this.omitNullValues;
            String nextSeparator = "";
            StringBuilder builder = new StringBuilder( 32 );

            builder.append( className ).append( '{' );
            for ( ValueHolder valueHolder = head.next; valueHolder != null; valueHolder = valueHolder.next )
            {
                Object value = valueHolder.value;
                // With omitNullValues set, entries whose value is null are skipped entirely, name
                // included.
                if ( !omitNullValues || value != null )
                {
                    builder.append( nextSeparator );
                    // The separator is set after the first printed entry, so no leading comma
                    // appears.
                    nextSeparator = ", ";

                    if ( valueHolder.name != null )
                    {
                        builder.append( valueHolder.name ).append( '=' );
                    }
                    if ( value != null && value.getClass().isArray() )
                    {
                        // Wrapping the array in an Object[] lets deepToString handle primitive and
                        // nested arrays; the outer brackets are then trimmed. For example,
                        // int[]{1, 2} gives "[[1, 2]]", and "[1, 2]" is appended.
                        String arrayString = Arrays.deepToString( new Object[]{value} );
                        builder.append( arrayString, 1, arrayString.length() - 1 );
                    }
                    else
                    {
                        builder.append( value );
                    }
                }
            }
            return builder.append( '}' ).toString();
        }

        public static final class ValueHolder
        {
            public String name;
            public Object value;
            public ValueHolder next;

            public ValueHolder()
            {
            }
        }
    }
}
