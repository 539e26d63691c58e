package Sight.Agents;

/**
 * Base of the XML based agents (Prototypes.xml_based_agent).
 */
public abstract class xml_Agent extends Agent {
}
