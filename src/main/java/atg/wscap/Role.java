package atg.wscap;

/**
 * A role of the directory.
 */
public class Role
    extends UiClass
{
}
