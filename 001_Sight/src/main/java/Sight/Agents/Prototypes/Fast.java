package Sight.Agents.Prototypes;

/**
 * Marks an agent that computes locally and quickly: a team runs it in the submitting thread.
 */
public interface Fast {
}
