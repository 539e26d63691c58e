package Sight.tools.xCreator.tEngine;

/**
 * This class is an abstraction representing the rules for an engine to be integrated into
 * xCreator as the template engine.
 */

public abstract class enAbstractEngine {

	/**
	* Method for sending data to the engine.
	* @param name Context key.
	* @param value Context value.
	*/
	public abstract void put( String name, Object value);


	/**
	* Using the engine, generating the code.
	* @param Template template file name
	* @return the template merge result
	*/
	public abstract String getGeneratedCode(String Template);

}
