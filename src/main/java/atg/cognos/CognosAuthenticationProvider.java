/*
 * Authenticates a login and password and answers directory searches, turning user-directory
 * principals into the web-service account, group and role objects. validate optionally hashes the
 * password, logs in through the LoginUserAuthority, then builds a Visa from the user's account,
 * parent organization and roles. search runs every step of a query from the same start object,
 * collecting converted objects into a CognosSearchResults list whose add filters each item by the
 * current predicate. It then sorts the list with sortComparator and cuts a page from it using the
 * skip and max counts. The getXxxByPrincipal helpers do each conversion and are shared by both
 * paths.
 */
package atg.cognos;

import atg.beans.DynamicBeans;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryItem;
import atg.security.LoginUserAuthority;
import atg.security.PasswordHasher;
import atg.security.PasswordHasher2;
import atg.security.User;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.Organization;
import atg.userdirectory.OrganizationalEntity;
import atg.userdirectory.RoleFolder;
import atg.userdirectory.UserDirectory;
import atg.userdirectory.UserDirectoryTools;
import atg.userdirectory.repository.UserImpl;
import atg.wscap.Account;
import atg.wscap.BaseClass;
import atg.wscap.Folder;
import atg.wscap.Group;
import atg.wscap.Query;
import atg.wscap.QueryOption;
import atg.wscap.QueryResults;
import atg.wscap.Role;
import atg.wscap.SearchExpression;
import atg.wscap.SearchFilter;
import atg.wscap.SearchFilterConditionalExpresssion;
import atg.wscap.SearchFilterFunctionCall;
import atg.wscap.SearchFilterRelationExpresssion;
import atg.wscap.SearchStep;
import atg.wscap.UiClass;
import atg.wscap.Visa;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 *
 * interface to connect to ATG Dynamo userdirectory
 *
 */
