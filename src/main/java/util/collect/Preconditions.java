/*
 * Argument and state checks that throw IllegalArgumentException, IllegalStateException,
 * NullPointerException or IndexOutOfBoundsException. Their messages are built by format, a minimal
 * template routine that substitutes only %s placeholders.
 */
package util.collect;

import java.util.Objects;

public final class Preconditions
{
    public static String badIndexMessage( int index, int size, String desc )
    {
        // A negative index is reported first, so (-1, 5, "index") gives "index (-1) must not be
        // negative". Otherwise a negative size is itself an argument error.
        if ( index < 0 )
        {
            return format( "%s (%s) must not be negative", desc, index );
        }
        else if ( size < 0 )
        {
            throw new IllegalArgumentException( "negative size: " + size );
        }
        else
        {
            return format( "%s (%s) must be less than size (%s)", desc, index, size );
        }
    }

    public static void checkTrue( Boolean condition )
    {
        // A null condition passes, and only an explicit false throws.
        if ( condition != null && !condition )
        {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument( boolean expression,
                                      Object errorMessage )
    {
        if ( !expression )
        {
            throw new IllegalArgumentException( String.valueOf( errorMessage ) );
        }
    }

    public static void checkArgumentFormat( boolean expression, String errorMessageTemplate, Object... errorMessageArgs )
    {
        if ( !expression )
        {
            throw new IllegalArgumentException( format( errorMessageTemplate, errorMessageArgs ) );
        }
    }

    public static int checkElementIndex( int index, int size )
    {
        return checkIndex( index, size, "index" );
    }

    public static int checkIndex( int index, int size, String desc )
    {
        // The valid range is 0 to size - 1; for example, index 5 with size 5 throws "index (5)
        // must be less than size (5)".
        if ( index < 0 || index >= size )
        {
            throw new IndexOutOfBoundsException( badIndexMessage( index, size, desc ) );
        }
        return index;
    }

    public static <T> T checkNotNull( T reference )
    {
        return Objects.requireNonNull( reference );
    }

    public static <T> T checkNotNull( T reference,
                                      Object errorMessage )
    {
        if ( reference == null )
        {
            throw new NullPointerException( String.valueOf( errorMessage ) );
        }
        return reference;
    }

    public static void checkState( boolean expression )
    {
        if ( !expression )
        {
            throw new IllegalStateException();
        }
    }

    public static void checkState( boolean expression,
                                   Object errorMessage )
    {
        if ( !expression )
        {
            throw new IllegalStateException( String.valueOf( errorMessage ) );
        }
    }

    public static String format( String template, Object... args )
    {
        // A null template becomes the text "null".
        template = String.valueOf( template );

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder( template.length() + ( args.length * 16 ) );
        int templateStart = 0;
        int i = 0;
        while ( i < args.length )
        {
            // Placeholders are consumed left to right, one per argument, and surplus placeholders
            // stay as a literal %s; for example, format("%s of %s", 1) gives "1 of %s".
            int placeholderStart = template.indexOf( "%s", templateStart );
            if ( placeholderStart == -1 )
            {
                break;
            }
            builder.append( template, templateStart, placeholderStart );
            // StringBuilder.append renders a null argument as "null".
            builder.append( args[i++] );
            templateStart = placeholderStart + 2;
        }
        builder.append( template.substring( templateStart ) );

        // if we run out of placeholders, append the extra args in square braces
        if ( i < args.length )
        {
            // Leftover arguments are listed in brackets after the template; for example, format("a
            // %s", 1, 2, 3) gives "a 1 [2, 3]".
            builder.append( " [" ).append( args[i++] );
            while ( i < args.length )
            {
                builder.append( ", " ).append( args[i++] );
            }
            builder.append( ']' );
        }

        return builder.toString();
    }
}
