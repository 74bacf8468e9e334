/*
 * Supplies a single int value on demand.
 */
package asr;

public interface ValueProvider
{
    int getValue();
}
