package bridazo;

/**
 * Specification of a WorkList that can be saved.
 */
public interface WorkList
{
	/**
	 * Save the current WorkList's contents.
	 */
    public abstract void save();
}
