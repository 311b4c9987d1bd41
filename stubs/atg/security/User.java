// Stand-in for the server platform's security user, which a login authority logs in. The provider
// only creates it and hands it on, so it holds nothing.
package atg.security;

public class User
{
}
