package atg.wscap;

/**
 * A group: an organization of the directory.
 */
public class Group
    extends UiClass
{
}
