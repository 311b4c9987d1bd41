// Stand-in for the server platform's exception of a component that fails to start or stop.
package atg.nucleus;

public class ServiceException
    extends Exception
{
}
