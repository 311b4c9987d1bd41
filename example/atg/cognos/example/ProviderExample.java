/*
 * Builds a small sample directory with its logins, wires it into a new provider, then drives that
 * provider from the command line. createProvider creates the organizations, roles and users and
 * links them. It registers each of them in one UserDirectory and each login in a
 * LoginUserAuthority. It then hands the provider that directory, a UserDirectoryTools on the same
 * directory, and the authority. main starts the provider, validates the given login, prints the
 * visa, lists the children of one object through a one-step search and stops the provider. The
 * tests reuse createProvider, so changing this data changes what they expect.
 */
package atg.cognos.example;

import atg.cognos.CognosAuthenticationProvider;
import atg.repository.RepositoryItem;
import atg.security.LoginUserAuthority;
import atg.userdirectory.Organization;
import atg.userdirectory.Role;
import atg.userdirectory.RoleFolder;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;
import atg.userdirectory.UserDirectoryTools;
import atg.userdirectory.repository.UserImpl;
import atg.wscap.Account;
import atg.wscap.BaseClass;
import atg.wscap.Query;
import atg.wscap.QueryResults;
import atg.wscap.SearchExpression;
import atg.wscap.SearchStep;
import atg.wscap.Visa;

import java.util.Arrays;
import java.util.Map;

/**
 * Does the platform's part for the provider: fills the stand-in user directory of stubs/, creates,
 * configures and starts the provider, validates a login, searches the children of an object and
 * stops the provider.
 * <p>
 * Usage: ProviderExample LOGIN PASSWORD [ID]
 */
public class ProviderExample
{
  //---------------------------------------------------------------------------
  // METHOD: createProvider
  //---------------------------------------------------------------------------

  /**
   * Returns a provider, not yet started, on a small directory: the organization "root" holds the
   * division "sales", which holds the department "emea"; the users alice (in emea, a locale in
   * her repository item), bob (in sales) and carol (in root, no locale), with the passwords
   * alice123, bob123 and carol123; the role "admin" in the root role folder, "manager" given to
   * alice, "seller" given to sales and "staff" given to root.
   */
  public static CognosAuthenticationProvider createProvider()
  {
    Organization root = new Organization("root", "Company", "The whole company");
    Organization sales = new Organization("sales", "Sales", "Sales division");
    Organization emea = new Organization("emea", "EMEA", "Sales department for Europe");
    // Nesting gives root > sales > emea, which the tests expect as alice's ancestors in that
    // order, root first.
    root.addMember(sales);
    sales.addMember(emea);

    RoleFolder rootFolder = new RoleFolder("/", "Roles");
    UserDirectory directory = new UserDirectory(root, rootFolder);
    directory.addOrganization(sales);
    directory.addOrganization(emea);

    Role admin = new Role("admin", "Administrator", "Administers the directory");
    Role manager = new Role("manager", "Manager", "Manages a department");
    Role seller = new Role("seller", "Seller", "Sells");
    Role staff = new Role("staff", "Staff", "Works for the company");
    // Every role is registered with the directory, whether or not it is then put in a folder or
    // given to anyone.
    for (Role role : Arrays.asList(admin, manager, seller, staff)) {
      directory.addRole(role);
    }
    // Roles given to an organization reach its members: the tests expect alice in emea to hold
    // seller from sales and staff from root besides her own manager.
    rootFolder.getRoles().add(admin);
    sales.getRelativeRoles().add(seller);
    root.getRelativeRoles().add(staff);

    // alice's repository item holds a locale, which the tests expect in both account locales.
    // carol's item holds only a title, so her locale stays null unless the provider reads title
    // instead. bob is a plain User with no item.
    User alice = new UserImpl(new RepositoryItem(Map.of("locale", "en_US")), "alice",
                              "Alice Smith", "alice", "Alice", "Smith", "alice@example.com");
    User bob = new User("bob", "Bob Jones", "bob", "Bob", "Jones", "bob@example.com");
    User carol = new UserImpl(new RepositoryItem(Map.of("title", "CEO")), "carol",
                              "Carol White", "carol", "Carol", "White", "carol@example.com");
    alice.getRelativeRoles().add(manager);
    // Each user joins exactly one organization, and that organization is the only group in the
    // user's visa, e.g. emea for alice.
    emea.addMember(alice);
    sales.addMember(bob);
    root.addMember(carol);

    LoginUserAuthority authority = new LoginUserAuthority();
    for (User user : Arrays.asList(alice, bob, carol)) {
      directory.addUser(user);
      // Each password is the login followed by 123, e.g. alice123.
      authority.addLogin(user.getLogin(), user.getLogin() + "123");
    }

    UserDirectoryTools tools = new UserDirectoryTools();
    tools.setUserDirectory(directory);

    // The provider is returned configured but not started; main starts it itself.
    CognosAuthenticationProvider provider = new CognosAuthenticationProvider();
    provider.setUserDirectory(directory);
    provider.setUserDirectoryTools(tools);
    provider.setLoginUserAuthority(authority);
    return provider;
  }

  //---------------------------------------------------------------------------
  // METHOD: main
  //---------------------------------------------------------------------------

  public static void main(String[] pArgs)
    throws Exception
  {
    // Login and password are required; an optional third argument names the object whose children
    // are listed.
    if (pArgs.length < 2) {
      System.err.println("Usage: ProviderExample LOGIN PASSWORD [ID]");
      return;
    }

    CognosAuthenticationProvider provider = createProvider();
    provider.doStartService();

    // A null visa means the login was refused, for instance for a wrong password.
    Visa visa = provider.validate(pArgs[0], pArgs[1]);
    if (visa == null) {
      System.out.println("Login refused for " + pArgs[0]);
    }
    else {
      Account account = visa.getAccount();
      System.out.println("Account: " + account.getId() + ", " + account.getName()
                         + ", user name " + account.getUserName()
                         + ", given name " + account.getGivenName()
                         + ", surname " + account.getSurName()
                         + ", email " + account.getEmail()
                         + ", locale " + account.getContentLocale()
                         + ", ancestors " + names(account.getAncestors()));
      System.out.println("Groups: " + names(visa.getGroups()));
      System.out.println("Roles: " + names(visa.getRoles()));
    }

    SearchStep step = new SearchStep();
    step.setAxis(3); // the provider's AXIS_CHILD
    SearchExpression expression = new SearchExpression();
    // Without a third argument the object id is null, which the header below reports as the root.
    expression.setObjectId(pArgs.length > 2 ? pArgs[2] : null);
    expression.setSteps(new SearchStep[] { step });
    Query query = new Query();
    query.setSearchExpression(expression);

    // search can return null, as the tests show for an unknown axis or an unmatched filter, so the
    // null check is needed before the loop.
    QueryResults results = provider.search(query);
    System.out.println("Children of " + (pArgs.length > 2 ? pArgs[2] : "the root") + ":");
    if (results != null) {
      // The class name tells the kinds apart, since one result array mixes organizations, roles
      // and accounts.
      for (BaseClass obj : results.getQueryResult()) {
        System.out.println("  " + obj.getClass().getSimpleName() + " " + obj.getId() + " "
                           + obj.getName());
      }
    }

    provider.doStopService();
  }

  /**
   * Joins the names in brackets, separated by commas. A null element prints as null, and an empty
   * array gives [].
   */
  static String names(BaseClass[] pObjects)
  {
    StringBuilder names = new StringBuilder("[");
    for (BaseClass obj : pObjects) {
      names.append(names.length() > 1 ? ", " : "").append(obj == null ? null : obj.getName());
    }
    return names.append("]").toString();
  }
}
