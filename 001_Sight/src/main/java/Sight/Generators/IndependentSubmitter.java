/*
 * A robot generator type that adds no methods to abstractRobotGenerator.
 */
package Sight.Generators;

public interface IndependentSubmitter extends abstractRobotGenerator {
}
