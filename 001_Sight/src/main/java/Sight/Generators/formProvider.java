package Sight.Generators;

/**
 * Interface to be used by agents to get back the parameter informational structures
 */
public interface formProvider {
    /**
     * Supplies the form whose controls define an agent's parameters.
     */
    public Form getForm();
}
