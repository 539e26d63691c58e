package Sight.util;

import org.w3c.dom.Node;

/**
	if the path was not found	
*/
public class NoSuchPathException extends Exception
{
	/**
	 * @param seek the path that was sought
	 * @param from the node the search started from
	 */
	public NoSuchPathException ( String msg,String seek,Node from)
	{
		// from must not be null, since its node name goes into the message.
		super("Cannot seek "+seek+" from "+from.getNodeName());	
	}
}
