package Sight.tools.xCreator.Components;

/**
 * Decides which generator definitions a scan keeps.
 */
public interface generatorFilter {
  boolean accept(generatorDef def);
}