public class CognosAuthenticationProvider
    extends GenericService
{
  //---------------------------------------------------------------------------
  // CONSTANTS
  //---------------------------------------------------------------------------

  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/ARF/version/10.0.3/ARF/WSCAP/classes/atg/cognos/CognosAuthenticationProvider.java#2 $$Change: 651448 $";


  //---------------------------------------------------------------------------
  // SEARCH AXES
  //---------------------------------------------------------------------------

  static int AXIS_ANCESTOR          = 1;
  /**
   * Axis codes compared with SearchStep.getAxis() in search; AXIS_UNKNOWN and any unmatched value
   * make that step add nothing.
   */
  static int AXIS_ANCESTORORSELF    = 2;
  static int AXIS_CHILD             = 3;
  static int AXIS_DESCENDENT        = 4;
  static int AXIS_DESCENDENTORSELF  = 5;
  static int AXIS_PARENT            = 6;
  static int AXIS_SELF              = 7;
  static int AXIS_UNKNOWN           = 8;


  //---------------------------------------------------------------------------
  // PROPERTIES 
  //---------------------------------------------------------------------------


  //-------------------------------------
  // propety: userDirectory
  //-------------------------------------

  UserDirectory mUserDirectory;

  /**
   * Sets the userDirectory property, an instance of {@link UserDirectory}, which is used
   * to retrieve information about users.
   *
   * @param pUserDirectory a <code>UserDirectory</code> value
   */

  public void setUserDirectory(UserDirectory pUserDirectory)
  {
    mUserDirectory = pUserDirectory;
  }

  /**
   * Returns the userDirectory property, an instance of {@link UserDirectory}, which is used
   * to retrieve information about users.
   *
   * @return a <code>UserDirectory</code> value
   */

  public UserDirectory getUserDirectory()
  {
    return mUserDirectory;
  }


  //-------------------------------------
  // property: LoginUserAuthority
  //-------------------------------------

  protected LoginUserAuthority mLoginUserAuthority;

  /**
   * Sets the loginUserAuthority property, an instance of {@link LoginUserAuthority}, 
   * which is used for user authentication.
   *
   * @param pLoginUserAuthority a <code>LoginUserAuthority</code> value
   */

  public void setLoginUserAuthority(LoginUserAuthority pLoginUserAuthority)
  {
    mLoginUserAuthority = pLoginUserAuthority;
  }

  /**
   * Returns the loginUserAuthority property, an instance of {@link LoginUserAuthority}, 
   * which is used for user authentication.
   *
   * @return a <code>LoginUserAuthority</code> value
   */

  public LoginUserAuthority getLoginUserAuthority()
  {
    return mLoginUserAuthority;
  }

  //-------------------------------------
  // property: passwordHasher
  //-------------------------------------
  protected PasswordHasher mPasswordHasher;

  /**
   * Sets the passwordHasher property, an instance of {@link PasswordHasher}, which
   * is used to hash the password used to log in the user. 
   * <p>
   * If this property is not set, the password hasher of the loginUserAuthority is used.
   *
   * @param pPasswordHasher a <code>PasswordHasher</code> value
   */
  public void setPasswordHasher(PasswordHasher pPasswordHasher) {
    mPasswordHasher = pPasswordHasher;
  }

  /**
   * Returns the passwordHasher property, an instance of {@link PasswordHasher},
   * which is used to hash the password used to log in the user.
   *
   * @return a <code>PasswordHasher</code> value
   */
  public PasswordHasher getPasswordHasher() {
    return mPasswordHasher;
  }

  //-------------------------------------
  // property: hashPasswordForLogin
  //-------------------------------------
  boolean mHashPasswordForLogin;

  /**
   * Explictly sets whether or not a password should be hashed before login.
   *
   * @param pHashPasswordForLogin a <code>boolean</code> value
   */
  public void setHashPasswordForLogin(boolean pHashPasswordForLogin) {
    // When this is false, hashPasswordForLogin returns the password unchanged, whatever hasher is
    // configured.
    mHashPasswordForLogin = pHashPasswordForLogin;
  }

  /**
   * Returns the hashPasswordForLogin property.
   * <p>
   * This property indicates if the password should be hashed before login.
   * <p>
   * This property defaults to false.
   * 
   * @return a <code>boolean</code> value
   */
  public boolean isHashPasswordForLogin() {
    return mHashPasswordForLogin;
  }

  //-------------------------------------
  // property: hashKey
  //-------------------------------------
  protected String mHashKey = null;

  /**
   * Sets the hashKey property, a <code>String</code> value, which
   * is passed to the loginUserAuthority when the user logs in.
   *
   * @param pHashKey a <code>String</code> value
   */
  public void setHashKey(String pHashKey) {
    // Passed as the fourth argument to LoginUserAuthority.login in validate; it is null unless
    // configured.
    mHashKey = pHashKey;
  }

  /**
   * Returns the hashKey property, a <code>String</code> value, which
   * is passed to the loginUserAuthority when the user logs in.
   *
   * @return a <code>String</code> value
   */
  public String getHashKey() {
    return mHashKey;
  }

  //-------------------------------------
  // property: sortComparator
  //-------------------------------------

  Comparator mSortComparator = new Comparator()
        {
          public static final String CLASS_VERSION = "$Id: //product/ARF/version/10.0.3/ARF/WSCAP/classes/atg/cognos/CognosAuthenticationProvider.java#2 $$Change: 651448 $";

          @Override
          public int compare(Object first,Object second) {
            // Both elements are cast to BaseClass, so the list must hold only BaseClass objects,
            // and a null name on either side throws NullPointerException.
            String firstName = ((BaseClass)first).getName();
            String secondName = ((BaseClass)second).getName();
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zeta" sorts
            // before "alpha".
            return firstName.compareTo(secondName);
          }
        };

  /**
   * Set the <code>Comparator</code> used to sort search results. 
   * <p> This property defaults to comparing by the name(ascending) 
   * property of the respective objects.
   *
   * @param pSortComparator a <code>Comparator</code> value
   */
  public void setSortComparator(Comparator pSortComparator)
  {
    // search passes this comparator to Collections.sort before it pages the results, so it decides
    // which items fall within a skip/max window.
    mSortComparator = pSortComparator;
  }

  /**
   * Returns the <code>Comparator</code> used to sort search results.
   * <p> This property defaults to comparing by the name(ascending) 
   * property of the respective objects.
   *
   * @return a <code>Comparator</code> value
   */
  public Comparator getSortComparator() {
    return mSortComparator;
  }


  //-------------------------------------
  // property: localePropertyName
  //-------------------------------------

  String mLocalePropertyName = "locale";
  
  /**
   * Sets the name of the user's repository item property containing the user's locale.
   * The default value of this property is "locale".
   *
   * @param pLocalePropertyName a <code>String</code> value
   */
  public void setLocalePropertyName(String pLocalePropertyName)
  {
    // getAccountByPrincipal reads the property with this name from the user's repository item, and
    // uses it only for UserImpl users.
    mLocalePropertyName = pLocalePropertyName;
  }

  /**
   * Returns the name of the user's repository item property containing the user's locale.
   * The default value of this property is "locale".
   *
   * @return a <code>String</code> value
   */
  public String getLocalePropertyName()
  {
    return mLocalePropertyName;
  }

  //-------------------------------------

  /**
   * The UserDirectoryTools bean.
   */
  UserDirectoryTools mUserDirectoryTools;

  /**
   * Returns the UserDirectoryTools bean.
   * 
   * @return UserDirectoryTools bean.
   */
  public UserDirectoryTools getUserDirectoryTools()
  {
    return mUserDirectoryTools;
  }

  /**
   * Sets the UserDirectoryTools bean.
   */  
  public void setUserDirectoryTools(UserDirectoryTools pUserDirectoryTools)
  {
    // getRoles depends on this bean for getAllRolesForUser, so it must be set before roles are
    // requested.
    mUserDirectoryTools = pUserDirectoryTools;
  }

  //---------------------------------------------------------------------------
  // METHOD: startService 
  //---------------------------------------------------------------------------

  public void doStartService()
    throws ServiceException
  {
    // Starting only logs; no dependencies are checked here, so a missing userDirectory or
    // loginUserAuthority shows up on first use.
    if (isLoggingInfo()){
      logInfo("Starting cognos authentication provider");
    }
  }  

  //---------------------------------------------------------------------------
  // METHOD: stopService
  //---------------------------------------------------------------------------

  public void doStopService()
    throws ServiceException
  {    
    if (isLoggingInfo()){
      logInfo("Stopping cognos authentication provider");
    }
  }

  /**
   * Returns the value that is actually sent to the authority. The steps are: check the flag, let a
   * null password through, pick the hasher, ask it for its login hasher, then hash.
   */
  String hashPasswordForLogin(String pUserName, String pPassword) {
    // With hashing turned off the raw password is used, and the authority must accept it as given.
    if (!isHashPasswordForLogin()) {
      return pPassword;
    }
    // A null password is never hashed and is returned as null.
    if (pPassword != null) {
      PasswordHasher hasher = getPasswordHasher();
      if (hasher == null) {
        // Falls back to the authority's own hasher, so loginUserAuthority must be set whenever
        // passwordHasher is not.
        hasher = getLoginUserAuthority().getPasswordHasher();
      }
      if (hasher != null) {
        // The configured hasher is not used directly; its login hasher does the work and may be a
        // different object.
        hasher = hasher.getLoginPasswordHasher();
        // PasswordHasher2 also receives the user name, for hashers that need it; other hashers see
        // only the password.
        if (hasher instanceof PasswordHasher2) {
          return ((PasswordHasher2)hasher).hashPasswordForLogin(pUserName, pPassword);
        }
        else {
          return hasher.hashPasswordForLogin(pPassword);
        }
      }
    }
    // Reached when the password is null or no hasher could be found, so the password goes out
    // unhashed.
    return pPassword;
  }

  //---------------------------------------------------------------------------
  // METHOD:  validate 
  //--------------------------------------------------------------------------

  public Visa validate(String pUserName, String pPassword)
    throws atg.security.SecurityException
  {

    if (isLoggingDebug()){
      logDebug("checking validity of username/password : "+pUserName);
    }

    Visa visa = null;

    // Hashing happens once, before login, and the hashed value is what the authority compares.
    String password = hashPasswordForLogin(pUserName, pPassword);

    // A fresh User is handed to login for each attempt; this method does not read it afterward.
    User securityUser = new User();
    LoginUserAuthority authority = getLoginUserAuthority();
    boolean loggedIn = authority.login(securityUser, pUserName, password, getHashKey());

    // If login fails, visa stays null, so a null return means the credentials were rejected.
    if(loggedIn){

      // user has logged in -- now build the visa from the directory user
      atg.userdirectory.User user =  getUserDirectory().findUserByLogin(pUserName);

      // Only the primary key is taken from this user. getAccountGroupsRoles looks the user up
      // again by that key to build the visa.
      String userId  =  (String) user.getPrimaryKey();

      if(userId != null){

        visa = getAccountGroupsRoles(userId);

      }   
    }

    // Null if login failed, the user had no primary key, or no account could be built for it.
    return visa;

  }

  //---------------------------------------------------------------------------
  // METHOD: getAccountGroupsRoles 
  //---------------------------------------------------------------------------

  public Visa getAccountGroupsRoles(String pUserId)
  {
    Visa visa = null;

    if (isLoggingDebug()){
      logDebug("getAccountGroupsRoles: "+pUserId);
    }

    // The account is built first. If the user cannot be found, groups and roles are not fetched
    // and no Visa is created.
    Account account = getAccount(pUserId);

    if (account == null){
      return null;
    }

    visa = new Visa();
    visa.setAccount(account);
    // getGroups and getRoles each repeat the primary-key lookup themselves, so the user is looked
    // up three times per visa.
    visa.setGroups(getGroups(pUserId));
    visa.setRoles(getRoles(pUserId));

    return visa;
  }

  //---------------------------------------------------------------------------
  // METHOD: getAccount
  //---------------------------------------------------------------------------

  public Account getAccount(String pUserId)
  {
    Account account = null;

    if (isLoggingDebug()){
      logDebug("getAccount: "+pUserId);
    }

    // An unknown id gives a null account and not an exception.
    atg.userdirectory.User user = getUserDirectory().findUserByPrimaryKey(pUserId);

    if (user != null) {
      account = getAccountByPrincipal(user);
    }

    return account;
  }


  //---------------------------------------------------------------------------
  // METHOD: getRoles(...) 
  // --------------------------------------------------------------------------

  public Role[] getRoles(String pUserId)
  {
    if (isLoggingDebug()){
      logDebug("getRoles: "+pUserId);
    }

    Role[] cRoles = null;


    // The user must exist for roles to be collected; an unknown id returns null, not an empty
    // array.
    atg.userdirectory.User user = getUserDirectory().findUserByPrimaryKey(pUserId);

    if (user != null) {

      // The role collection comes from UserDirectoryTools, keyed by the same id, and not from the
      // user object.
      Collection roles = getUserDirectoryTools().getAllRolesForUser(pUserId);

      if (roles!=null){
        
        // The array size matches the collection size, so any null role leaves a null slot and does
        // not shorten the array.
        Role[] cRoleArray = new Role[roles.size()];

        Iterator it = roles.iterator();

        int i=0;

        while (it.hasNext()){
          
          atg.userdirectory.Role role = (atg.userdirectory.Role) it.next();

          Role cRole = null;

          if (role != null){

            cRole = getRoleByPrincipal(role);

          }

          // i advances for every element, including null roles, so positions match the iteration
          // order of the collection.
          cRoleArray[i] = cRole;

          i++;

        }
        
        cRoles = cRoleArray;

      }
    }

    // Null when the user is missing or the tools return null; otherwise one entry per collection
    // element.
    return cRoles;
  }

  //---------------------------------------------------------------------------
  // METHOD: getGroups(...) 
  //---------------------------------------------------------------------------
  
  public Group[] getGroups(String pUserId)
  {
    if (isLoggingDebug()){
      logDebug("getGroups: "+pUserId);
    }
    
    Group[] groups = null;

    atg.userdirectory.User user = getUserDirectory().findUserByPrimaryKey(pUserId);
    
    if (user != null) {

      // The result always has exactly one slot, because only the user's direct parent organization
      // is reported as a group.
      Group[] groupArray = new Group[1];

      Organization org = user.getParentOrganization();

      if (org != null){

        Group group = getGroupByPrincipal(org);

        // A user with no parent organization still gets a one-element array, whose single entry is
        // null.
        groupArray[0] = group;

      }

      groups = groupArray;
        
    }

    return groups;
 
  }

  //---------------------------------------------------------------------------
  // METHOD: searchAxisSelf 
  //---------------------------------------------------------------------------
  
  Collection searchAxisSelf(String pObjectId, Collection pCollection)
  {
    // The id is resolved as a user, then a role, then an organization; the first match wins.
    DirectoryPrincipal principal = getPrincipalByPrimaryKey(pObjectId);
    
    RoleFolder roleFolder = null;

    // A null or unresolvable id means the directory root, so a query without a known object id
    // starts at the root organization.
    if (principal == null){
      principal = getUserDirectory().getRootOrganization();
      roleFolder = getUserDirectory().getRootRoleFolder();
    }

    // Users, organizations and roles are converted; any other principal type gives null and
    // nothing is added.
    BaseClass obj = getBaseClassByPrincipal(principal); 
      
    if (obj!=null){
      // When called from search, pCollection is a CognosSearchResults, so add applies the current
      // predicate and may drop obj.
      pCollection.add(obj);
    }
      
    return pCollection;
  }

  //---------------------------------------------------------------------------
  // METHOD: searchAxisParent 
  //---------------------------------------------------------------------------
  
  Collection searchAxisParent(String pObjectId, Collection pCollection)
  {
    // Same start-object resolution and root fallback as searchAxisSelf.
    DirectoryPrincipal principal = getPrincipalByPrimaryKey(pObjectId);
    
    RoleFolder roleFolder = null;

    if (principal == null){
      principal = getUserDirectory().getRootOrganization();
      roleFolder = getUserDirectory().getRootRoleFolder();
    }

    // parent organization
    if (principal instanceof OrganizationalEntity){
      OrganizationalEntity oe = (OrganizationalEntity) principal;
      // Only the single direct parent is added; the wider chain of ancestors is
      // searchAxisAncestor's job.
      DirectoryPrincipal parent = oe.getParentOrganization();

      if (parent != null){
        BaseClass obj = getBaseClassByPrincipal(parent); 
      
        if (obj!=null){
          pCollection.add(obj);
        }
      }
    }
    
    return pCollection;
  }

  //---------------------------------------------------------------------------
  // METHOD: searchAxisChild 
  //---------------------------------------------------------------------------
  
  Collection searchAxisChild(String pObjectId, Collection pCollection)
  {
    // Same id resolution as the other axes; the root role folder is picked up only on the root
    // fallback.
    DirectoryPrincipal principal = getPrincipalByPrimaryKey(pObjectId);
    
    RoleFolder roleFolder = null;

    // roleFolder is set only here, so the root folder's roles are listed as children only when the
    // object id does not resolve.
    if (principal == null){
      principal = getUserDirectory().getRootOrganization();
      roleFolder = getUserDirectory().getRootRoleFolder();
    }

    // role folder
    if (roleFolder != null){

      // Roles come straight from the root role folder; nested role folders are not walked.
      Collection roles = roleFolder.getRoles();

      if (roles != null){
        // getBaseClassCollectionByPrincipals is called only with a non-null collection, which it
        // requires; each converted element then goes through CognosSearchResults.add one at a
        // time.
        pCollection.addAll(getBaseClassCollectionByPrincipals(roles));
      }

    }

      // children in the organization of the principal
      if (principal instanceof Organization){

        // Only organizations have child principals here; users and roles skip to their relative
        // roles.
        Organization organization = (Organization) principal;
 
        Collection children = organization.getChildren();

        if (children != null){
          pCollection.addAll(getBaseClassCollectionByPrincipals(children));
        }
      }
      
      // Relative roles of the start principal count as its children, whatever its type.
      Collection relativeRoles = principal.getRelativeRoles();
      
      if (relativeRoles != null){
        pCollection.addAll(getBaseClassCollectionByPrincipals(relativeRoles));
      }
    
    return pCollection;
  }

  //---------------------------------------------------------------------------
  // METHOD: searchAxisAncestor 
  //---------------------------------------------------------------------------

  Collection searchAxisAncestor(String pObjectId, Collection pCollection)
  {
    // Same start-object resolution as the other axes; roleFolder is not consulted on this axis.
    DirectoryPrincipal principal = getPrincipalByPrimaryKey(pObjectId);
    
    RoleFolder roleFolder = null;

    if (principal == null){
      principal = getUserDirectory().getRootOrganization();
      roleFolder = getUserDirectory().getRootRoleFolder();
    }
    
    // all ancestor organizations
    if(principal instanceof OrganizationalEntity){

      // Ancestors exist only for organizational entities; other principals add nothing on this
      // axis.
      List ancestorList = ((OrganizationalEntity) principal).getAncestorOrganizations();

      if(ancestorList != null){
        // Ancestor organizations are added as converted objects before their roles, though search
        // re-sorts everything afterward.
        pCollection.addAll(getBaseClassCollectionByPrincipals(ancestorList));
	  
        // Add the related roles of the ancestor organizations
        Iterator it = ancestorList.iterator();

        while (it.hasNext()){

          Object obj = it.next();

          // Entries that are not DirectoryPrincipal are skipped for the role lookup but were still
          // passed through the conversion above.
          if (obj instanceof DirectoryPrincipal){

            DirectoryPrincipal ancestorPrincipal = (DirectoryPrincipal) obj;

            List relativeRoles = ancestorPrincipal.getRelativeRoles();

            if (relativeRoles != null){
              pCollection.addAll(getBaseClassCollectionByPrincipals(relativeRoles));
            }
          }
        }
      }
    }

    return pCollection;
  }

  //---------------------------------------------------------------------------
  // METHOD: searchAxisDecendent 
  //---------------------------------------------------------------------------

  Collection searchAxisDecendent(String pObjectId, Collection pCollection)
  {
    // Same start-object resolution; the root role folder's roles are included only on the root
    // fallback.
    DirectoryPrincipal principal = getPrincipalByPrimaryKey(pObjectId);
    
    RoleFolder roleFolder = null;

    if (principal == null){
      principal = getUserDirectory().getRootOrganization();
      roleFolder = getUserDirectory().getRootRoleFolder();
    }
    
    // folder
    if (roleFolder != null){

      Collection roles = roleFolder.getRoles();

      if (roles != null){
        pCollection.addAll(getBaseClassCollectionByPrincipals(roles));
      }

    }

    // organization members
    Collection members = principal.getMembers();
      
    // The members collection is walked once with no recursion into members of members, so the
    // search goes one level below the start principal.
    if (members != null){
      
      pCollection.addAll(getBaseClassCollectionByPrincipals(members));
	  
      // related roles of the members
      Iterator it = members.iterator();
      
      while (it.hasNext()){
        Object obj = it.next();
        
        // Each member also contributes its relative roles, so a user member brings in the roles
        // tied to it.
        if (obj instanceof DirectoryPrincipal){
          
          DirectoryPrincipal memberPrincipal = (DirectoryPrincipal) obj;
          
          List relativeRoles = memberPrincipal.getRelativeRoles();
          
          if (relativeRoles != null){
            pCollection.addAll(getBaseClassCollectionByPrincipals(relativeRoles));
          }
        }
      }
    }

    // The start principal's own relative roles are added last.
    Collection relativeRoles = principal.getRelativeRoles();
      
    if (relativeRoles != null){
      pCollection.addAll(getBaseClassCollectionByPrincipals(relativeRoles));
    }

    return pCollection;
  }

  //---------------------------------------------------------------------------
  // METHOD: searchAxisAncestorOrSelf 
  //---------------------------------------------------------------------------

  Collection searchAxisAncestorOrSelf(String pObjectId, Collection pCollection)
  {
    // Ancestors are added before self; the order does not matter because search sorts the combined
    // list.
    pCollection = searchAxisAncestor(pObjectId, pCollection);
    return searchAxisSelf(pObjectId, pCollection);
  }

  //---------------------------------------------------------------------------
  // METHOD: searchAxisDecendentOrSelf 
  //---------------------------------------------------------------------------

  Collection searchAxisDecendentOrSelf(String pObjectId, Collection pCollection)
  {
    // Descendants are added before self into the same collection, so the predicate in force
    // filters both.
    pCollection = searchAxisDecendent(pObjectId, pCollection);
    return searchAxisSelf(pObjectId, pCollection);
  }

  //---------------------------------------------------------------------------
  // METHOD: search
  //---------------------------------------------------------------------------

  public QueryResults search(Query pQuery)
  {
    if (isLoggingDebug()){
      logDebug("search: "+pQuery);
    }

    QueryResults results   = null;
    // A LinkedList subclass, so the later casts to List succeed; every axis method returns this
    // same instance.
    Collection     resultCollection = new CognosSearchResults();

    SearchExpression searchExpression = pQuery.getSearchExpression();

    if (searchExpression != null){
  
      // One object id serves every step, so each step searches from the same start object and the
      // results of all steps pile up in one list; steps do not chain.
      String objectId = searchExpression.getObjectId();

      SearchStep[] steps = searchExpression.getSteps();

      if (steps != null){

        int numSteps = steps.length;

        for (int i=0; i<numSteps; i++){
          SearchStep step = steps[i];

          if (step != null){
          
            int axis = step.getAxis();

            // The predicate is replaced only when a step supplies one, so a step with no predicate
            // keeps filtering with the last one set. Items added earlier are not re-checked.
            SearchFilter predicate = step.getPredicate();

            if (predicate != null){
              ((CognosSearchResults)resultCollection).setPredicate(predicate);
            }

            // Each branch passes the shared collection on and gets the same instance back.
            if (axis == AXIS_SELF){
            
              resultCollection = searchAxisSelf(objectId,resultCollection);

            } else if (axis == AXIS_PARENT){
            
              resultCollection = searchAxisParent(objectId,resultCollection);
            
            } else if (axis == AXIS_CHILD){

              resultCollection = searchAxisChild(objectId,resultCollection);

            } else if (axis == AXIS_ANCESTOR){

              resultCollection = searchAxisAncestor(objectId,resultCollection);

            } else if (axis == AXIS_DESCENDENT){

              resultCollection = searchAxisDecendent(objectId,resultCollection);

            } else if (axis == AXIS_ANCESTORORSELF){

              resultCollection = searchAxisAncestorOrSelf(objectId,resultCollection);

            } else if (axis == AXIS_DESCENDENTORSELF){
              
              resultCollection = searchAxisDecendentOrSelf(objectId,resultCollection);

            }
          }
        }
      }
    }

    // -1 means no limit and no skip when the query has no options.
    int maxCount = -1;
    int skipCount = -1;

    QueryOption option = pQuery.getQueryOption();
    
    if (option!=null){
      // Both counts are narrowed to int before the bounds below clamp them.
      maxCount = (int) option.getMaxCount();
      skipCount = (int) option.getSkipCount();
    }

    // An empty result returns null QueryResults rather than an empty array.
    if (!resultCollection.isEmpty()){

      int size = resultCollection.size();

      // Sorting happens before paging, so skip and max select from the comparator's order.
      Collections.sort((List)resultCollection,getSortComparator());

      // A negative or oversized maxCount means take everything that remains.
      if (maxCount < 0 || maxCount > size){
        maxCount = size;
      }
     
      int startIndex = 0;
      if (skipCount > -1){
        startIndex = skipCount;
      }
      // Clamping the start keeps subList legal: with size 10 and skip 12, start becomes 10 and the
      // page is empty.
      if (startIndex > size){
        startIndex = size;
      }

      // Example: size 10, skip 8, max 5 gives start 8 and end 13, which is clamped to 10, so two
      // items are returned. A max of 0 makes end equal to start and the page empty.
      int endIndex = startIndex + maxCount;
      if (endIndex > size){
        endIndex = size;
      }

      // subList is a view of the sorted list, copied out just below.
      resultCollection = ((List)resultCollection).subList(startIndex,endIndex);

      BaseClass[] resultArray = new BaseClass[resultCollection.size()];
      // toArray fills the typed array, so every element must be a BaseClass.
      resultArray = (BaseClass[]) resultCollection.toArray(resultArray);

      results = new QueryResults();
      results.setQueryResult(resultArray);

    }

    return results;
  }

  //---------------------------------------------------------------------------
  // METHOD: getPrincipalByPrimaryKey
  //---------------------------------------------------------------------------

  DirectoryPrincipal getPrincipalByPrimaryKey(String objectId) {

    // Lookup order is user, then role, then organization; null if the key matches none.
    Object o = getUserDirectory().findUserByPrimaryKey(objectId);
    if (o == null) {
      o = getUserDirectory().findRoleByPrimaryKey(objectId);
    }
    if (o == null) {
      o = getUserDirectory().findOrganizationByPrimaryKey(objectId);
    }
    // The found object is cast to DirectoryPrincipal, so each lookup type must implement it.
    return (DirectoryPrincipal)o;
  }

  //---------------------------------------------------------------------------
  // METHOD: getBaseClassByPrincipal 
  //---------------------------------------------------------------------------
  
  BaseClass getBaseClassByPrincipal(DirectoryPrincipal principal) {

    // A null principal fails all the instanceof tests and gives null.
    BaseClass baseClass = null;

    // User is checked before Organization and Role, so a principal that was both would become an
    // Account.
    if (principal instanceof atg.userdirectory.User){

      baseClass = getAccountByPrincipal((atg.userdirectory.User)principal);
      
    } else if (principal instanceof Organization){
      
      baseClass = getGroupByPrincipal((Organization)principal);
      
    } else if (principal instanceof atg.userdirectory.Role){
      
      baseClass = getRoleByPrincipal((atg.userdirectory.Role)principal);
      
    }

    return baseClass;
    
  }

  //---------------------------------------------------------------------------
  // METHOD: getBaseClassArrayByPrincipals
  //---------------------------------------------------------------------------

  BaseClass[] getBaseClassArrayByPrincipals(Collection principals){

    // Returns null for a null collection. Otherwise the array has one slot per element, and slots
    // for non-principals stay null.
    BaseClass[] baseClasses = null;

    if (principals == null){
      return null;
    }

    baseClasses = new BaseClass[principals.size()];

    Iterator it = principals.iterator();

    int i=0;

    while (it.hasNext()){

      Object obj = it.next();

      // Skipped elements keep their index, so the array stays aligned with the iteration order.
      if (obj instanceof DirectoryPrincipal){

        baseClasses[i] = getBaseClassByPrincipal((DirectoryPrincipal) obj);

      }

      i++;
    }

    return baseClasses;

  }

  //---------------------------------------------------------------------------
  // METHOD: getBaseClassCollectionByPrincipals
  //---------------------------------------------------------------------------

  Collection getBaseClassCollectionByPrincipals(Collection principals){

    // Arrays.asList throws on the null array this would get from a null collection, so callers
    // must pass a non-null collection, as every caller above checks. The list is fixed-size and
    // backed by the array.
    return Arrays.asList(getBaseClassArrayByPrincipals(principals));

  }

  //---------------------------------------------------------------------------
  // METHOD: getBaseClassByPrimaryKey
  //---------------------------------------------------------------------------
    
  BaseClass getBaseClassByPrimaryKey(String objectId) {

    // An unknown key gives a null principal, which converts to null.
    DirectoryPrincipal principal = getPrincipalByPrimaryKey(objectId);

    return getBaseClassByPrincipal(principal);

  }

  //---------------------------------------------------------------------------
  // METHOD: getAccountByPrimaryKey
  //---------------------------------------------------------------------------

  Account getAccountByPrimaryKey(String objectId){

    Account account = null;

    // Looks only for a user; role or organization keys give null.
    atg.userdirectory.User user = getUserDirectory().findUserByPrimaryKey(objectId);
    
    if (user != null) {
      account = getAccountByPrincipal(user);
    }
    
    return account;

  }

  //---------------------------------------------------------------------------
  // METHOD: getRoleByPrimaryKey
  //---------------------------------------------------------------------------

  Role getRoleByPrimaryKey(String objectId) {
    Role cRole = null;

    // Looks only for a role; other principal keys give null.
    atg.userdirectory.Role role = getUserDirectory().findRoleByPrimaryKey(objectId);

    if (role != null) {

      cRole = getRoleByPrincipal(role);
      
    }

    return cRole;

  }

  //---------------------------------------------------------------------------
  // METHOD: getGroupByPrimaryKey
  //---------------------------------------------------------------------------

  Group getGroupByPrimaryKey(String objectId){

    Group group = null;

    // Looks only for an organization; other principal keys give null.
    Organization org = getUserDirectory().findOrganizationByPrimaryKey(objectId);

    if (org != null){

      group = getGroupByPrincipal(org);

    }
    
    return group;

  }


  //---------------------------------------------------------------------------
  // METHOD: getAccountByPrincipal
  //---------------------------------------------------------------------------
 
  Account getAccountByPrincipal(atg.userdirectory.User user){

    Account account = null;

    if (user != null) {

      account = new Account();

      // The primary key is cast to String, so directory keys must be strings.
      account.setId((String) user.getPrimaryKey());
      account.setName(user.getName());
      account.setDescription(user.getDescription());
      account.setUserName(user.getLogin());
      account.setSurName(user.getLastName());
      account.setGivenName(user.getFirstName());
      account.setEmail(user.getEmailAddress());
      // Address and phone fields are always sent as null; nothing in the directory user fills
      // them.
      account.setPostalAddress(null);
      account.setHomePhone(null);
      account.setBusinessPhone(null);
      account.setPagerPhone(null);
      account.setFaxPhone(null);
      account.setMobilePhone(null);

      String locale = null;

      // A locale is read only for repository-backed users with a repository item; any other user
      // keeps a null locale.
      if (user instanceof UserImpl) {
        UserImpl userImpl = (UserImpl) user;
        RepositoryItem repositoryItem = userImpl.getRepositoryItem();

        if (repositoryItem != null) {

          try{

            // Any failure, such as a missing property or a non-String value, which raises
            // ClassCastException inside the try, is logged and leaves the locale null.
            locale = (String)
              DynamicBeans.getSubPropertyValue(repositoryItem,getLocalePropertyName());

          } catch (Exception e){

            if (isLoggingError()){
              logError(e);
            }
          }
        }
      }

      // One value sets both content and product locale.
      account.setContentLocale(locale);
      account.setProductLocale(locale);

      // Accounts are always leaves in the hierarchy.
      account.setHasChildren(false);

      // Each ancestor becomes a Group through getGroupByPrincipal, which builds its own ancestor
      // array, so the work grows with depth at every level.
      List ancestors = user.getAncestorOrganizations();

      if (ancestors != null){
        // need to start from root
        Collections.reverse(ancestors);
        
        // Collections.reverse above mutates the list the directory returned, in place.
        account.setAncestors(getBaseClassArrayByPrincipals(ancestors));
      }
      
    }

    return account;

  }

  //---------------------------------------------------------------------------
  // METHOD: getRoleByPrincipal
  //---------------------------------------------------------------------------

  Role getRoleByPrincipal(atg.userdirectory.Role role){

    // Returns null for a null role, so getRoles can store it unchecked.
    Role cRole = null;

    if (role != null) {

      cRole = new Role();

      cRole.setId((String) role.getPrimaryKey());
      cRole.setName(role.getName());
      cRole.setDescription(role.getDescription());

      // Roles are always reported without children.
      cRole.setHasChildren(false);

    }

    return cRole;

  }

  //---------------------------------------------------------------------------
  // METHOD: getGroupByPrincipal
  //---------------------------------------------------------------------------

  Group getGroupByPrincipal(Organization org){

    Group group = null;

    if (org != null) {

      group = new Group();

      // The primary key is cast to String, as for accounts.
      group.setId((String) org.getPrimaryKey());
      group.setName(org.getName());
      group.setDescription(org.getDescription());

      // Any non-null children collection, even an empty one, marks the group as having children.
      if (org.getChildren() != null){
        group.setHasChildren(true);
      } else {
        group.setHasChildren(false);
      }

      // The ancestor list is reversed in place before conversion, as in getAccountByPrincipal.
      List ancestors = org.getAncestorOrganizations();

      if (ancestors != null){

        // need to start from root
        Collections.reverse(ancestors);

        group.setAncestors(getBaseClassArrayByPrincipals(ancestors));
      }
    }

    return group;

  }

  //---------------------------------------------------------------------------
  // METHOD: getFolderByRoleFolder
  //---------------------------------------------------------------------------

  Folder getFolderByRoleFolder(RoleFolder roleFolder){

    // Folders are keyed by path name, not by a primary key, unlike the other conversions.
    Folder folder = null;

    if (roleFolder != null) {

      folder = new Folder();

      folder.setId(roleFolder.getPathName());
      folder.setName(roleFolder.getName());
      folder.setDescription(null);

      // The folder has children if either roles or sub-folders is non-null, even when empty.
      if (roleFolder.getRoles() == null 
          && roleFolder.getRoleFolders() == null){

        folder.setHasChildren(false);

      } else {

        folder.setHasChildren(true);

      }

    } 
    
    return folder;

  }

  //---------------------------------------------------------------------------
  // INNER CLASS: CognosSearchResults 
  //---------------------------------------------------------------------------

  class CognosSearchResults
    extends LinkedList
  {
    public static final String CLASS_VERSION = "$Id: //product/ARF/version/10.0.3/ARF/WSCAP/classes/atg/cognos/CognosAuthenticationProvider.java#2 $$Change: 651448 $";

    //---------------------------------------------------------------------------
    // PROPERTIES 
    //---------------------------------------------------------------------------
    
    //-------------------------------------
    // property: predicate
    //-------------------------------------

    SearchFilter mPredicate = null;

    /**
     * Applies only to later add calls; items already in the list are not filtered again.
     */
    void setPredicate(SearchFilter predicate){
      mPredicate = predicate;
    }

    //---------------------------------------------------------------------------
    // METHODS 
    //---------------------------------------------------------------------------

    @Override
    public boolean add(Object obj){
      // Every add(Object) is cast to BaseClass and routed through the filtering overload; other
      // types throw ClassCastException.
      return add((BaseClass)obj);
    }

    public boolean add(BaseClass obj){
      // A rejected item returns false and leaves the list unchanged.
      if (canAdd(obj)){
        return super.add(obj);
      } else {
        return false;
      }
    }

    @Override
    public boolean addAll(Collection c){
      // A null collection is ignored, and each element is added through the filter one by one.
      if (c != null){
        Iterator it = c.iterator();
      
        while (it.hasNext()){
          add(it.next());
        }
      }
      // Returns true even when the filter rejected every element.
      return true;
    }

    // given a single filter
    boolean canAdd(BaseClass obj, SearchFilter filter){

      // Evaluates one filter node, recursing into conditional expressions, so nested and/or trees
      // work to any depth.
      if (filter instanceof SearchFilterConditionalExpresssion){

        SearchFilter[] filters = 
          ((SearchFilterConditionalExpresssion) filter).getFilters();

        String operator = ((SearchFilterConditionalExpresssion) filter).getOperator();

        // A missing operator counts as "and".
        if (operator == null){
          operator = "and";
        }

        // Null filters or an operator other than and/or fall through to the final false.
        if (filters != null){

          // Example: "and" over an empty array returns true, while "or" over an empty array
          // returns false.
          if (operator.equalsIgnoreCase("and")){

            for (int i=0; i<filters.length;i++){
              if (!canAdd(obj, filters[i])){
                return false;
              }
            }

            return true;

          } else if (operator.equalsIgnoreCase("or")){

            for (int i=0; i<filters.length;i++){
              if (canAdd(obj, filters[i])){
                return true;
              }
            }

            return false;

          }
        }

      } else if (filter instanceof SearchFilterFunctionCall){

        // parameters[0] names the attribute to test and parameters[1] is the operand; both must be
        // present.
        String[] parameters = 
	  ((SearchFilterFunctionCall) filter).getParameters();

        String functionName = ((SearchFilterFunctionCall) filter).getFunctionName();

        // A missing function name counts as "contains".
        if (functionName == null){
          functionName = "contains";
        }

        String value = null;

        // Attribute names are matched case-insensitively; any other attribute leaves value null,
        // and the filter rejects.
        if (parameters[0].equalsIgnoreCase("@defaultName")){

          value = obj.getName();

        } else if (parameters[0].equalsIgnoreCase("@defaultDescription")){

          // Description matching requires obj to be a UiClass.
          value = ((UiClass) obj).getDescription();
	  
        }

        if (value != null){

          if (functionName.equalsIgnoreCase("contains")){

            // The quoted operand is matched literally inside the value, for example "ale" against
            // "Sales"; the comparison is case-sensitive.
            return Pattern.matches(".*"+Pattern.quote(parameters[1])+".*",value);
	    
	  } else if (functionName.equalsIgnoreCase("starts-with")){

            // Function names are compared case-insensitively, but the prefix test itself is
            // case-sensitive.
            return value.startsWith(parameters[1]);
	    
          } else if (functionName.equalsIgnoreCase("ends-with")){

            // An unrecognized function name falls through to the final false.
            return value.endsWith(parameters[1]);

          }
        }

      } else if (filter instanceof SearchFilterRelationExpresssion){

        String operator = ((SearchFilterRelationExpresssion) filter).getOperator();
        String propertyName = ((SearchFilterRelationExpresssion) filter).getPropertyName();
        String constraint = ((SearchFilterRelationExpresssion) filter).getConstraint();

        // For @objectClass the constraint names a type, compared case-insensitively. Only "=" on a
        // matching type accepts; any other operator, or a different type, rejects.
        if (propertyName.equalsIgnoreCase("@objectClass")){

          if (constraint.equalsIgnoreCase("role")){

            if (obj instanceof Role){

              if (operator.equals("=")){

                return true;

              } else {

                return false;

              }
            } else {

              return false;

            }

          } else if (constraint.equalsIgnoreCase("group")){

            if (obj instanceof Group){

              if (operator.equals("=")){

                return true;

              } else {

                return false;

              }
            } else {

              return false;

            }
          } else if (constraint.equalsIgnoreCase("account")){

            if (obj instanceof Account) {

              if (operator.equals("=")){

                return true;

              } else {

                return false;

              }
            } else {

              return false;

            }

          } else if (constraint.equalsIgnoreCase("namespaceFolder")){
            
            // The axis methods add only converted users, organizations and roles, so within search
            // this branch accepts only objects that are also Folder instances.
            if ( obj instanceof Folder) {

              if (operator.equals("=")){

                return true;

              } else {

                return false;

              }
            } else {

              return false;

            }
          }

        } else if (propertyName.equalsIgnoreCase("@defaultName")){
          
	  // Only "=" means equality; any other operator, such as "!=", is treated as inequality. The
	  // match is exact and case-sensitive.
	  String value = obj.getName();

          if (operator.equals("=")){

            return value.equals(constraint);

	  } else {

            return !value.equals(constraint);
	    
	  } 

        } else if (propertyName.equalsIgnoreCase("@defaultDescription")){
          
	  String value = ((UiClass) obj).getDescription();

          if (operator.equals("=")){

            // Calling equals on the constraint tolerates a null description, which counts as
            // unequal.
            return constraint.equals(value);

	  } else {

            return !constraint.equals(value);
	    
	  } 
	}
      }

      // Unknown filter types, property names or object classes reject the item.
      return false;

    }

    /**
     * No predicate accepts everything. Otherwise the top level is evaluated exactly as canAdd(obj,
     * mPredicate) would evaluate it.
     */
    boolean canAdd(BaseClass obj){

      if (mPredicate == null){
        return true;
      }

      if (mPredicate instanceof SearchFilterConditionalExpresssion){

        SearchFilter[] filters = ((SearchFilterConditionalExpresssion) mPredicate).getFilters();

        String operator = ((SearchFilterConditionalExpresssion) mPredicate).getOperator();

        if (operator == null){
          operator = "and";
        }

        if (filters != null){

          if (operator.equalsIgnoreCase("and")){

            for (int i=0; i<filters.length;i++){
              if (!canAdd(obj, filters[i])){
                return false;
              }
            }

            return true;

          } else if (operator.equalsIgnoreCase("or")){

            for (int i=0; i<filters.length;i++){
              if (canAdd(obj, filters[i])){
                return true;
              }
            }

            return false;

          }
        }

      } else {

        // A top-level non-conditional filter is evaluated as a single filter.
        return canAdd(obj, mPredicate);

      }

      // Reached for a conditional with null filters or an unknown operator, so every item is
      // rejected.
      return false;

    }
  }
}
