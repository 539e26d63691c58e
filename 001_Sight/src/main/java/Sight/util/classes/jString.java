/*
 * Pool entry storing one index, loaded through jU2, with no extra behaviour.
 */
package Sight.util.classes;

public class jString extends jU2
{



}
