// Stand-in for the server platform's component base class, which can't be had here: it holds
// only the logging members that the provider calls, and writes its messages to the console.
package atg.nucleus;

public class GenericService
{
  boolean mLoggingInfo = true;
  boolean mLoggingDebug = false;
  boolean mLoggingError = true;

  public void setLoggingInfo(boolean pLoggingInfo)
  {
    mLoggingInfo = pLoggingInfo;
  }

  public boolean isLoggingInfo()
  {
    return mLoggingInfo;
  }

  public void setLoggingDebug(boolean pLoggingDebug)
  {
    mLoggingDebug = pLoggingDebug;
  }

  public boolean isLoggingDebug()
  {
    return mLoggingDebug;
  }

  public void setLoggingError(boolean pLoggingError)
  {
    mLoggingError = pLoggingError;
  }

  public boolean isLoggingError()
  {
    return mLoggingError;
  }

  public void logInfo(String pMessage)
  {
    System.out.println("**** info\t" + pMessage);
  }

  public void logDebug(String pMessage)
  {
    System.out.println("**** debug\t" + pMessage);
  }

  public void logError(Throwable pError)
  {
    System.err.println("**** Error\t" + pError);
  }
}
