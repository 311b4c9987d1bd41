/*
 * Checks the provider against the sample directory from ProviderExample.createProvider. It covers
 * logins and visas, account and group lookups, password hashing, every search axis, filters,
 * ordering and paging. setUp builds a fresh provider before each test, so a setter called in one
 * test, such as the sort comparator, never reaches another. Static helpers at the end assemble
 * searches and reduce the results to name or id lists, so one assertEquals checks both content and
 * order. Expected names are alphabetical because the provider sorts by name unless another
 * comparator is set.
 */
package atg.cognos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.cognos.example.ProviderExample;
import atg.security.DigestPasswordHasher;
import atg.security.PasswordHasher;
import atg.wscap.Account;
import atg.wscap.BaseClass;
import atg.wscap.Query;
import atg.wscap.QueryOption;
import atg.wscap.QueryResults;
import atg.wscap.SearchExpression;
import atg.wscap.SearchFilter;
import atg.wscap.SearchFilterConditionalExpresssion;
import atg.wscap.SearchFilterFunctionCall;
import atg.wscap.SearchFilterRelationExpresssion;
import atg.wscap.SearchStep;
import atg.wscap.Visa;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the provider on the example's directory: root > sales > emea; alice (emea), bob (sales)
 * and carol (root).
 */
public class CognosAuthenticationProviderTest
{
  CognosAuthenticationProvider mProvider;

  @Before
  public void setUp()
  {
    mProvider = ProviderExample.createProvider();
    mProvider.setLoggingError(false);
  }

  //---------------------------------------------------------------------------
  // JOBS
  //---------------------------------------------------------------------------

  @Test
  public void startAndStopLogTheirInfoMessages()
    throws Exception
  {
    // System.out is swapped for a buffer to catch the start and stop messages. It is restored in
    // finally, so a failing start cannot leave later tests writing into the buffer.
    PrintStream out = System.out;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setOut(new PrintStream(captured, true));
    try {
      mProvider.doStartService();
      mProvider.doStopService();
    }
    finally {
      System.setOut(out);
    }
    assertTrue(captured.toString().contains("Starting cognos authentication provider"));
    assertTrue(captured.toString().contains("Stopping cognos authentication provider"));
  }

  @Test
  public void validateGivesAVisaForTheRightPasswordOnly()
    throws Exception
  {
    // Her visa holds only her own organization, while her roles add seller and staff from the
    // organizations above her.
    Visa visa = mProvider.validate("alice", "alice123");
    assertEquals("alice", visa.getAccount().getId());
    assertEquals(Arrays.asList("emea"), ids(visa.getGroups()));
    assertEquals(Arrays.asList("manager", "seller", "staff"), ids(visa.getRoles()));
    // A wrong password gives null, not an exception, even when it is another user's password.
    assertNull(mProvider.validate("alice", "bob123"));
  }

  @Test
  public void getAccountGroupsRolesFindsTheUserById()
  {
    // Looks a user up by id with no password. bob's roles are seller and staff, coming from sales
    // and root, since he has none of his own.
    Visa visa = mProvider.getAccountGroupsRoles("bob");
    assertEquals("bob", visa.getAccount().getUserName());
    assertEquals(Arrays.asList("sales"), ids(visa.getGroups()));
    assertEquals(Arrays.asList("seller", "staff"), ids(visa.getRoles()));
    assertNull(mProvider.getAccountGroupsRoles("nobody"));
  }

  @Test
  public void getAccountCopiesTheUserAndTheLocaleOfItsItem()
  {
    Account alice = mProvider.getAccount("alice");
    assertEquals(Arrays.asList("alice", "Alice Smith", "alice", "Alice", "Smith",
                               "alice@example.com", "en_US", "en_US"),
                 Arrays.asList(alice.getId(), alice.getName(), alice.getUserName(),
                               alice.getGivenName(), alice.getSurName(), alice.getEmail(),
                               alice.getContentLocale(), alice.getProductLocale()));
    assertEquals(Arrays.asList("root", "sales", "emea"), ids(alice.getAncestors()));

    // carol's item lacks a locale property; once the provider reads title instead, her product
    // locale becomes CEO.
    assertNull(mProvider.getAccount("carol").getContentLocale());
    mProvider.setLocalePropertyName("title");
    assertEquals("CEO", mProvider.getAccount("carol").getProductLocale());
  }

