package Sight.Generators;

import Sight.Agents.ServerResponse;

import java.util.Map;

/**
 * Robot generator that collects sample responses and takes its form from a formProvider
 */

public interface abstractRobotGenerator {

    /**
     * A sample can be given as an already received response or as a URL, each under a name.
     */
    public void addSample(ServerResponse example, String name);
    public void addSample(CharSequence exampleURL, String name);

    public void setFormProvider(formProvider f);
    // Shareable generator information
    public Map getGeneratorDescrption();
}
