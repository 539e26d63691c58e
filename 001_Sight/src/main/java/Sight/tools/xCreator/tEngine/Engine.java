package Sight.tools.xCreator.tEngine;

/**
 * The template engine for the plugin is organized in a special manner. It is actually a
 * singleton class, in order to avoid singleton design, it consists of a reference to a
 * class implementing the template engine abstraction and not containing any additional
 * code. Thus, whenever a new engine has to be supported, it has to be implemented using
 * the above mentioned abstraction, then the class Engine can be adopted in order to use
 * that new engine.
 */

public class Engine extends enAbstractEngine{

	/**
	 * Shared by every Engine instance and null until the first Engine is built. Each new Engine
	 * replaces it with a fresh enWebMacro, so values put through earlier instances are no longer
	 * seen.
	 */
	static enAbstractEngine  engine = null;

	/** Constructor initializes the engine to use, here a class implementing webmacro.*/
	public Engine(){

		engine = new enWebMacro();

	}

	/**
	 * Method for sending data to the engine.
	 * @param name Context key.
	 * @param value Context value.
	 */
	public void put( String name, Object value){

		engine.put(name,value);

	}




    /**
     * Using the engine, generating the code.
     * @param TemplateName template file name
     * @return the template merge result
     */
    public String getGeneratedCode(String TemplateName) {

		// Set just before merging, so they override any caller value stored under the same keys.
		engine.put("Version", "2.1.0");
		engine.put("Institution", "Example Institute");

		return engine.getGeneratedCode(TemplateName);

    }

}
