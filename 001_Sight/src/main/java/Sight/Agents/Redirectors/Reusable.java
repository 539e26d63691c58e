package Sight.Agents.Redirectors;

/** 
Interface defining redirectors that can be reused many times.
*/
public interface Reusable {}
