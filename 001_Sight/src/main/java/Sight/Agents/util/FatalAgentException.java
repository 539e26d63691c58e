/*
 * Checked IOException subtype that stops an agent's retries; the two-argument form also records
 * the underlying cause.
 */
package Sight.Agents.util;

import java.io.IOException;

public class FatalAgentException extends IOException {

	public FatalAgentException()
	{
		super();
	}
	public FatalAgentException(String explanation)
	{
		super(explanation);
	}
	public FatalAgentException(String explanation,Throwable reason)
	{
		super(explanation);
		initCause(reason);
	}
}
