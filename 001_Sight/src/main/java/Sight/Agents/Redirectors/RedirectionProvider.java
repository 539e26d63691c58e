/*
 * Contract for redirection detectors, and for copies of them for separate use.
 */
package Sight.Agents.Redirectors;

public interface RedirectionProvider {
	public Redirection getRedirection(String html) throws Exception;
	public RedirectionProvider getCopy();
}