  @Test
  public void getRolesGathersTheRolesOfTheUserAndItsOrganizations()
  {
    assertEquals(Arrays.asList("manager", "seller", "staff"), ids(mProvider.getRoles("alice")));
    assertNull(mProvider.getRoles("nobody"));
  }

  @Test
  public void getGroupsHoldsTheParentOrganization()
  {
    BaseClass[] groups = mProvider.getGroups("alice");
    assertEquals(Arrays.asList("emea"), ids(groups));
    // The group carries its own ancestors, root and sales, so a caller can place emea in the tree.
    assertEquals(Arrays.asList("root", "sales"), ids(groups[0].getAncestors()));
  }

  @Test
  public void searchReturnsSortedPagedResults()
  {
    Query query = query("root", step(CognosAuthenticationProvider.AXIS_CHILD, null));
    assertEquals(Arrays.asList("Sales", "Staff"), names(mProvider.search(query)));
    query.setQueryOption(option(1, 5));
    assertEquals(Arrays.asList("Staff"), names(mProvider.search(query)));
  }

  //---------------------------------------------------------------------------
  // HASHING
  //---------------------------------------------------------------------------

  @Test
  public void hashingSendsTheFormOfTheHasherThatWins()
    throws Exception
  {
    DigestPasswordHasher digest = new DigestPasswordHasher("SHA-256");
    mProvider.getLoginUserAuthority().setPasswordHasher(digest);
    // With a hasher on the authority but hashing for login off, the password passes through
    // unchanged.
    assertEquals("pw", mProvider.hashPasswordForLogin("alice", "pw"));

    // Once hashing is on, the provider returns the authority hasher's form, and alice's login
    // still validates.
    mProvider.setHashPasswordForLogin(true);
    assertEquals(digest.hashPasswordForLogin("alice", "pw"),
                 mProvider.hashPasswordForLogin("alice", "pw"));
    assertEquals("alice", mProvider.validate("alice", "alice123").getAccount().getId());

    // A hasher set on the provider itself wins over the authority's, and its one-argument form
    // leaves the login out of the result.
    mProvider.setPasswordHasher(new PasswordHasher() {
        public PasswordHasher getLoginPasswordHasher()
        {
          return this;
        }

        public String hashPasswordForLogin(String pPassword)
        {
          return "own:" + pPassword;
        }
      });
    assertEquals("own:pw", mProvider.hashPasswordForLogin("alice", "pw"));
  }

  //---------------------------------------------------------------------------
  // AXES
  //---------------------------------------------------------------------------

  @Test
  public void eachAxisListsItsObjects()
  {
    assertEquals(Arrays.asList("EMEA"), axis("emea", CognosAuthenticationProvider.AXIS_SELF));
    assertEquals(Arrays.asList("EMEA"), axis("alice", CognosAuthenticationProvider.AXIS_PARENT));
    // An id that names nothing, under child, gives Administrator from the root role folder plus
    // the root's children Sales and Staff.
    assertEquals(Arrays.asList("Administrator", "Sales", "Staff"),
                 axis("nothing", CognosAuthenticationProvider.AXIS_CHILD));
    // Gives alice's organizations emea, sales and root plus the roles given to them, seller and
    // staff, but not her own manager.
    assertEquals(Arrays.asList("Company", "EMEA", "Sales", "Seller", "Staff"),
                 axis("alice", CognosAuthenticationProvider.AXIS_ANCESTOR));
    // Only the direct members and roles of sales appear; alice, one level further down, does not.
    assertEquals(Arrays.asList("Bob Jones", "EMEA", "Seller"),
                 axis("sales", CognosAuthenticationProvider.AXIS_DESCENDENT));
    // The or-self forms add the starting object, EMEA or Sales, to the matching lists.
    assertEquals(Arrays.asList("Company", "EMEA", "Sales", "Seller", "Staff"),
                 axis("emea", CognosAuthenticationProvider.AXIS_ANCESTORORSELF));
    assertEquals(Arrays.asList("Bob Jones", "EMEA", "Sales", "Seller"),
                 axis("sales", CognosAuthenticationProvider.AXIS_DESCENDENTORSELF));
  }

