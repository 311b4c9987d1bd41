package atg.wscap;

/**
 * The base of the filters a search step applies.
 */
public class SearchFilter
{
}
