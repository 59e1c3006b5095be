package map;

/**
 * Interface definition for heights map processors working with heights
 */


public interface MapOperator
{

/**
 * The method applyTo(), transforms the incommig map to a new height-map.
 * @param src the input height-map to transform
 * @param mon a progess monitor, with moving bar and image refresh
 * @return the transformed height-map
 */

public Map applyTo(Map src, ProgressMonitor mon);


/**
 * The method getDescription() returns a one-line summary of this
 * operator for displaying on user-interfaces.
 */

public String getDescription();


} // MapOperator