  @Test
  public void anUnknownAxisAddsNothing()
  {
    assertNull(mProvider.search(query("emea", step(CognosAuthenticationProvider.AXIS_UNKNOWN,
                                                   null))));
    assertEquals(Arrays.asList("EMEA"),
                 names(mProvider.search(query("emea", step(99, null),
                                              step(CognosAuthenticationProvider.AXIS_SELF,
                                                   null)))));
  }

  //---------------------------------------------------------------------------
  // FILTERS, on root and its descendants: Carol White (no description), Company, Sales,
  // Seller and Staff
  //---------------------------------------------------------------------------

  @Test
  public void conditionalExpressionsJoinTheirFilters()
  {
    SearchFilter startsWithS = call("starts-with", "@defaultName", "S");
    SearchFilter isRole = relation("@objectClass", "=", "role");
    // A null operator acts as and: the S names Sales, Seller and Staff, restricted to roles, leave
    // Seller and Staff.
    assertEquals(Arrays.asList("Seller", "Staff"), filter(conditional(null, startsWithS, isRole)));
    assertEquals(Arrays.asList("Carol White", "Sales", "Seller", "Staff"),
                 filter(conditional("or", startsWithS,
                                    relation("@objectClass", "=", "account"))));
    // Roles {Seller, Staff} and (names ending in f {Staff} or accounts {Carol White}) leave Staff.
    assertEquals(Arrays.asList("Staff"),
                 filter(conditional("and", conditional(null, isRole),
                                    conditional("or", call("ends-with", "@defaultName", "f"),
                                                relation("@objectClass", "=", "account")))));
    // An unknown operator matches nothing, and a search with no matches returns null.
    assertNull(filter(conditional("xor", startsWithS)));
  }

  @Test
  public void functionCallsMatchNameOrDescription()
  {
    assertEquals(Arrays.asList("Sales"), filter(call("contains", "@defaultName", "ale")));
    // Both "The whole company" and "Works for the company" contain company.
    assertEquals(Arrays.asList("Company", "Staff"),
                 filter(call("contains", "@defaultDescription", "company")));
    assertEquals(Arrays.asList("Sales"),
                 filter(call("starts-with", "@defaultDescription", "Sales")));
    assertEquals(Arrays.asList("Sales"), filter(call("ends-with", "@defaultName", "les")));
    // As a regular expression, a.e would match ale in Sales, so null proves the operand is
    // literal.
    assertNull(filter(call("contains", "@defaultName", "a.e")));
    assertNull(filter(call("matches", "@defaultName", "Sales")));
    assertNull(filter(call("contains", "@email", "example")));
  }

  @Test
  public void relationsCompareClassNameOrDescription()
  {
    // Company and Sales are the only groups in the set.
    assertEquals(Arrays.asList("Company", "Sales"), filter(relation("@objectClass", "=", "group")));
    assertNull(filter(relation("@objectClass", "!=", "group")));
    assertEquals(Arrays.asList("Sales"), filter(relation("@defaultName", "=", "Sales")));
    assertEquals(Arrays.asList("Carol White", "Company", "Seller", "Staff"),
                 filter(relation("@defaultName", "!=", "Sales")));
    assertEquals(Arrays.asList("Sales"),
                 filter(relation("@defaultDescription", "=", "Sales division")));
    assertNull(filter(relation("@defaultDescription", "=", "Sales")));
    assertEquals(Arrays.asList("Carol White", "Company", "Seller", "Staff"),
                 filter(relation("@defaultDescription", "!=", "Sales division")));
    assertNull(filter(relation("@email", "=", "carol@example.com")));
  }

  //---------------------------------------------------------------------------
  // ORDER AND PAGING
  //---------------------------------------------------------------------------

