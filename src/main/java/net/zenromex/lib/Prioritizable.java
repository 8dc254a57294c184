package net.zenromex.lib;

/**
 * Interface to indicate that a given object has priority.
 *
 * 
 * Classes that implement this indicate that they have a priority.  This is useful when
 * an object is in a competitive situation, and needs to know whether to proceed or to
 * essentially cede control to a higher prioritized object.
 *
 */
public interface Prioritizable extends Comparable<Prioritizable>
{
	/**
	 * Sets the current priority setting of this object.
	 * 
	 * @param priority the new priority
	 */
	public void setPriority(long priority);

	/**
	 * Gets the current priority setting of this object.
	 * 
	 * @return the current priority
	 */
	public long getPriority();

	/**
	 * Gets the current running priority of this object.
	 * 
	 * The Running Priority is some intermediate thing that is higher, equal to, or lower than
	 * the actual priority depending upon the running status of the object.
	 * 
	 * @return the current running priority of this object
	 */
	public long getRunningPriority();
	
	/**
	 * Adds a listener to this object that will be notified as changes to the priority occur.
	 * 
	 * @param l the PriorityListener that will be notified of changes to the object's priority
	 */
	public void addPriorityListener(PriorityListener l);

	/**
	 * Removes a listener from this object that will be notified as changes to the priority occur.
	 * 
	 * @param l the PriorityListener that will be removed from being notified of changes to the object's priority
	 */
	public void removePriorityListener(PriorityListener l);
}
