/*
 * Adds an enabled flag, a label and nested Settings to ValuePair.
 */
package unnamed;

public class BaseSettings extends ValuePair
{
    public boolean enabled;
    public String label;
    public Settings settings;
}