  @Test
  public void aSetComparatorReplacesTheNameOrder()
  {
    // Ids sorted descending are staff, seller, sales, root, carol, so the names no longer come out
    // alphabetical.
    mProvider.setSortComparator(Comparator.comparing(BaseClass::getId).reversed());
    assertEquals(Arrays.asList("Staff", "Seller", "Sales", "Company", "Carol White"),
                 filter(null));
  }

  @Test
  public void pagingIsClampedToTheResults()
  {
    Query query = query("root", step(CognosAuthenticationProvider.AXIS_DESCENDENTORSELF, null));
    // Of Carol White, Company, Sales, Seller and Staff, skip 1 and max 2 give the second and
    // third.
    query.setQueryOption(option(1, 2));
    assertEquals(Arrays.asList("Company", "Sales"), names(mProvider.search(query)));
    query.setQueryOption(option(-1, 9));
    assertEquals(Arrays.asList("Carol White", "Company", "Sales", "Seller", "Staff"),
                 names(mProvider.search(query)));
    // A negative max means no limit, so skip 3 leaves the last two.
    query.setQueryOption(option(3, -1));
    assertEquals(Arrays.asList("Seller", "Staff"), names(mProvider.search(query)));
    // Skipping past the end gives an empty result, not the null of a search that matches nothing.
    query.setQueryOption(option(6, 2));
    assertEquals(Arrays.asList(), names(mProvider.search(query)));
  }

  //---------------------------------------------------------------------------
  // HELPERS
  //---------------------------------------------------------------------------

  List<String> axis(String pObjectId, int pAxis)
  {
    return names(mProvider.search(query(pObjectId, step(pAxis, null))));
  }

  List<String> filter(SearchFilter pPredicate)
  {
    // Runs a predicate over the root and its direct descendants, the fixed set the filter tests
    // work on.
    return names(mProvider.search(
        query("root", step(CognosAuthenticationProvider.AXIS_DESCENDENTORSELF, pPredicate))));
  }

  static Query query(String pObjectId, SearchStep... pSteps)
  {
    SearchExpression expression = new SearchExpression();
    expression.setObjectId(pObjectId);
    expression.setSteps(pSteps);
    Query query = new Query();
    query.setSearchExpression(expression);
    return query;
  }

  static SearchStep step(int pAxis, SearchFilter pPredicate)
  {
    SearchStep step = new SearchStep();
    step.setAxis(pAxis);
    step.setPredicate(pPredicate);
    return step;
  }

  static QueryOption option(long pSkipCount, long pMaxCount)
  {
    QueryOption option = new QueryOption();
    option.setSkipCount(pSkipCount);
    option.setMaxCount(pMaxCount);
    return option;
  }

  static SearchFilter conditional(String pOperator, SearchFilter... pFilters)
  {
    SearchFilterConditionalExpresssion filter = new SearchFilterConditionalExpresssion();
    filter.setOperator(pOperator);
    filter.setFilters(pFilters);
    return filter;
  }

  static SearchFilter call(String pFunctionName, String... pParameters)
  {
    SearchFilterFunctionCall filter = new SearchFilterFunctionCall();
    filter.setFunctionName(pFunctionName);
    filter.setParameters(pParameters);
    return filter;
  }

  static SearchFilter relation(String pPropertyName, String pOperator, String pConstraint)
  {
    SearchFilterRelationExpresssion filter = new SearchFilterRelationExpresssion();
    filter.setPropertyName(pPropertyName);
    filter.setOperator(pOperator);
    filter.setConstraint(pConstraint);
    return filter;
  }

  static List<String> names(QueryResults pResults)
  {
    // Keeps null results as null so tests can assert that a search found nothing.
    return pResults == null ? null : Arrays.stream(pResults.getQueryResult())
      .map(BaseClass::getName).collect(Collectors.toList());
  }

  static List<String> ids(BaseClass[] pObjects)
  {
    return Arrays.stream(pObjects).map(BaseClass::getId).collect(Collectors.toList());
  }
}
