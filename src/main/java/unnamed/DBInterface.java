package unnamed;

/**
 * Marks the classes that move data between files and the database. None of them calls a member of
 * it, so it has none.
 */
public interface DBInterface
{
}
