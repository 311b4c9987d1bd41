package atg.wscap;

/**
 * A folder of roles, identified by its path name.
 */
public class Folder
    extends UiClass
{
}
