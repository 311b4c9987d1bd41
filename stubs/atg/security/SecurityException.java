// Stand-in for the server platform's security exception.
package atg.security;

public class SecurityException
    extends Exception
{
}
